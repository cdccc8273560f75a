/* Stand-in for the host application: the connections of a project; adding or removing one fires a navigator model event. */
package org.jkiss.dbeaver.model.app;

import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;

public interface DBPDataSourceRegistry {
    DBPProject getProject();
    List<? extends DBPDataSourceContainer> getDataSources();
    DBPDataSourceContainer getDataSource(String id);

    void addDataSource(DBPDataSourceContainer dataSource) throws DBException;

    void removeDataSource(DBPDataSourceContainer dataSource) throws DBException;
}
