/* Stand-in for the host application: a source of virtual file systems (extension point "org.jkiss.dbeaver.fileSystem"). */
package org.jkiss.dbeaver.model.fs;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface DBFFileSystemProvider {
    DBFVirtualFileSystem[] getAvailableFileSystems(DBRProgressMonitor monitor) throws DBException;
}
