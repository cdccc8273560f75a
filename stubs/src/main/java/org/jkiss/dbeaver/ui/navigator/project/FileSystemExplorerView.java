/* Stand-in for the host application: a view of the file systems the host knows. */
package org.jkiss.dbeaver.ui.navigator.project;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jkiss.dbeaver.model.navigator.DBNNode;
import org.jkiss.dbeaver.model.navigator.fs.DBNFileSystems;
import org.jkiss.dbeaver.ui.controls.ViewerColumnController;
import org.jkiss.dbeaver.ui.navigator.database.DatabaseNavigatorLabelProvider;
import org.jkiss.dbeaver.ui.navigator.database.NavigatorViewBase;

/**
 * Tree of the navigator root's file systems node, with a Name column and the columns subclasses add.
 */
public class FileSystemExplorerView extends NavigatorViewBase {

    @Override
    public DBNNode getRootNode() {
        return getGlobalNavigatorModel().getRoot().getExtraNode(DBNFileSystems.class);
    }

    @Override
    public void createPartControl(Composite parent) {
        super.createPartControl(parent);
        TreeViewer viewer = getNavigatorViewer();
        ViewerColumnController<?, ?> controller = new ViewerColumnController<>("fileSystemExplorer", viewer);
        controller.addColumn("Name", "File system, root or file name", SWT.LEFT, true, true,
            new DatabaseNavigatorLabelProvider(getNavigatorTree()));
        createExtraColumns(controller, viewer);
        controller.createColumns(true);
    }

    /** Hook: add columns after the Name column. */
    protected void createExtraColumns(ViewerColumnController<?, ?> controller, TreeViewer viewer) {
    }
}
