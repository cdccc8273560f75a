/* Stand-in for the host application: a root folder of a virtual file system. */
package org.jkiss.dbeaver.model.fs;

public interface DBFVirtualFileSystemRoot {
    String getName();
}
