/*
 * Navigator node action offered on data source nodes whose origin type is anything other than
 * local. It shows a cloud icon and uses the origin's display name as its tooltip. When triggered,
 * it opens the connection editor on the cloud connection page for the node's container, provided
 * the connections UI service is available.
 */
package com.renritor.cloud.ui.explorer;

import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.DBPImage;
import org.jkiss.dbeaver.model.navigator.DBNDataSource;
import org.jkiss.dbeaver.model.navigator.DBNNode;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.runtime.ui.UIServiceConnections;
import org.jkiss.dbeaver.ui.UIIcon;
import org.jkiss.dbeaver.ui.navigator.actions.NavigatorNodeActionHandlerAbstract;

public class NNAHDataSourceCloud extends NavigatorNodeActionHandlerAbstract {
    @Override
    public boolean isEnabledFor(DBNNode node) {
        if (node instanceof DBNDataSource) {
            return !"local".equals(((DBNDataSource) node).getDataSourceContainer().getOrigin().getType());
        }
        // Nodes of any other kind never get this action.
        return false;
    }

    @Override
    public DBPImage getNodeActionIcon(DBNNode node) {
        return UIIcon.BUTTON_CLOUD;
    }

    @Override
    public String getNodeActionToolTip(DBNNode node) {
        // Expects a DBNDataSource node, the only kind isEnabledFor accepts.
        return ((DBNDataSource) node).getDataSourceContainer().getOrigin().getDisplayName();
    }

    public void handleNodeAction(DBNNode node, boolean defaultAction) {
        if (node instanceof DBNDataSource) {
            DBPDataSourceContainer dataSourceContainer =  ((DBNDataSource) node).getDataSourceContainer();
            UIServiceConnections serviceConnections = DBWorkbench.getService(UIServiceConnections.class);
            // Does nothing when no connections UI service is registered.
            if (serviceConnections != null) {
                serviceConnections.openConnectionEditor(dataSourceContainer,"CloudConnectionPage");
            }
        }
    }
}
