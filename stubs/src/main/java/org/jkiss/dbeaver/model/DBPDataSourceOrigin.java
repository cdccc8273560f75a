/* Stand-in for the host application: where a connection comes from ("local" for the host's own). */
package org.jkiss.dbeaver.model;

public interface DBPDataSourceOrigin {
    String getType();
    String getDisplayName();
}
