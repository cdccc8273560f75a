/* Stand-in for the host application: a project and its connections, kept in memory; adding or removing one is told
   to the navigator model. */
package org.jkiss.dbeaver.registry;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.app.DBPDataSourceRegistry;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.navigator.DBNModel;
import org.jkiss.dbeaver.model.navigator.DBNProject;

public class BaseProject implements DBPProject, DBPDataSourceRegistry {
    private final BasePlatform platform;
    private final String name;
    private final List<DBPDataSourceContainer> dataSources = new CopyOnWriteArrayList<>();

    BaseProject(BasePlatform platform, String name) {
        this.platform = platform;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public DBPDataSourceRegistry getDataSourceRegistry() {
        return this;
    }

    @Override
    public DBNModel getNavigatorModel() {
        return platform.getNavigatorModel();
    }

    @Override
    public DBPProject getProject() {
        return this;
    }

    @Override
    public List<DBPDataSourceContainer> getDataSources() {
        return Collections.unmodifiableList(dataSources);
    }

    @Override
    public DBPDataSourceContainer getDataSource(String id) {
        return dataSources.stream().filter(ds -> ds.getId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public void addDataSource(DBPDataSourceContainer dataSource) throws DBException {
        if (getDataSource(dataSource.getId()) != null) {
            throw new DBException("Connection '" + dataSource.getId() + "' already exists in project " + name);
        }
        dataSources.add(dataSource);
        fireChanged();
    }

    @Override
    public void removeDataSource(DBPDataSourceContainer dataSource) throws DBException {
        if (!dataSources.remove(dataSource)) {
            throw new DBException("Connection '" + dataSource.getId() + "' is not in project " + name);
        }
        fireChanged();
    }

    private void fireChanged() {
        DBNModel model = getNavigatorModel();
        DBNProject projectNode = model.getRoot().getProjectNode(this);
        if (projectNode != null) {
            model.fireNodeChanged(projectNode.getDatabases());
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
