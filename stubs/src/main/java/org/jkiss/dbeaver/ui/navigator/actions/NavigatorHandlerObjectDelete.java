/* Stand-in for the host application: deletes connections from the navigator. */
package org.jkiss.dbeaver.ui.navigator.actions;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.navigator.DBNDataSource;
import org.jkiss.dbeaver.runtime.DBWorkbench;

public final class NavigatorHandlerObjectDelete {

    private NavigatorHandlerObjectDelete() {
    }

    /**
     * Asks once, listing the connections, then removes each from its registry.
     * Returns true when all were deleted, false when the user declined or a removal failed.
     */
    public static boolean tryDeleteObjects(IWorkbenchWindow window, List<? extends DBNDataSource> nodes) {
        StringBuilder names = new StringBuilder();
        for (DBNDataSource node : nodes) {
            names.append("\n  ").append(node.getNodeDisplayName());
        }
        // Asked over the active shell (a popup that deletes, say), so that the popup keeps the focus.
        Shell active = Display.getCurrent().getActiveShell();
        if (!MessageDialog.openConfirm(active != null ? active : window == null ? null : window.getShell(), "Delete connections",
            "Delete " + nodes.size() + " connection(s)?" + names)) {
            return false;
        }
        for (DBNDataSource node : nodes) {
            DBPDataSourceContainer container = node.getDataSourceContainer();
            try {
                container.getRegistry().removeDataSource(container);
            } catch (DBException e) {
                DBWorkbench.getPlatformUI().showError("Delete connections", "Cannot delete " + container.getName(), e);
                return false;
            }
        }
        return true;
    }
}
