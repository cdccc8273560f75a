/* Stand-in for the host application: the navigator node of the file systems; one child per file system of every
   <provider id class/> of extension point "org.jkiss.dbeaver.fileSystem". */
package org.jkiss.dbeaver.model.navigator.fs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.fs.DBFFileSystemProvider;
import org.jkiss.dbeaver.model.fs.DBFVirtualFileSystem;
import org.jkiss.dbeaver.model.impl.AbstractDescriptor;
import org.jkiss.dbeaver.model.navigator.DBNNode;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class DBNFileSystems extends DBNNode {
    private DBNFileSystem[] children;

    public DBNFileSystems(DBNNode parent) {
        super(parent);
    }

    @Override
    public String getNodeDisplayName() {
        return "File systems";
    }

    @Override
    public boolean hasChildren() {
        return true;
    }

    @Override
    public synchronized DBNFileSystem[] getChildren(DBRProgressMonitor monitor) throws DBException {
        if (children == null) {
            List<DBNFileSystem> list = new ArrayList<>();
            for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("org.jkiss.dbeaver.fileSystem")) {
                if ("provider".equals(e.getName())) {
                    DBFFileSystemProvider provider = new AbstractDescriptor.ObjectType(null, e.getAttribute("class")).createInstance(DBFFileSystemProvider.class);
                    for (DBFVirtualFileSystem fs : provider.getAvailableFileSystems(monitor)) {
                        list.add(new DBNFileSystem(this, fs));
                    }
                }
            }
            children = list.toArray(new DBNFileSystem[0]);
        }
        return children;
    }

    @Override
    protected synchronized void dropChildren() {
        children = null;
    }
}
