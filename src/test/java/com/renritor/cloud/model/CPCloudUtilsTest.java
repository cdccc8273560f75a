package com.renritor.cloud.model;

import static org.junit.jupiter.api.Assertions.*;

import com.renritor.cloud.model.navigator.DBNCloudsRootNode;
import com.renritor.cloud.registry.CloudProviderRegistry;
import com.renritor.cloud.ui.CloudTestSupport;

import java.util.List;

import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.junit.jupiter.api.*;

import standin.inventory.InventoryConfiguration;

/** Model rules: cloud ids, connections made from a cloud and found again. */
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
        var list = List.of(new InventoryConfiguration(), saved.get(saved.size() - 2), new InventoryConfiguration());
        CPCloudUtils.assignMissingCloudIds("inventory", list);
        assertEquals(List.of("inventory-2", "inventory-1", "inventory-3"), list.stream().map(InventoryConfiguration::getCloudId).toList());
    }

    /** A cloud's instances become connections once, found by that cloud only. */
    @Test
    void connections() throws Exception {
        var saved = saveConfigurations(inventoryFile(INVENTORY), "c1", "c2");

        var root = DBWorkbench.getPlatform().getNavigatorModel().getRoot().getExtraNode(DBNCloudsRootNode.class);
        var node = List.of(root.getChildren(null)).stream().filter(n -> n.getCloud().getCloudId().equals("inventory-c1")).findFirst().orElseThrow();
        var instances = List.of(node.getChildren(new VoidProgressMonitor()));
        var created = CPCloudUtils.createDataSourcesFromCloudNodes(null, null, instances);
        assertEquals(2, created.size());
        assertEquals(created, CPCloudUtils.createDataSourcesFromCloudNodes(null, null, instances));
        assertEquals(created, CPCloudUtils.getCloudDataSources(saved.get(saved.size() - 2)));
        assertEquals(List.of(), CPCloudUtils.getCloudDataSources(saved.getLast()));
    }

    /** Reading the clouds again keeps each live cloud but drops edits of its configuration that were never saved. */
    @Test
    void reloadDropsUnsavedEdits() throws Exception {
        saveConfigurations(inventoryFile(INVENTORY), "r1");
        var cloud = CPCloudUtils.getCloud(null, "inventory-r1", null);
        var saved = ((InventoryConfiguration) cloud.getCloudConfiguration()).getInventoryFile();
        ((InventoryConfiguration) cloud.getCloudConfiguration()).setInventoryFile("/unsaved.json");
        assertTrue(CPCloudUtils.getClouds().contains(cloud));
        assertEquals(saved, ((InventoryConfiguration) cloud.getCloudConfiguration()).getInventoryFile());
    }
}
