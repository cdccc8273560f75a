/*
 * Maps connection containers to their navigator data source nodes, keeping input order.
 */
package com.renritor.cloud.ui.explorer;

import java.util.ArrayList;
import java.util.List;

import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.navigator.DBNDataSource;
import org.jkiss.dbeaver.model.navigator.DBNUtils;

public class CloudExplorerUtils {

    /**
     * The navigator nodes of the connections; connections without a node are skipped.
     */
    public static List<DBNDataSource> getDataSourceNodes(List<? extends DBPDataSourceContainer> dataSources) {
        List<DBNDataSource> nodes = new ArrayList<>();
        for (DBPDataSourceContainer dataSource : dataSources) {
            // The pattern match rejects a null node and nodes of other types, so the result may be
            // shorter than the input; empty input gives an empty list.
            if (DBNUtils.getNodeByObject(dataSource) instanceof DBNDataSource node) {
                nodes.add(node);
            }
        }
        return nodes;
    }
}
