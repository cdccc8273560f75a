/*
 * Checks cloud id generation on a fresh, windowless host. With inventory-1 and inventory-3 saved,
 * the next generated id is inventory-2.
 */
package com.renritor.cloud.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renritor.cloud.registry.CloudProviderRegistry;
import com.renritor.cloud.ui.CloudTestSupport;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.inventory.InventoryConfiguration;

/** Model rules: cloud ids. */
class CPCloudUtilsTest extends CloudTestSupport {

    @BeforeAll
    static void start() throws Exception {
        startHost(true, false, false);
    }

    /** A new id is the first free "inventory-n"; missing ids get distinct free ones. */
    @Test
    void cloudIds() throws Exception {
        var saved = saveConfigurations(inventoryFile(INVENTORY), "1", "3");
        assertEquals("inventory-2", CPCloudUtils.generateCloudId(CloudProviderRegistry.getInstance().getCloudProvider("inventory")));
        // The list is [new, saved inventory-1 (second-to-last of the saved list), new].
        var list = List.of(new InventoryConfiguration(), saved.get(saved.size() - 2), new InventoryConfiguration());
        CPCloudUtils.assignMissingCloudIds("inventory", list);
        // The last new configuration gets inventory-3 although a saved configuration holds it, so
        // assignMissingCloudIds takes its ids only from the given list: 2, then 3, with the
        // existing 1 kept.
        assertEquals(List.of("inventory-2", "inventory-1", "inventory-3"), list.stream().map(InventoryConfiguration::getCloudId).toList());
    }
}
