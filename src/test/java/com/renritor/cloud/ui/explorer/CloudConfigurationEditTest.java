/*
 * Drives the configuration edit dialog through scripted answers and checks both what the page
 * shows and what reaches storage. Each UI step runs inside a handler given to answer before open()
 * is called. The test relies on open() not returning until the dialog has closed, so the shared
 * list is complete when it is compared in one assertion. Stored state is read back through
 * descriptors looked up by cloud id, and session state through the live cloud objects returned by
 * CPCloudUtils.
 */
package com.renritor.cloud.ui.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renritor.cloud.model.CPCloud;
import com.renritor.cloud.model.CPCloudSessionManager;
import com.renritor.cloud.model.CPCloudUtils;
import com.renritor.cloud.registry.CPCloudConfigurationRegistry;
import com.renritor.cloud.ui.CloudTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.inventory.InventoryConfiguration;

/** Create and edit a configuration, and the rules of its page. */
class CloudConfigurationEditTest extends CloudTestSupport {

    @BeforeAll
    static void start() throws Exception {
        startHost(true, false, false);
    }

    /**
     * A new one gets a free name and id, only its id is editable; Apply saves and stays, Apply and Close saves and
     * closes, listeners are told; toggling enabled alone saves with the editor incomplete, without the other edits.
     */
    @Test
    void createThenEdit() throws Exception {
        var file = inventoryFile(INVENTORY);
        saveConfigurations(file, "Inventory configuration", "Inventory configuration (1)");
        var seen = new ArrayList<>();
        // The listener stays registered for the whole test, so every save in both dialogs adds a
        // "saved" entry in between the handler's own entries.
        CPCloudConfigurationRegistry.getInstance().addConfigurationChangeListener(() -> seen.add("saved"), false);
        answer(null, d -> {
            flush();
            // Two names are already taken by the saved configurations, so the new one is expected
            // as "Inventory configuration (2)" with id "inventory-1".
            seen.add(after(d, "Name", Text.class).getText() + " " + after(d, "ID", Text.class).getText());
            seen.add(after(d, "ID", Text.class).getEditable());
            after(d, "Inventory file", Text.class).setText(file.toString());
            after(d, "ID", Text.class).setText("prod");
            flush();
            // Apply must save, so the listener fires, yet it must leave the dialog open, which is
            // recorded as false just below.
            press(d, "Apply");
            seen.add(d.isDisposed());
            after(d, "Name", Text.class).setText("Prod");
            flush();
            press(d, "Apply and Close");
            seen.add(d.isDisposed());
        });
        // A null descriptor means a new configuration; the expected list reads: free name and id,
        // editable ID, save from Apply, dialog still open, save from Apply and Close, dialog
        // disposed.
        new CloudConfigurationEditDialog(null, null).open();
        assertEquals(List.of("Inventory configuration (2) inventory-1", true, "saved", false, "saved", true), seen);
        assertEquals("Prod", cfg("prod").getCloudName());
        assertEquals(file.toString(), cfg("prod").getInventoryFile());

        // Cleared so the second dialog's entries are checked on their own; the listener registered
        // above keeps reporting saves.
        seen.clear();
        answer(null, d -> {
            flush();
            seen.add(after(d, "ID", Text.class).getEditable());
            // Emptying the inventory file leaves the editor incomplete, which is why Apply and
            // Close is expected to be disabled.
            after(d, "Inventory file", Text.class).setText("");
            after(d, "Name", Text.class).setText("Changed");
            flush();
            seen.add(find(d, Button.class, b -> b.getText().equals("Apply and Close")).isEnabled());
            // Toggling Enabled alone is saved even though the editor is incomplete; the assertions
            // after open() show that the name change was not kept.
            press(d, "Enabled");
            flush();
            press(d, "Apply and Close");
            seen.add(d.isDisposed());
        });
        // Editing an existing descriptor, so the ID field is expected to be read-only.
        new CloudConfigurationEditDialog(null, descriptor(all(), "prod")).open();
        assertEquals(List.of(false, false, "saved", true), seen);
        assertFalse(cfg("prod").isEnabled());
        assertEquals("Prod", cfg("prod").getCloudName());
    }

    /** A save closes the session of a now-disabled cloud and drops it; an enabled one is kept with a new session. */
    @Test
    void saveClosesAndRenewsSessions() throws Exception {
        // The two saved names are looked up below by the ids "inventory-off" and "inventory-on".
        saveConfigurations(inventoryFile(INVENTORY), "off", "on");
        CPCloudSessionManager<?, ?> off = signIn("inventory-off"), on = signIn("inventory-on");
        // Kept so the test can show that the save replaces the session of the still-enabled cloud
        // rather than reusing it.
        String onSession = on.getActiveSession().getSessionId();
        // This same list is changed and then saved, so the identity checks at the end compare
        // against these exact descriptor objects.
        var all = all();
        // Only the in-memory configuration changes; nothing is stored until saveConfigurations
        // runs.
        descriptor(all, "inventory-off").getConfiguration().setEnabled(false);

        assertTrue(CloudConfigurationEditPage.saveConfigurations(all));
        assertNull(off.getActiveSession());
        assertNotEquals(onSession, on.getActiveSession().getSessionId());
        // A disabled cloud is no longer returned at all.
        assertNull(CPCloudUtils.getCloud(null, "inventory-off", null));
        CPCloud<?, ?> live = CPCloudUtils.getCloud(null, "inventory-on", null);
        // The enabled cloud object survives the save and now holds the saved configuration
        // instance itself.
        assertSame(on, live);
        assertSame(descriptor(all, "inventory-on").getConfiguration(), live.getCloudConfiguration());
    }

    private static CPCloudSessionManager<?, ?> signIn(String id) throws Exception {
        // Throws ClassCastException if the cloud for this id is not a session manager;
        // refreshSession opens the session that the save test then expects to be closed or
        // renewed.
        CPCloudSessionManager<?, ?> cloud = (CPCloudSessionManager<?, ?>) CPCloudUtils.getCloud(null, id, null);
        cloud.refreshSession(new VoidProgressMonitor());
        return cloud;
    }

    private static CloudConfigurationDescriptor descriptor(List<CloudConfigurationDescriptor> all, String id) {
        // Matches on cloud id and throws NoSuchElementException when no descriptor has that id.
        return all.stream().filter(c -> id.equals(c.getConfiguration().getCloudId())).findFirst().orElseThrow();
    }

    private static List<CloudConfigurationDescriptor> all() throws Exception {
        return CloudConfigurationDescriptor.getAllCloudConfigurations();
    }

    private static InventoryConfiguration cfg(String id) throws Exception {
        // Calls all() on every use so each read shows the configurations as currently stored; the
        // cast fails for any other configuration type.
        return (InventoryConfiguration) descriptor(all(), id).getConfiguration();
    }
}
