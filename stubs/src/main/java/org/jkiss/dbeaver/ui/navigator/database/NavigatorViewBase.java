/* Stand-in for the host application: base of the views that show a navigator tree. */
package org.jkiss.dbeaver.ui.navigator.database;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;
import org.jkiss.dbeaver.model.navigator.DBNModel;
import org.jkiss.dbeaver.model.navigator.DBNNode;
import org.jkiss.dbeaver.runtime.DBWorkbench;

public class NavigatorViewBase extends ViewPart {

    private DatabaseNavigatorTree tree;

    /** The node whose children the view shows; the navigator root by default. */
    public DBNNode getRootNode() {
        return getGlobalNavigatorModel().getRoot();
    }

    @Override
    public void createPartControl(Composite parent) {
        tree = new DatabaseNavigatorTree(parent, getRootNode(), getTreeStyle(), false, null, null);
        if (getSite() != null) {
            getSite().setSelectionProvider(tree.getViewer());
        }
    }

    @Override
    public void setFocus() {
        tree.getViewer().getControl().setFocus();
    }

    public DatabaseNavigatorTree getNavigatorTree() {
        return tree;
    }

    public TreeViewer getNavigatorViewer() {
        return tree.getViewer();
    }

    protected int getTreeStyle() {
        return SWT.MULTI;
    }

    public DBNModel getGlobalNavigatorModel() {
        return DBWorkbench.getPlatform().getNavigatorModel();
    }
}
