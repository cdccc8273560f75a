/*
 * Exercises the explorer's toolbar tools, context menu, filter box and project selector against
 * configurations written straight into the inventory provider's file. Every test starts with
 * open(), which rewrites that file, reopens the explorer and stores its shell in the static
 * explorer field that all helpers search, so the tests share this state and each one replaces it.
 * Helpers find widgets by label, tooltip or tree path and then send the SWT events a user would
 * cause, because selecting a widget from code does not notify its listeners. Dialogs raised by a
 * tool are answered by handlers registered before the click.
 */
package com.renritor.cloud.ui.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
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
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.navigator.DBNDataSource;
import org.jkiss.dbeaver.model.navigator.DBNNode;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;
import org.jkiss.dbeaver.ui.navigator.database.DatabaseNavigatorTree;
import org.jkiss.dbeaver.ui.navigator.database.NavigatorViewBase;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.inventory.InventoryConfiguration;

/** The explorer toolbar and the rules of the explorer tree: context menu, filter, project selector. */
class CloudExplorerToolbarTest extends CloudTestSupport {

    /**
     * Configuration provider for the "inventory" type; it is read after each action to check what
     * was stored.
     */
    private static CPCloudConfigurationProvider<InventoryConfiguration> provider;
    private static Shell explorer;

    @BeforeAll
    static void start() throws Exception {
        // The extra "Other" is the project name the selector test switches to, alongside General.
        startHost(true, false, true, "Other");
        provider = CloudProviderRegistry.getInstance().getConfigurationProvider("inventory");
    }

    /** Delete: the default one is refused; delete confirms, deletes the connections first; the last one saves []. */
    @Test
    void deleteConfigurations() throws Exception {
        // A configuration flagged as default may be edited but not deleted, so Delete is expected
        // to be disabled.
        open("d,'defaultConfiguration':true");
        select("d");
        assertTrue(tool("Edit...").getEnabled());
        assertFalse(tool("Delete").getEnabled());

        open("a", "b");
        // Gives b a connection so that deleting it later takes the in-use path.
        DBPDataSourceContainer ds = connect("b");
        List<String> titles = new ArrayList<>();
        select("a");
        // Answers the confirmation for deleting a with Yes and records that dialog's title.
        answerPress("Yes", titles);
        click("Delete");
        assertEquals(List.of("b"), provider.loadCloudConfigurations().stream().map(InventoryConfiguration::getCloudId).toList());

        select("b");
        // Deleting b, which has a connection, first raises an in-use dialog; its handler records
        // the title, queues an OK answer for the connections dialog that follows, and then presses
        // Yes.
        answer(null, d -> {
            titles.add(d.getText());
            answerPress("OK", titles);
            press(d, "Yes");
        });
        click("Delete");
        // Three titles in order: the plain confirmation for a, then the in-use warning and the
        // connection deletion for b.
        assertEquals(List.of("Delete cloud configuration", "Cloud configuration in use", "Delete connections"), titles);
        assertFalse(ds.getRegistry().getDataSources().contains(ds));
        // With no configuration left, the provider loads an empty list.
        assertEquals(List.of(), provider.loadCloudConfigurations());
    }

    /** The connections list; OK shows the chosen connection in the database navigator. */
    @Test
    void viewConnections() throws Exception {
        open("v");
        DBPDataSourceContainer ds = connect("v");
        select("v");
        List<String> seen = new ArrayList<>();
        answer(null, d -> {
            // The dialog's only table lists the cloud's connections; its first row is the orders
            // instance connected above.
            Table table = find(d, Table.class, t -> true);
            seen.add(d.getText() + ": " + table.getItem(0).getText());
            table.select(0);
            press(d, "OK");
        });
        click("View connections");
        assertEquals(List.of("v connections: orders"), seen);
        // OK leaves the navigator selection on the chosen connection's node.
        assertSame(ds, ((DBNDataSource) navigator().getStructuredSelection().getFirstElement()).getDataSourceContainer());
    }

