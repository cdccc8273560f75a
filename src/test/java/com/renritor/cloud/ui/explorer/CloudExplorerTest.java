/*
 * Runs the first-time path end to end: opening the explorer with no configurations brings up the
 * edit dialog, and its scripted answer fills in the inventory file and access key, then saves. The
 * explorer tree is then polled until it shows the one cloud with its two instances. The Add to
 * project button is checked against three selections before it adds the orders instance. The
 * result is read from the active project's data source registry and from the tree's colouring.
 */
package com.renritor.cloud.ui.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renritor.cloud.model.navigator.DBNCloudDataSourceNode;
import com.renritor.cloud.model.navigator.DBNCloudNode;
import com.renritor.cloud.registry.DataSourceOriginCloud;
import com.renritor.cloud.ui.CloudTestSupport;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.navigator.database.DatabaseNavigatorTree;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Open the cloud explorer, creating the first configuration, and add an instance to the project. */
class CloudExplorerTest extends CloudTestSupport {

    @BeforeAll
    static void start() throws Exception {
        startHost(true, false, true);
    }

    @Test
    void firstOpenCreatesConfigurationThenAddsInstanceToProject() throws Exception {
        Path file = inventoryFile(INVENTORY);
        // Registered before the command because the dialog appears while the command runs; it is
        // the only way the configuration counted below gets created.
        answer(null, dialog -> {
            after(dialog, "Inventory file", Text.class).setText(file.toString());
            after(dialog, "Access key", Text.class).setText("key-1");
            flush();
            press(dialog, "Apply and Close");
        });
        window.executeCommand("com.renritor.cloud.ui.command.openExplorer");
        assertEquals(1, CloudConfigurationDescriptor.getAllCloudConfigurations().size());

        Shell explorer = findShell("Cloud explorer");
        TreeViewer viewer = find(explorer, DatabaseNavigatorTree.class, t -> true).getViewer();
        // Polled because the instances arrive after the tree is first shown; the condition waits
        // for one cloud holding both instances.
        waitFor(() -> viewer.getTree().getItemCount() == 1 && viewer.getTree().getItem(0).getItemCount() == 2);
        TreeItem cloudItem = viewer.getTree().getItem(0);
        assertTrue(cloudItem.getData() instanceof DBNCloudNode);
        TreeItem orders = cloudItem.getItem(0);
        assertEquals("orders", orders.getText(0));
        assertEquals("eu-1", orders.getText(1));

        Button add = find(explorer, Button.class, b -> "Add to project".equals(b.getText()));
        // Only a selection made up wholly of instances enables the button: a cloud alone, or a
        // cloud plus an instance, both leave it disabled.
        viewer.setSelection(new StructuredSelection(cloudItem.getData()), true);
        assertFalse(add.isEnabled());
        viewer.setSelection(new StructuredSelection(new Object[] {cloudItem.getData(), orders.getData()}), true);
        assertFalse(add.isEnabled(), "a mixed selection adds nothing");
        viewer.setSelection(new StructuredSelection(orders.getData()), true);
        assertTrue(add.isEnabled());
        // Fires the button's Selection listeners directly, as a click would.
        add.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());

        List<? extends DBPDataSourceContainer> added = DBWorkbench.getPlatform().getWorkspace().getActiveProject().getDataSourceRegistry().getDataSources();
        assertEquals(1, added.size());
        // The origin of the new connection ties it back to the cloud resource, which is db-1 for
        // the orders instance.
        DataSourceOriginCloud<?, ?> origin = (DataSourceOriginCloud<?, ?>) added.getFirst().getOrigin();
        assertEquals("db-1", origin.getResourceId());
        assertEquals(((DBNCloudDataSourceNode) orders.getData()).getInstance().getCloudResourceId(), origin.getResourceId());
        flush();
        // The item is read again from the tree after the flush; an instance already in the project
        // is drawn in the shadow colour.
        assertEquals(explorer.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW), viewer.getTree().getItem(0).getItem(0).getForeground(0),
            "an added instance is greyed");
    }
}
