/*
 * Drives the cloud configuration edit dialog and the secret manager dialog through their SWT
 * widgets, then checks what they show and what they save. The class setup writes a workspace
 * inventory with two configurations: alpha, which has an access key and two zones, and the default
 * configuration def. Both point at the same inventory file. Each dialog is opened without
 * blocking, so the test thread can fill fields and press buttons by their labels. A modal box that
 * a press brings up is answered by a handler passed to answer before that press, and the boxes'
 * messages are collected in seen and compared in order.
 */
package com.renritor.cloud.ui.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertLinesMatch;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renritor.cloud.registry.CloudProviderRegistry;
import com.renritor.cloud.ui.CloudTestSupport;
import com.renritor.cloud.ui.explorer.CloudConfigurationDescriptor;
import com.renritor.cloud.ui.explorer.CloudConfigurationEditDialog;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.SecretManagerDialog;
import standin.inventory.InventoryConfiguration;

/** The inventory editor in the configuration dialog and the secret manager. */
class CloudConfigurationEditorTest extends CloudTestSupport {

    /**
     * JUnit 5 makes a new test instance for each test method by default, so this list starts empty
     * in every test.
     */
    List<String> seen = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        startHost(true, false, false);
        // The directories are created first so the file can be written. The %1$s placeholder is
        // used twice, so both configurations share one inventory file. Only def is marked as the
        // default, and it has no access key.
        Files.writeString(Files.createDirectories(workspace.resolve(".cloud")).resolve("inventory.json"), """
            [{"cloudId":"inventory-alpha","cloudName":"alpha","accessKey":"key-1","enabledZones":["eu-1","eu-2"],"inventoryFile":"%1$s"},
             {"cloudId":"inventory-def","cloudName":"def","defaultConfiguration":true,"inventoryFile":"%1$s"}]""".formatted(inventoryFile(INVENTORY)));
    }

    /** Authentication and Tunnels tabs only; test connection, refresh, end session; a wrong key. */
    @Test
    void authentication() throws Exception {
        var dialog = edit("alpha");
        // The folder is picked by having exactly two tabs. In ServiceAccountsTest the same dialog
        // has three tabs under a different host start.
        assertEquals("Authentication", find(dialog, CTabFolder.class, f -> f.getItemCount() == 2).getItem(0).getText());
        // The button is looked up before the session is ended so its enabled state can be polled
        // afterwards.
        var refresh = find(dialog, Button.class, b -> "Refresh session".equals(b.getText()));
        // Each report adds exactly one line to seen, which gives the order checked by the
        // assertion at the end.
        report(dialog, "Test connection", "Success");
        report(dialog, "Refresh session", "Success");
        // This handler is registered before End session is pressed, so "confirmed" lands in seen
        // ahead of the "Session ended" message.
        answer("End session", confirm -> {
            seen.add("confirmed");
            press(confirm, "Yes");
        });
        report(dialog, "End session", "Session ended");
        waitFor(() -> !refresh.isEnabled());
        // With a wrong key, the next Test connection reports a failure instead of a success.
        after(dialog, "Access key", Text.class).setText("bad");
        report(dialog, "Test connection", "Connection failed");
        dialog.close();
        // assertLinesMatch first compares each line for equality and then as a regular expression.
        // The ".+" entries therefore accept any session detail or error text after the fixed
        // start.
        assertLinesMatch(List.of("Connected to the cloud: 2 databases, 1 bucket, zones eu-1", "Session refreshed: .+", "confirmed",
            "The cloud session has been ended.", "Cannot connect to the cloud: Wrong access key .+"), seen);
    }

    /** The default configuration's auth controls are read-only. */
    @Test
    void defaultConfigurationReadOnly() throws Exception {
        var def = edit("def");
        assertFalse(after(def, "Inventory file", Text.class).getEnabled());
        def.close();
    }

    /**
     * Tunnels: a cancelled name creates no profile; a duplicate profile name is refused; deletion, auto-assign and zone
     * are saved; the tunnel password goes to the workspace's secrets (not the configuration file) and is read back from
     * there.
     */
    @Test
    void tunnels() throws Exception {
        var dialog = edit("alpha");
        var tunnels = tunnels(dialog);
        // Cancelling the name box must leave the profile list unchanged.
        answer("Profile name", cancel -> press(cancel, "Cancel"));
        press(dialog, "Create");
        name("t1");
        press(dialog, "Create");
        // A second t1 is refused. The error box's handler queues the answer t2 before pressing OK,
        // so the name box that follows creates t2.
        name("t1");
        answer("Can't create profile", error -> {
            name("t2");
            press(error, "OK");
        });
        press(dialog, "Create");
        var list = find(dialog, org.eclipse.swt.widgets.List.class, l -> true);
        list.select(0);
        // Selecting a list item from code sends no Selection event in SWT, so the event is sent by
        // hand before Delete removes t1.
        list.notifyListeners(SWT.Selection, new Event());
        answer("Delete profile", confirm -> press(confirm, "Yes"));
        press(dialog, "Delete");
        find(dialog, Button.class, b -> "Assign automatically".equals(b.getText())).setSelection(true);
        // Index 1 is the second zone. The zone saved for t2 is checked to be eu-2 at the end.
        after(dialog, "Zone", Combo.class).select(1);
        press(tunnels, "Enable SSH tunnel");
        after(tunnels, "Password", Text.class).setText("pw-1");
        press(dialog, "Apply and Close");
        // The password must be in the workspace secrets and absent from the inventory file. It
        // must also come back from the secrets when the dialog is reopened.
        assertTrue(Files.readString(workspace.resolve("secrets.properties")).contains("=pw-1"));
        assertFalse(Files.readString(workspace.resolve(".cloud/inventory.json")).contains("pw-1"));
        dialog = edit("alpha");
        assertEquals("pw-1", after(tunnels(dialog), "Password", Text.class).getText());
        dialog.close();
        var profiles = CloudProviderRegistry.getInstance().<InventoryConfiguration>getConfigurationProvider("inventory")
            .loadCloudConfigurations().getFirst().getTunnelProfiles();
        // Only t2 remains after t1 was deleted, and its properties hold the auto-assign flag and
        // the chosen zone.
        assertEquals("[t2]", profiles.toString());
        assertEquals(Map.of("cloud-network-profile-auto-assign", "true", "cloud-network-profile-default-zone", "eu-2"),
            profiles.getFirst().getProperties());
    }

    /** Secret manager: the chosen cloud's id is stored; saving new cloud settings clears it. */
    @Test
    void secretManager() {
        var dialog = open(new SecretManagerDialog(null));
        press(dialog, "Use an existing cloud configuration");
        var clouds = after(dialog, "Cloud", Combo.class);
        clouds.select(1);
        // Selecting from code fires no event, so the dialog is told of the choice; the reopened
        // dialog then shows def.
        clouds.notifyListeners(SWT.Selection, new Event());
        press(dialog, "OK");
        dialog = open(new SecretManagerDialog(null));
        assertEquals("def", after(dialog, "Cloud", Combo.class).getText());
        press(dialog, "Enter new cloud settings");
        after(dialog, "Inventory file", Text.class).setText("/tmp/other.json");
        press(dialog, "OK");
        dialog = open(new SecretManagerDialog(null));
        // After new settings are entered, the stored cloud id is gone, so the reopened dialog
        // starts on the new-settings choice.
        assertTrue(find(dialog, Button.class, b -> "Enter new cloud settings".equals(b.getText())).getSelection());
        dialog.close();
    }

    /**
     * Finds the configuration by cloud name and opens its dialog. orElseThrow throws
     * NoSuchElementException when no configuration has that name. The method is static so
     * ServiceAccountsTest can reuse it.
     */
    static Shell edit(String name) throws Exception {
        return open(new CloudConfigurationEditDialog(null, CloudConfigurationDescriptor.getAllCloudConfigurations()
            .stream().filter(c -> name.equals(c.getConfiguration().getCloudName())).findFirst().orElseThrow()));
    }

    /** Opens the Tunnels tab; answers its page. */
    private static Composite tunnels(Shell dialog) {
        var tabs = find(dialog, CTabFolder.class, f -> f.getItemCount() == 2);
        // Setting the selection from code fires no event, so the Selection event is sent for the
        // dialog to build or show the second tab.
        tabs.setSelection(1);
        tabs.notifyListeners(SWT.Selection, new Event());
        return (Composite) tabs.getItem(1).getControl();
    }

    private static Shell open(Window window) {
        // Without blocking, JFace's open returns at once instead of running the event loop until
        // the window closes, which leaves the test thread free to drive the shell.
        window.setBlockOnOpen(false);
        window.open();
        flush();
        return window.getShell();
    }

    private void report(Shell dialog, String button, String title) {
        // The size before the press is the baseline: with 2 lines already seen, the method returns
        // only once a third line has been added.
        int count = seen.size();
        answer(title, box -> {
            // The texts of all labels in the box are joined without a separator into a single line
            // of seen.
            seen.add(findAll(box, Label.class).stream().map(Label::getText).collect(Collectors.joining()));
            press(box, "OK");
        });
        press(dialog, button);
        waitFor(() -> seen.size() > count);
    }

    private static void name(String name) {
        // Answers the next box titled "Profile name" by typing the name and pressing OK.
        answer("Profile name", dialog -> {
            after(dialog, "Profile name", Text.class).setText(name);
            press(dialog, "OK");
        });
    }
}
