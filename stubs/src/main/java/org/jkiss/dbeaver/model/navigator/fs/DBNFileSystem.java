/* Stand-in for the host application: the navigator node of a virtual file system; its children are the root folders. */
package org.jkiss.dbeaver.model.navigator.fs;

import java.util.Arrays;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.fs.DBFVirtualFileSystem;
import org.jkiss.dbeaver.model.fs.DBFVirtualFileSystemRoot;
import org.jkiss.dbeaver.model.navigator.DBNNode;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class DBNFileSystem extends DBNNode {
    private final DBFVirtualFileSystem fileSystem;
    private DBNFileSystemRoot[] children;

    public DBNFileSystem(DBNNode parent, DBFVirtualFileSystem fileSystem) {
        super(parent);
        this.fileSystem = fileSystem;
    }

    public DBFVirtualFileSystem getFileSystem() {
        return fileSystem;
    }

    @Override
    public String getNodeDisplayName() {
        return fileSystem.getFileSystemDisplayName();
    }

    @Override
    public boolean hasChildren() {
        return true;
    }

    @Override
    public synchronized DBNFileSystemRoot[] getChildren(DBRProgressMonitor monitor) throws DBException {
        if (children == null) {
            DBFVirtualFileSystemRoot[] roots = fileSystem.getRootFolders(monitor);
            children = Arrays.stream(roots).map(root -> new DBNFileSystemRoot(this, root)).toArray(DBNFileSystemRoot[]::new);
        }
        return children;
    }

    @Override
    protected synchronized void dropChildren() {
        children = null;
    }
}
