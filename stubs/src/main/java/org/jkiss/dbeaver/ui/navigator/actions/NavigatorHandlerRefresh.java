/* Stand-in for the host application: refreshes navigator nodes. */
package org.jkiss.dbeaver.ui.navigator.actions;

import java.util.Collection;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.navigator.DBNNode;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;

public final class NavigatorHandlerRefresh {

    private static final Log log = Log.getLog(NavigatorHandlerRefresh.class);

    private NavigatorHandlerRefresh() {
    }

    /**
     * Reloads each node; the model then tells its listeners (the trees) to redraw. Safe to call from a
     * background job: it touches no widget. A failing node is logged and the others still refresh.
     */
    public static void refreshNavigator(Collection<? extends DBNNode> nodes) {
        for (DBNNode node : nodes) {
            try {
                node.refreshNode(new VoidProgressMonitor(), NavigatorHandlerRefresh.class);
            } catch (DBException e) {
                log.warn("Error refreshing " + node.getNodeDisplayName(), e);
            }
        }
    }
}
