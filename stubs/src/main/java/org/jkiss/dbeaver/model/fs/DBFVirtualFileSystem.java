/* Stand-in for the host application: a virtual file system with root folders. */
package org.jkiss.dbeaver.model.fs;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface DBFVirtualFileSystem {
    String getFileSystemDisplayName();

    DBFVirtualFileSystemRoot[] getRootFolders(DBRProgressMonitor monitor) throws DBException;
}
