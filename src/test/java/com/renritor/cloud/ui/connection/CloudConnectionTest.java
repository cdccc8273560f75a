package com.renritor.cloud.ui.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renritor.cloud.registry.DataSourceOriginCloud;
import com.renritor.cloud.ui.CloudTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.model.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.DBPDataSourceOrigin;
import org.jkiss.dbeaver.model.app.DBPDataSourceRegistry;
import org.jkiss.dbeaver.registry.DataSourceDescriptor;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.runtime.ui.UIServiceConnections;
import org.jkiss.dbeaver.ui.navigator.NavigatorUtils;
import org.jkiss.dbeaver.ui.navigator.database.NavigatorViewBase;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The connection editor's cloud page, the node action, the auth panel link. */
class CloudConnectionTest extends CloudTestSupport {

    static DBPDataSourceContainer cloud, local;
    List<String> seen = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        startHost(true, false, true);
        saveConfigurations(inventoryFile(INVENTORY), "alpha");
        DBPDataSourceRegistry registry = DBWorkbench.getPlatform().getWorkspace().getActiveProject().getDataSourceRegistry();
        registry.addDataSource(cloud = new DataSourceDescriptor(registry, "c", "orders", new DBPConnectionConfiguration(),
            new DataSourceOriginCloud<>("inventory", "inventory-alpha", "db-1", "alpha")));
        registry.addDataSource(local = new DataSourceDescriptor(registry, "l", "local", null, new LocalOrigin("local", "Local")));
    }

    /** The cloud page: provider, configuration with Configure, properties loaded on activation. */
    @Test
    void cloudPage() {
        editor("CloudConnectionPage", editor -> {
            seen.add(after(editor, "Cloud", Text.class).getText());
            find(editor, Text.class, t -> t.getText().equals("alpha"));
            seen.add(after(editor, "cloudResourceId", Text.class).getText());
            press(editor, "Configure...");
        });
        assertEquals(List.of("Inventory", "db-1", "alpha"), seen);
    }

    /** The node action, for cloud connections only, opens the cloud page. */
    @Test
    void nodeAction() throws Exception {
        var viewer = ((NavigatorViewBase) window.showView(NavigatorUtils.NAVIGATOR_VIEW_ID)).getNavigatorViewer();
        var menu = viewer.getControl().getMenu();
        for (var ds : List.of(local, cloud)) {
            viewer.setSelection(new StructuredSelection(DBWorkbench.getPlatform().getNavigatorModel().getNodeByObject(ds)), true);
            menu.notifyListeners(SWT.Show, new Event());
            seen.add(String.join(",", Stream.of(menu.getItems()).map(MenuItem::getText).toList()));
        }
        onEditor(true, editor -> seen.add(find(editor, TabFolder.class, f -> true).getSelection()[0].getText()));
        menu.getItem(0).notifyListeners(SWT.Selection, new Event());
        assertEquals(List.of("Edit Connection", "alpha,Edit Connection", "Inventory"), seen);
    }

    /** The auth panel link names the cloud and opens its configuration dialog. */
    @Test
    void authPanelLink() {
        editor(null, editor -> {
            var link = find(editor, Link.class, l -> true);
            seen.add(link.getText());
            link.notifyListeners(SWT.Selection, new Event());
        });
        assertEquals(List.of("Authentication parameters are provided by <a>alpha</a> cloud", "alpha"), seen);
    }

    /** A connection whose cloud is gone: the editor opens, the auth panel link keeps its text and the cloud page shows N/A. */
    @Test
    void goneCloud() throws Exception {
        DBPDataSourceRegistry registry = cloud.getRegistry();
        DBPDataSourceContainer stale = new DataSourceDescriptor(registry, "s", "stale", new DBPConnectionConfiguration(),
            new DataSourceOriginCloud<>("inventory", "inventory-gone", "db-1", "gone"));
        registry.addDataSource(stale);
        answer("Connection 'stale'", editor -> {
            seen.add(find(editor, Link.class, l -> true).getText());
            seen.add(((Text) after(editor, "Configuration", Composite.class).getChildren()[0]).getText());
            editor.close();
        });
        DBWorkbench.getService(UIServiceConnections.class).openConnectionEditor(stale, null);
        assertEquals(List.of("This is cloud provided config", "N/A"), seen);
    }

    private void editor(String page, Consumer<Shell> action) {
        onEditor(page != null, editor -> {
            answer("Edit cloud configuration", dialog -> {
                seen.add(after(dialog, "Name", Text.class).getText());
                flush();
                dialog.close();
            });
            action.accept(editor);
        });
        DBWorkbench.getService(UIServiceConnections.class).openConnectionEditor(cloud, page);
    }

    /** Acts on the next connection editor of "orders" (once its cloud page is loaded, if asked), then closes it. */
    private static void onEditor(boolean loaded, Consumer<Shell> action) {
        answer("Connection 'orders'", editor -> actWhenLoaded(editor, loaded ? 100 : 0, action));
    }

    /**
     * Waits (at most the given tries of 100 ms) from the event loop's timer, not inside it: the page loads in a progress
     * dialog that may open meanwhile.
     */
    private static void actWhenLoaded(Shell editor, int tries, Consumer<Shell> action) {
        if (tries > 0 && findAll(editor, Label.class).stream().noneMatch(l -> "cloudResourceId".equals(l.getText()))) {
            Display.getDefault().timerExec(100, () -> actWhenLoaded(editor, tries - 1, action));
            return;
        }
        try {
            action.accept(editor);
        } finally {
            editor.close();
        }
    }

    /** Where a connection of the host's own (not from a cloud) comes from. */
    private record LocalOrigin(String getType, String getDisplayName) implements DBPDataSourceOrigin {
    }
}
