package com.renritor.cloud.ui.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renritor.cloud.model.CPCloudUtils;
import com.renritor.cloud.model.navigator.DBNCloudNode;
import com.renritor.cloud.registry.CPCloudConfigurationProvider;
import com.renritor.cloud.registry.CloudProviderRegistry;
import com.renritor.cloud.ui.CloudTestSupport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.navigator.DBNDataSource;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;
import org.jkiss.dbeaver.ui.navigator.database.DatabaseNavigatorTree;
import org.jkiss.dbeaver.ui.navigator.database.NavigatorViewBase;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.inventory.InventoryConfiguration;

/** Jobs 3 to 5: the explorer toolbar deletes a configuration, views its connections, edits a disabled one. */
class CloudExplorerToolbarTest extends CloudTestSupport {

    private static CPCloudConfigurationProvider<InventoryConfiguration> provider;
    private static Shell explorer;

    @BeforeAll
    static void start() throws Exception {
        startHost(true, false, true);
        provider = CloudProviderRegistry.getInstance().getConfigurationProvider("inventory");
    }

    /** Job 3: the default one is refused; delete confirms, deletes the connections first; the last one saves []. */
    @Test
    void deleteConfigurations() throws Exception {
        open("d,'defaultConfiguration':true");
        select("d");
        assertTrue(tool("Edit...").getEnabled());
        assertFalse(tool("Delete").getEnabled());

        open("a", "b");
        DBPDataSourceContainer ds = connect("b");
        List<String> titles = new ArrayList<>();
        select("a");
        answerPress("Yes", titles);
        click("Delete");
        assertEquals(List.of("b"), provider.loadCloudConfigurations().stream().map(InventoryConfiguration::getCloudId).toList());
        long idle = System.currentTimeMillis() + 400;
        waitFor(() -> System.currentTimeMillis() > idle);

        select("b");
        answer(null, d -> {
            titles.add(d.getText());
            answerPress("OK", titles);
            press(d, "Yes");
        });
        click("Delete");
        assertEquals(List.of("Delete cloud configuration", "Cloud configuration in use", "Delete connections"), titles);
        assertFalse(ds.getRegistry().getDataSources().contains(ds));
        assertEquals(List.of(), provider.loadCloudConfigurations());
    }

    /** Job 4: the connections list; OK shows the chosen connection in the database navigator. */
    @Test
    void viewConnections() throws Exception {
        open("v");
        DBPDataSourceContainer ds = connect("v");
        select("v");
        List<String> seen = new ArrayList<>();
        answer(null, d -> {
            Table table = find(d, Table.class, t -> true);
            seen.add(d.getText() + ": " + table.getItem(0).getText());
            table.select(0);
            press(d, "OK");
        });
        click("View connections");
        assertEquals(List.of("v connections: orders"), seen);
        NavigatorViewBase navigator = (NavigatorViewBase) window.getActiveView();
        assertSame(ds, ((DBNDataSource) navigator.getNavigatorViewer().getStructuredSelection().getFirstElement()).getDataSourceContainer());
    }

    /** Job 5: the toggle shows disabled clouds; one enabled from that table moves to the tree. */
    @Test
    void showDisabledCloudsAndEditOne() throws Exception {
        open("on", "off,'enabled':false");
        Table table = find(explorer, Table.class, t -> true);
        assertFalse(table.isVisible());
        click("Show disabled clouds");
        assertTrue(table.isVisible());
        assertEquals("off", table.getItem(0).getText());

        table.select(0);
        table.notifyListeners(SWT.Selection, new Event());
        answer(null, d -> {
            flush();
            press(d, "Enabled");
            flush();
            press(d, "Apply and Close");
        });
        click("Edit...");
        assertTrue(provider.loadCloudConfigurations().stream().allMatch(InventoryConfiguration::isEnabled));
        waitFor(() -> table.getItemCount() == 0 && tree().getTree().getItemCount() == 2);
        click("Hide disabled clouds");
        assertFalse(table.isVisible());
    }

    /** Saves configurations ("id" and JSON properties) and opens the explorer. */
    private static void open(String... configurations) throws Exception {
        StringJoiner json = new StringJoiner(",", "[", "]");
        Path file = inventoryFile(INVENTORY);
        for (String cfg : configurations) {
            String id = cfg.split(",")[0];
            json.add("{'cloudId':'" + id + "','cloudName':'" + id + "','inventoryFile':'" + file + "','accessKey':'key-1'" + cfg.substring(id.length()) + "}");
        }
        Files.writeString(Files.createDirectories(workspace.resolve(".cloud")).resolve("inventory.json"), json.toString());
        provider.saveCloudConfigurations(provider.loadCloudConfigurations());
        window.executeCommand("com.renritor.cloud.ui.command.openExplorer");
        explorer = findShell("Cloud explorer");
        List<String> enabled = Arrays.stream(configurations).filter(c -> !c.contains("enabled")).map(c -> c.split(",")[0]).toList();
        waitFor(() -> enabled.equals(Arrays.stream(tree().getTree().getItems()).map(TreeItem::getText).toList()));
    }

    private static TreeViewer tree() {
        return find(explorer, DatabaseNavigatorTree.class, t -> true).getViewer();
    }

    private static DBNCloudNode node(String name) {
        return (DBNCloudNode) Arrays.stream(tree().getTree().getItems()).filter(i -> name.equals(i.getText())).findFirst().orElseThrow().getData();
    }

    private static void select(String name) {
        tree().setSelection(new StructuredSelection(node(name)));
        tree().getTree().notifyListeners(SWT.Selection, new Event());
    }

    private static DBPDataSourceContainer connect(String name) throws Exception {
        return CPCloudUtils.createDataSourcesFromCloudNodes(null, null, List.of(node(name).getChildren(new VoidProgressMonitor())[0])).getFirst();
    }

    private static ToolItem tool(String tip) {
        return findAll(explorer, ToolBar.class).stream().flatMap(t -> Arrays.stream(t.getItems()))
            .filter(i -> tip.equals(String.valueOf(i.getToolTipText()).replace("&", ""))).findFirst().orElseThrow();
    }

    private static void click(String tip) {
        ToolItem item = tool(tip);
        assertTrue(item.getEnabled());
        item.notifyListeners(SWT.Selection, new Event());
    }
}
