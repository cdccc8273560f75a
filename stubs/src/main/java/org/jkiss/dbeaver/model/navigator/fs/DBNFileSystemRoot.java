/* Stand-in for the host application: the navigator node of a root folder of a virtual file system. */
package org.jkiss.dbeaver.model.navigator.fs;

import org.jkiss.dbeaver.model.fs.DBFVirtualFileSystemRoot;
import org.jkiss.dbeaver.model.navigator.DBNNode;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class DBNFileSystemRoot extends DBNNode {
    private final DBFVirtualFileSystemRoot root;

    public DBNFileSystemRoot(DBNNode parent, DBFVirtualFileSystemRoot root) {
        super(parent);
        this.root = root;
    }

    public DBFVirtualFileSystemRoot getRoot() {
        return root;
    }

    @Override
    public String getNodeDisplayName() {
        return root.getName();
    }

    @Override
    public boolean hasChildren() {
        return false;
    }

    @Override
    public DBNNode[] getChildren(DBRProgressMonitor monitor) {
        return new DBNNode[0];
    }
}