    /** The toggle shows disabled clouds; one enabled from that table moves to the tree. */
    @Test
    void showDisabledCloudsAndEditOne() throws Exception {
        open("on", "off,'enabled':false");
        // The disabled-clouds table starts hidden, and the toolbar toggle shows it.
        Table table = find(explorer, Table.class, t -> true);
        assertFalse(table.isVisible());
        click("Show disabled clouds");
        assertTrue(table.isVisible());
        assertEquals("off", table.getItem(0).getText());

        table.select(0);
        // Table.select sends no event, so Selection is fired by hand; this lets the explorer
        // notice the chosen row before Edit... is clicked.
        table.notifyListeners(SWT.Selection, new Event());
        answer(null, d -> {
            flush();
            press(d, "Enabled");
            flush();
            press(d, "Apply and Close");
        });
        click("Edit...");
        // Every stored configuration is enabled once the dialog has saved.
        assertTrue(provider.loadCloudConfigurations().stream().allMatch(InventoryConfiguration::isEnabled));
        // Polled: the newly enabled cloud leaves the table and joins the tree, giving two clouds.
        waitFor(() -> table.getItemCount() == 0 && tree().getTree().getItemCount() == 2);
        // The toggle's tooltip has changed, which is why this click uses the hide text.
        click("Hide disabled clouds");
        assertFalse(table.isVisible());
    }

    /** Editing from the explorer: an edit that was tested but closed without Apply leaves the tree on the saved settings. */
    @Test
    void closedEditLeavesSavedSettings() throws Exception {
        open("r");
        select("r");
        // An inventory with a single db-9 instance, different from the saved one, so any leak of
        // the unsaved edit would show up in the tree.
        Path unsaved = inventoryFile("{\"databases\": [{\"id\": \"db-9\", \"name\": \"unsaved\", \"zone\": \"eu-1\"}]}");
        answer(null, d -> {
            after(d, "Inventory file", Text.class).setText(unsaved.toString());
            // A one-element array so the nested lambda can set it.
            boolean[] tested = {false};
            answer("Success", box -> {
                tested[0] = true;
                press(box, "OK");
            });
            // The test result arrives later as a message box; the wait holds Close back until that
            // box has been answered.
            press(d, "Test connection");
            waitFor(() -> tested[0]);
            flush();
            press(d, "Close");
        });
        click("Edit...");
        // After Close without Apply, the cloud still lists the two instances of the saved
        // inventory.
        waitFor(() -> item("r").getItemCount() == 2);
        assertEquals(List.of("orders", "billing"), names(item("r").getItems()));
    }

    /** The context menu offers Add for a new instance, then Show (in the database navigator) once it is added. */
    @Test
    void contextMenuAddsThenShows() throws Exception {
        open("m");
        MenuItem add = menu("m", "billing");
        assertEquals("Add 'billing' to project", add.getText());
        add.notifyListeners(SWT.Selection, new Event());
        flush();
        // Clears the navigator first so the assertion below proves that Show made the selection.
        navigator().setSelection(StructuredSelection.EMPTY);
        MenuItem show = menu("m", "billing");
        assertEquals("Show in database navigator", show.getText());
        show.notifyListeners(SWT.Selection, new Event());
        assertEquals("billing", ((DBNNode) navigator().getStructuredSelection().getFirstElement()).getNodeDisplayName());
    }

    /** The filter text narrows the tree to the matching instances. */
    @Test
    void filterNarrowsToMatchingInstances() throws Exception {
        open("f");
        Text filter = find(find(explorer, DatabaseNavigatorTree.class, t -> true), Text.class, t -> true);
        filter.setText("bill");
        assertEquals(List.of("billing"), names(item("f").getItems()));
        // Reset so the explorer is not left filtered.
        filter.setText("");
    }

    /** The instances shown as added (grey) are those with a connection in the project chosen in the selector. */
    @Test
    void projectSelectorChangesAddedInstances() throws Exception {
        open("p");
        connect("p");
        Color grey = explorer.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
        // The connection made by connect lives in General, so orders is grey only while General is
        // chosen.
        project("Other");
        assertNotEquals(grey, item("p", "orders").getForeground(0));
        project("General");
        assertEquals(grey, item("p", "orders").getForeground(0));
    }

