/* Stand-in for the host application: the connections of a project; adding or removing one fires a navigator model event. */
package org.jkiss.dbeaver.model.app;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;

import java.util.List;

public interface DBPDataSourceRegistry {
    DBPProject getProject();
    List<? extends DBPDataSourceContainer> getDataSources();
    DBPDataSourceContainer getDataSource(String id);

    void addDataSource(DBPDataSourceContainer dataSource) throws DBException;

    void removeDataSource(DBPDataSourceContainer dataSource) throws DBException;
}
