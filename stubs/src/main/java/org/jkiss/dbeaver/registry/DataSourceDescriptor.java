/* Stand-in for the host application: a connection of a project. */
package org.jkiss.dbeaver.registry;

import org.jkiss.dbeaver.model.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.DBPDataSourceOrigin;
import org.jkiss.dbeaver.model.app.DBPDataSourceRegistry;
import org.jkiss.dbeaver.model.app.DBPProject;

public class DataSourceDescriptor implements DBPDataSourceContainer {
    private final DBPDataSourceRegistry registry;
    private final String id;
    private final String name;
    private final DBPConnectionConfiguration connectionConfiguration;
    private final DBPDataSourceOrigin origin;

    public DataSourceDescriptor(DBPDataSourceRegistry registry, String id, String name, DBPConnectionConfiguration cfg, DBPDataSourceOrigin origin) {
        this.registry = registry;
        this.id = id;
        this.name = name;
        this.connectionConfiguration = cfg;
        this.origin = origin;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public DBPProject getProject() {
        return registry.getProject();
    }

    @Override
    public DBPDataSourceRegistry getRegistry() {
        return registry;
    }

    @Override
    public DBPDataSourceOrigin getOrigin() {
        return origin;
    }

    /**
     * Always false in this stub, so every connection of the registry shows under the "Connections"
     * node; the host application's descriptor instead returns a hidden flag that can be set on it.
     */
    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public DBPConnectionConfiguration getConnectionConfiguration() {
        return connectionConfiguration;
    }

    @Override
    public String toString() {
        return name;
    }
}
