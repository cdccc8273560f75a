/*
 * Opens the preference, file-system and view entry points through workbench commands and a
 * platform service, then inspects what each one shows. Dialogs are caught by answer handlers that
 * record what is visible and close the dialog so the calling action can return; openedPage
 * packages this for the preference dialog. Folders and files for the Clouds view are created
 * directly under the workspace's General folder before the view is shown.
 */
package com.renritor.cloud.ui.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renritor.cloud.ui.CloudTestSupport;
import com.renritor.ui.UIServiceRemoteFS;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * Cloud settings, the remote FS service, editing from a file system node and the Clouds view, with the
 * configuration-manager permission.
 */
class CloudSettingsAndViewsTest extends CloudTestSupport {

    @BeforeAll
    static void start() throws Exception {
        startHost(true, false, true);
    }

    /** The settings command and the remote FS service open the preferences at the Clouds page. */
    @Test
    void settingsOpenAtCloudsPage() throws Throwable {
        assertEquals(List.of("CloudConfigurationPrefPage", "Clouds", "Connections"), openedPage(() -> window.executeCommand("com.renritor.cloud.ui.command.settings")));
        // An array so the lambda below can store the service's result.
        boolean[] answered = new boolean[1];
        // The remote FS service must land on the same page and report true.
        assertEquals(List.of("CloudConfigurationPrefPage", "Clouds", "Connections"), openedPage(() -> answered[0] = DBWorkbench.getService(UIServiceRemoteFS.class).configureRemoteFS()));
        assertTrue(answered[0]);
    }

    /** The edit command on a selected cloud file system opens that cloud's configuration. */
    @Test
    void editFileSystemConfiguration() throws Exception {
        saveConfigurations(inventoryFile(INVENTORY), "alpha");
        window.executeCommand("com.renritor.cloud.ui.command.openFileExplorer");
        // After the command, the active view is the file explorer; the cast assumes its selection
        // provider is its tree viewer.
        TreeViewer viewer = (TreeViewer) window.getActiveView().getSite().getSelectionProvider();
        // Polled until the single cloud, alpha, appears.
        waitFor(() -> viewer.getTree().getItemCount() == 1);
        // The edit command acts on this selection.
        viewer.setSelection(new StructuredSelection(viewer.getTree().getItem(0).getData()));
        List<String> seen = new ArrayList<>();
        answer(null, dialog -> {
            seen.add(dialog.getText());
            seen.add(after(dialog, "Name", Text.class).getText());
            // Closed without saving; only the title and the name are checked.
            dialog.close();
        });
        window.executeCommand("com.renritor.cloud.ui.command.editFileSystemConfiguration");
        assertEquals(List.of("Edit cloud configuration", "alpha"), seen);
    }

    /** The Clouds view shows the active project's folders and files, without its databases node. */
    @Test
    void cloudsView() throws Exception {
        Path scripts = Files.createDirectories(workspace.resolve("General").resolve("Scripts"));
        Files.writeString(scripts.resolve("a.sql"), "select 1");
        Files.createDirectories(workspace.resolve("General").resolve("Diagrams"));
        CloudExplorerView view = (CloudExplorerView) window.showView(CloudExplorerView.VIEW_ID);
        assertEquals("Clouds", view.getPartName());
        // Expanded so each folder's children exist as tree items; only two levels are collected
        // below.
        view.getNavigatorViewer().expandAll();
        List<String> shown = new ArrayList<>();
        for (TreeItem item : view.getNavigatorViewer().getTree().getItems()) {
            shown.add(item.getText());
            Stream.of(item.getItems()).map(child -> item.getText() + "/" + child.getText()).forEach(shown::add);
        }
        // Diagrams is expected before Scripts, and no databases node is listed.
        assertEquals(List.of("Diagrams", "Scripts", "Scripts/a.sql"), shown);
    }

    private static List<String> openedPage(Executable action) throws Throwable {
        List<String> names = new ArrayList<>();
        answer(null, shell -> {
            // The dialog instance is reached through the shell's data.
            PreferenceDialog dialog = (PreferenceDialog) shell.getData();
            names.add(dialog.getSelectedPage().getClass().getSimpleName());
            // The first selected tree item is the page highlighted in the preference tree.
            TreeItem item = find(shell, Tree.class, t -> true).getSelection()[0];
            names.add(item.getText());
            // getParentItem is null for a top-level item, which would throw here; the Clouds page
            // is expected under Connections.
            names.add(item.getParentItem().getText());
            dialog.close();
        });
        // Runs only after the handler is registered, since the action itself opens the dialog.
        action.execute();
        return names;
    }
}
