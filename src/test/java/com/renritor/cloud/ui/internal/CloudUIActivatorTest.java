package com.renritor.cloud.ui.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renritor.cloud.ui.CloudTestSupport;
import com.renritor.cloud.ui.explorer.CloudConfigurationPrefPage;
import com.renritor.ui.UIServiceRemoteFS;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import jdk.jfr.Recording;
import jdk.jfr.consumer.RecordingFile;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.workbench.WorkbenchUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The activator and the remote FS service without the configuration-manager permission; the window initializer as
 * the host makes its window.
 */
class CloudUIActivatorTest extends CloudTestSupport {

    private static final List<String> initializerErrors = new ArrayList<>();
    private static boolean initializerLoaded;

    /** Starts the host and its window, noting the classes loaded meanwhile and any error the host shows about initializers. */
    @BeforeAll
    static void start() throws Exception {
        answer("Window initializer", error -> {
            initializerErrors.add(error.getText());
            error.close();
        });
        try (Recording recording = new Recording()) {
            recording.enable("jdk.ClassLoad");
            recording.start();
            startHost(false, false, true);
            recording.stop();
            Path events = workspace.resolve("start.jfr");
            recording.dump(events);
            initializerLoaded = RecordingFile.readAllEvents(events).stream()
                .anyMatch(e -> CloudWorkspaceInitializer.class.getName().equals(e.getClass("loadedClass").getName()));
        }
    }

    /** Making the window creates the contributed initializer and runs it without an error. */
    @Test
    void windowInitializerRuns() {
        assertTrue(initializerLoaded);
        assertEquals(List.of(), initializerErrors);
    }

    /** The page is removed, the explorer has no edit controls and the remote FS service opens nothing. */
    @Test
    void withoutPermissionNoCloudManagement() throws Exception {
        assertFalse(WorkbenchUtils.isPreferencePageExists(CloudConfigurationPrefPage.PAGE_ID));
        saveConfigurations(inventoryFile(INVENTORY), "alpha");
        window.executeCommand("com.renritor.cloud.ui.command.openExplorer");
        Shell explorer = findShell("Cloud explorer");
        Tree tree = find(explorer, Tree.class, t -> true);
        waitFor(() -> tree.getItemCount() == 1);
        assertEquals(List.of(), findAll(explorer, ToolBar.class));
        explorer.close();

        answer(null, Shell::close);
        assertFalse(DBWorkbench.getService(UIServiceRemoteFS.class).configureRemoteFS());
    }
}
