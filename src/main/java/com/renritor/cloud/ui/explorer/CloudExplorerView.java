/*
 * Workbench view that places a list viewer and the inherited navigator tree side by side in a
 * horizontal split at a 300:700 width ratio. The tree hides project database nodes, shows column
 * headers and selects full rows. Its root is the active project's node, or the navigator root when
 * there is no such node.
 */
package com.renritor.cloud.ui.explorer;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.jkiss.dbeaver.model.navigator.DBNNode;
import org.jkiss.dbeaver.model.navigator.DBNProject;
import org.jkiss.dbeaver.model.navigator.DBNProjectDatabases;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.controls.finder.viewer.AdvancedListViewer;
import org.jkiss.dbeaver.ui.navigator.database.NavigatorViewBase;

public class CloudExplorerView extends NavigatorViewBase {

    public static final String VIEW_ID = "com.renritor.cloud.ui.explorer.CloudExplorerView";

    public DBNNode getRootNode() {
        // When the active project has no node in the navigator model, the global root is used
        // instead.
        DBNProject projectNode = getGlobalNavigatorModel().getRoot().getProjectNode(DBWorkbench.getPlatform().getWorkspace().getActiveProject());
        return projectNode != null ? projectNode : getGlobalNavigatorModel().getRoot();
    }

    @Override
    public void createPartControl(Composite parent) {
        SashForm sash = UIUtils.createPartDivider(this, parent, SWT.HORIZONTAL);
        Composite selectorPanel = UIUtils.createComposite(sash, 1);

        // The list viewer is created without content; nothing in this view fills it.
        AdvancedListViewer cloudViewer = new AdvancedListViewer(selectorPanel, SWT.NONE);
        cloudViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));

        // This must come after the list panel so the tree becomes the sash's second child, which
        // the two weights below rely on.
        super.createPartControl(sash);

        // Two weights, one per sash child: 30% for the list and 70% for the tree.
        sash.setWeights(new int[]{300, 700});

        TreeViewer viewer = getNavigatorViewer();
        viewer.addFilter(new ViewerFilter() {
            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element) {
                // Drops DBNProjectDatabases nodes, so a project's database folder never appears in
                // this tree.
                return !(element instanceof DBNProjectDatabases);
            }
        });
        viewer.getTree().setHeaderVisible(true);
        updateTitle();
    }

    @Override
    protected int getTreeStyle() {
        // Adds full-row selection to the inherited tree style.
        return super.getTreeStyle() | SWT.FULL_SELECTION;
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    private void updateTitle() {
        setPartName("Clouds");
    }

}
