/* Stand-in for a cloud provider (no real cloud API can be had here): saves inventory configurations, makes their clouds. */
package standin.inventory;

import com.renritor.cloud.registry.CPCloudConfigurationProvider;

public class InventoryConfigurationProvider extends CPCloudConfigurationProvider<InventoryConfiguration> {
    public InventoryConfigurationProvider() {
        super(InventoryConfiguration.class, InventoryServiceAccount.class);
    }

    @Override
    public InventoryCloud createCloud(InventoryConfiguration configuration) {
        return new InventoryCloud(this, configuration);
    }
}
