/* Stand-in for a cloud provider (no real cloud API can be had here): the configuration editor of an inventory cloud. */
package standin.inventory;

import com.renritor.cloud.registry.CloudProviderRegistry;
import com.renritor.cloud.ui.provider.BaseCloudConfigurationEditor;

import org.eclipse.swt.widgets.Composite;
import org.jkiss.dbeaver.DBException;

public class InventoryConfigurationEditor
    extends BaseCloudConfigurationEditor<InventoryCloud, InventoryConfiguration, InventoryAuthConfigurator> {

    static final String PROVIDER_ID = "inventory";

    @Override
    protected InventoryAuthConfigurator createAuthConfigurator(Composite authComposite, Runnable propertyListener) {
        InventoryAuthConfigurator configurator = new InventoryAuthConfigurator();
        configurator.createControl(authComposite, null, propertyListener);
        return configurator;
    }

    /**
     * A cloud over the edited configuration; it shares the session of the live cloud of the same id, and edits
     * (tunnels, test settings) stay off the live cloud until they are saved.
     */
    @Override
    protected InventoryCloud createCloudFromConfiguration(InventoryConfiguration configuration) {
        return new InventoryCloud(CloudProviderRegistry.getInstance().getConfigurationProvider(PROVIDER_ID), configuration);
    }

    @Override
    protected boolean isSessionOpen(InventoryAuthConfigurator configurator, InventoryConfiguration configuration) {
        try {
            return createCloudFromConfiguration(configuration).getActiveSession() != null;
        } catch (DBException e) {
            return false;
        }
    }

    @Override
    public void loadSettings(InventoryConfiguration configuration) {
        super.loadSettings(configuration);
        getDataSourceConfigurator().loadSettings(configuration);
    }

    @Override
    public void saveSettings(InventoryConfiguration configuration) {
        getDataSourceConfigurator().saveSettings(configuration);
        super.saveSettings(configuration);
    }
}
