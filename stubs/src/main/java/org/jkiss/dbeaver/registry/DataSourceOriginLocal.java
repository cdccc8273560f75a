/* Stand-in for the host application: the origin of connections made in the application itself. */
package org.jkiss.dbeaver.registry;

import org.jkiss.dbeaver.model.DBPDataSourceOrigin;

public class DataSourceOriginLocal implements DBPDataSourceOrigin {
    public static final DataSourceOriginLocal INSTANCE = new DataSourceOriginLocal();

    private DataSourceOriginLocal() {
    }

    @Override public String getType() { return "local"; }
    @Override public String getDisplayName() { return "Local"; }
}
