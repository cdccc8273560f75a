/* Stand-in for the host application: the "Connections" node of a project, one child per connection of its registry. */
package org.jkiss.dbeaver.model.navigator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class DBNProjectDatabases extends DBNNode {
    private final DBPProject project;
    private final Map<DBPDataSourceContainer, DBNDataSource> nodes = new HashMap<>();

    DBNProjectDatabases(DBNNode parent, DBPProject project) {
        super(parent);
        this.project = project;
    }

    @Override
    public String getNodeDisplayName() {
        return "Connections";
    }

    @Override
    public boolean hasChildren() {
        return !project.getDataSourceRegistry().getDataSources().isEmpty();
    }

    /** The visible connections in registry order; nodes of removed connections are dropped. */
    @Override
    public synchronized DBNDataSource[] getChildren(DBRProgressMonitor monitor) {
        List<? extends DBPDataSourceContainer> dataSources = project.getDataSourceRegistry().getDataSources();
        nodes.keySet().retainAll(dataSources);
        return dataSources.stream().filter(ds -> !ds.isHidden()).map(this::getDataSource).toArray(DBNDataSource[]::new);
    }

    /** The node of a connection of this project's registry, or null. */
    public synchronized DBNDataSource getDataSource(DBPDataSourceContainer dataSource) {
        if (!project.getDataSourceRegistry().getDataSources().contains(dataSource)) {
            return null;
        }
        return nodes.computeIfAbsent(dataSource, ds -> new DBNDataSource(this, ds));
    }
}
