/*
 * After saving the inventory clouds alpha and beta, opens the AI settings dialog without blocking.
 * Checks which clouds the Provider combo offers for an engine and that the chosen one survives
 * reopening the dialog.
 */
package com.renritor.cloud.ui.ai;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renritor.cloud.ui.CloudTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.AISettingsDialog;

/** The AI settings dialog offers the clouds serving an engine, keeps the chosen one. */
class AICloudConfiguratorTest extends CloudTestSupport {

    @BeforeAll
    static void start() throws Exception {
        startHost(true, false, false);
        saveConfigurations(inventoryFile(INVENTORY), "alpha", "beta");
    }

    /** The chosen cloud is saved and loaded again; "local-llm", served by no cloud, shows the error. */
    @Test
    void chosenCloudSavedAndLoaded() throws Exception {
        var dialog = open();
        var clouds = engine(dialog, 0);
        assertArrayEquals(new String[] {"inventory-alpha", "inventory-beta"}, clouds.getItems());
        clouds.select(1);
        // A programmatic select fires no SWT event, so the listener is notified by hand for the
        // dialog to take the choice.
        clouds.notifyListeners(SWT.Selection, new Event());
        press(dialog, "OK");
        dialog = open();
        assertEquals("inventory-beta", engine(dialog, 0).getText());
        var seen = new ArrayList<String>();
        // Queued before selecting engine 1, because that selection opens a modal dialog. Its
        // nested event loop runs the timer that presses OK; without the answer the test would
        // block.
        answerPress("OK", seen);
        engine(dialog, 1);
        assertEquals(List.of("Cloud configuration"), seen);
        dialog.close();
    }

    private static Shell open() {
        var dialog = new AISettingsDialog(null);
        dialog.setBlockOnOpen(false);
        dialog.open();
        return dialog.getShell();
    }

    /**
     * Selects the engine by index as a user would, then returns the Provider combo, now filled for
     * that engine.
     */
    private static Combo engine(Shell dialog, int index) {
        Combo engines = after(dialog, "Engine", Combo.class);
        engines.select(index);
        engines.notifyListeners(SWT.Selection, new Event());
        return after(dialog, "Provider", Combo.class);
    }
}
