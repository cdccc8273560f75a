/*
 * Checks the Service Accounts tab of the configuration edit dialog, which appears as a third tab
 * with this host start. It creates two accounts, is refused a duplicate id, deletes one account,
 * and sets a key on the other. Each name box is answered before Create is pressed. The titles of
 * the boxes that follow are recorded in seen and compared in order, then the saved configuration
 * is reloaded to check the one remaining account and its key.
 */
package com.renritor.cloud.ui.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renritor.cloud.registry.CloudProviderRegistry;
import com.renritor.cloud.ui.CloudTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.inventory.InventoryConfiguration;
import standin.inventory.InventoryServiceAccount;

/** Service accounts (and the editor's Service Accounts tab), in distributed mode. */
class ServiceAccountsTest extends CloudTestSupport {

    @BeforeAll
    static void start() throws Exception {
        startHost(true, true, false);
        saveConfigurations(inventoryFile(INVENTORY), "alpha");
    }

    /** A duplicate id is refused; one account deleted, the other's key saved. */
    @Test
    void serviceAccountsApplied() throws Exception {
        var dialog = CloudConfigurationEditorTest.edit("alpha");
        // Index 2 is the third tab. The Selection event is sent by hand because selecting from
        // code fires none.
        var tabs = find(dialog, CTabFolder.class, f -> f.getItemCount() == 3);
        tabs.setSelection(2);
        tabs.notifyListeners(SWT.Selection, new Event());
        var seen = new ArrayList<String>();
        create(dialog, "sa-1", () -> { });
        // The action queues the answer to the error box before OK is pressed, so the refused
        // duplicate id is acknowledged.
        create(dialog, "sa-1", () -> answerPress("OK", seen));
        create(dialog, "sa-2", () -> { });
        // The confirmation is queued before Delete; the saved result shows that sa-2 was the one
        // removed.
        answerPress("Yes", seen);
        press(dialog, "Delete");
        after(dialog, "Key", Text.class).setText("k1");
        press(dialog, "Apply and Close");
        assertEquals(List.of("Wrong service account ID", "Delete service account"), seen);
        assertEquals(List.of("sa-1/k1"), CloudProviderRegistry.getInstance().<InventoryConfiguration>getConfigurationProvider("inventory")
            .loadCloudConfigurations().getFirst().getServiceAccounts().stream().map(a -> a.getId() + "/" + ((InventoryServiceAccount) a).getKey()).toList());
    }

    /**
     * The action runs after the id is typed and before OK, so whatever it registers is ready for a
     * box that OK brings up.
     */
    private static void create(Shell dialog, String id, Runnable action) {
        answer(null, name -> {
            after(name, "Enter account unique ID", Text.class).setText(id);
            action.run();
            press(name, "OK");
        });
        press(dialog, "Create");
    }
}
