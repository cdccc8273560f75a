/* Stand-in for the host application: navigator helpers. */
package org.jkiss.dbeaver.ui.navigator;

import java.util.StringJoiner;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.navigator.DBNNode;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.navigator.database.NavigatorViewBase;

public final class NavigatorUtils {

    /** Id of the host's database navigator view. */
    public static final String NAVIGATOR_VIEW_ID = "org.jkiss.dbeaver.core.databaseNavigator";

    private NavigatorUtils() {
    }

    /** The workspace's active project. */
    public static DBPProject getSelectedProject() {
        return DBWorkbench.getPlatform().getWorkspace().getActiveProject();
    }

    /** The first selected element when it is a navigator node, else null. */
    public static DBNNode getSelectedNode(ISelectionProvider viewer) {
        ISelection selection = viewer.getSelection();
        return selection instanceof IStructuredSelection ss && ss.getFirstElement() instanceof DBNNode node ? node : null;
    }

    /** Brings the database navigator of the active window to top and selects and reveals the node there. */
    public static void showNodeInNavigator(DBNNode node) {
        IWorkbenchWindow window = UIUtils.getActiveWorkbenchWindow();
        IWorkbenchPage page = window == null ? null : window.getActivePage();
        if (page != null && page.findView(NAVIGATOR_VIEW_ID) instanceof NavigatorViewBase view) {
            page.bringToTop(view);
            view.getNavigatorViewer().setSelection(new StructuredSelection(node), true);
        }
    }

    /**
     * Lets the selected nodes be dragged out as text (their display names, one a line).
     * The stand-in navigator accepts no drops, so {@code enableDrop} adds nothing.
     */
    public static void addDragAndDropSupport(StructuredViewer viewer, boolean enableDrag, boolean enableDrop) {
        if (!enableDrag) {
            return;
        }
        viewer.addDragSupport(DND.DROP_COPY, new Transfer[]{TextTransfer.getInstance()}, new DragSourceAdapter() {
            @Override
            public void dragStart(DragSourceEvent event) {
                event.doit = getSelectedNode(viewer) != null;
            }

            @Override
            public void dragSetData(DragSourceEvent event) {
                StringJoiner text = new StringJoiner("\n");
                for (Object element : viewer.getStructuredSelection()) {
                    if (element instanceof DBNNode node) {
                        text.add(node.getNodeDisplayName());
                    }
                }
                event.data = text.toString();
            }
        });
    }
}
