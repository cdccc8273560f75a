/* Stand-in for a cloud provider (no real cloud API can be had here): the secret manager settings of inventory
   parameters, either an existing inventory cloud or an inventory file of their own. */
package standin.inventory;

import com.renritor.cloud.ui.provider.BaseCloudParametersProviderEditor;
import com.renritor.cloud.ui.provider.BaseSecretManagerCloudParametersProviderConfigurator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.utils.CommonUtils;

public class InventorySecretManagerConfigurator extends BaseSecretManagerCloudParametersProviderConfigurator<InventoryParameters> {

    public InventorySecretManagerConfigurator() {
        super(new FileEditor(), new CloudSelector());
    }

    @Override
    protected boolean isInitialSelectCloud(InventoryParameters parameters) {
        return parameters.getCloudId() != null;
    }

    /** Picks one of the inventory clouds. */
    public static class CloudSelector extends BaseCloudParametersProviderEditor<InventoryConfiguration, InventoryParameters> {
        public CloudSelector() {
            super(InventoryConfiguration.class);
        }
    }

    /** Edits the parameters' own inventory file. */
    public static class FileEditor implements IObjectPropertyConfigurator<InventoryParameters, InventoryParameters> {
        private Text fileText;

        @Override
        public void createControl(Composite parent, InventoryParameters parameters, Runnable propertyChangeListener) {
            fileText = UIUtils.createLabelText(parent, "Inventory file", null, SWT.BORDER);
            fileText.addModifyListener(e -> propertyChangeListener.run());
        }

        @Override
        public void loadSettings(InventoryParameters parameters) {
            fileText.setText(CommonUtils.notEmpty(parameters.getInventoryFile()));
        }

        @Override
        public void saveSettings(InventoryParameters parameters) {
            parameters.setInventoryFile(fileText.getText().trim());
        }

        @Override
        public void resetSettings(InventoryParameters parameters) {
            loadSettings(parameters);
        }

        @Override
        public boolean isComplete() {
            return !fileText.getText().isBlank();
        }
    }
}