    /** Saves configurations ("id" and JSON properties) and opens the explorer. */
    private static void open(String... configurations) throws Exception {
        // Configurations are written as a JSON array with single-quoted strings; each argument is
        // an id, optionally followed by extra properties after a comma.
        StringJoiner json = new StringJoiner(",", "[", "]");
        Path file = inventoryFile(INVENTORY);
        for (String cfg : configurations) {
            String id = cfg.split(",")[0];
            // The remainder after the id keeps its leading comma and is added inside the object:
            // "d,'defaultConfiguration':true" gives cloudId and cloudName d plus
            // defaultConfiguration true, while a bare "a" adds nothing.
            json.add("{'cloudId':'" + id + "','cloudName':'" + id + "','inventoryFile':'" + file + "','accessKey':'key-1'" + cfg.substring(id.length()) + "}");
        }
        Files.writeString(Files.createDirectories(workspace.resolve(".cloud")).resolve("inventory.json"), json.toString());
        // Reads the hand-written file through the provider and saves it back through the provider.
        provider.saveCloudConfigurations(provider.loadCloudConfigurations());
        window.executeCommand("com.renritor.cloud.ui.command.openExplorer");
        explorer = findShell("Cloud explorer");
        // Any argument that mentions enabled is treated as disabled and expected to be absent; the
        // rest must appear in the tree in argument order.
        List<String> enabled = Arrays.stream(configurations).filter(c -> !c.contains("enabled")).map(c -> c.split(",")[0]).toList();
        waitFor(() -> enabled.equals(names(tree().getTree().getItems())));
    }

    /**
     * Looked up again from the current explorer shell on every call.
     */
    private static TreeViewer tree() {
        return find(explorer, DatabaseNavigatorTree.class, t -> true).getViewer();
    }

    private static TreeViewer navigator() {
        // Assumes the active view is a navigator view; the cast fails otherwise.
        return ((NavigatorViewBase) window.getActiveView()).getNavigatorViewer();
    }

    private static List<String> names(TreeItem... items) {
        return Arrays.stream(items).map(TreeItem::getText).toList();
    }

    /** The tree item at the path of names (a cloud, then an instance), expanded on the way. */
    private static TreeItem item(String... path) {
        // Each step matches by exact text and expands the match so its children exist as tree
        // items for the next step; a missing name throws NoSuchElementException, and an empty path
        // returns null.
        TreeItem[] items = tree().getTree().getItems();
        TreeItem found = null;
        for (String name : path) {
            found = Arrays.stream(items).filter(i -> name.equals(i.getText())).findFirst().orElseThrow();
            tree().setExpandedState(found.getData(), true);
            items = found.getItems();
        }
        return found;
    }

    /** Right-clicks the item at the path: selects it and shows the context menu; answers the menu's first item. */
    private static MenuItem menu(String... path) {
        tree().setSelection(new StructuredSelection(item(path).getData()));
        // SWT.Show lets the menu fill itself for the current selection before its first item is
        // read.
        Menu menu = tree().getTree().getMenu();
        menu.notifyListeners(SWT.Show, new Event());
        return menu.getItem(0);
    }

    private static DBNCloudNode node(String name) {
        return (DBNCloudNode) item(name).getData();
    }

    private static void select(String name) {
        tree().setSelection(new StructuredSelection(node(name)));
        // Setting a viewer selection sends no SWT Selection event, so one is sent to the tree for
        // listeners on the widget itself.
        tree().getTree().notifyListeners(SWT.Selection, new Event());
    }

    private static DBPDataSourceContainer connect(String name) throws Exception {
        // Creates a connection for the cloud's first instance, which is orders with the test
        // inventory, and returns the one created.
        return CPCloudUtils.createDataSourcesFromCloudNodes(null, null, List.of(node(name).getChildren(new VoidProgressMonitor())[0])).getFirst();
    }

    private static void project(String name) {
        Combo projects = after(explorer, "Project", Combo.class);
        // Combo.select sends no event, so Selection is fired by hand; a name missing from the list
        // gives index -1, which select ignores.
        projects.select(projects.indexOf(name));
        projects.notifyListeners(SWT.Selection, new Event());
    }

    private static ToolItem tool(String tip) {
        // Searches every toolbar and compares each tooltip with '&' removed; a null tooltip
        // becomes "null", and no match throws.
        return findAll(explorer, ToolBar.class).stream().flatMap(t -> Arrays.stream(t.getItems()))
            .filter(i -> tip.equals(String.valueOf(i.getToolTipText()).replace("&", ""))).findFirst().orElseThrow();
    }

    private static void click(String tip) {
        ToolItem item = tool(tip);
        // Fails on a disabled tool, since notifyListeners would fire it regardless of its state.
        assertTrue(item.getEnabled());
        item.notifyListeners(SWT.Selection, new Event());
    }
}
