/* Stand-in for the host application: the navigator node of a connection. */
package org.jkiss.dbeaver.model.navigator;

import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class DBNDataSource extends DBNDatabaseNode {
    private final DBPDataSourceContainer dataSource;

    DBNDataSource(DBNNode parent, DBPDataSourceContainer dataSource) {
        super(parent);
        this.dataSource = dataSource;
    }

    public DBPDataSourceContainer getDataSourceContainer() {
        return dataSource;
    }

    @Override
    public String getNodeDisplayName() {
        return dataSource.getName();
    }

    /**
     * This stub always reports no children, unlike the host's connection node, which lists the
     * connection's database objects.
     */
    @Override
    public boolean hasChildren() {
        return false;
    }

    @Override
    public DBNNode[] getChildren(DBRProgressMonitor monitor) {
        return new DBNNode[0];
    }
}
