/* Stand-in for a cloud provider (no real cloud API can be had here): the inventory file and access key fields of
   an inventory cloud's configuration editor. */
package standin.inventory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.dialogs.connection.DatabaseNativeAuthModelConfigurator;
import org.jkiss.utils.CommonUtils;

/** Shows only its own two fields: the inventory cloud has no user name or password. */
public class InventoryAuthConfigurator extends DatabaseNativeAuthModelConfigurator {
    private Text fileText;
    private Text accessKeyText;

    @Override
    public void createControl(Composite parent, Object object, Runnable propertyChangeListener) {
        fileText = UIUtils.createLabelText(parent, "Inventory file", null, SWT.BORDER);
        accessKeyText = UIUtils.createLabelText(parent, "Access key", null, SWT.BORDER | SWT.PASSWORD);
        fileText.addModifyListener(e -> propertyChangeListener.run());
        accessKeyText.addModifyListener(e -> propertyChangeListener.run());
    }

    public void loadSettings(InventoryConfiguration configuration) {
        fileText.setText(CommonUtils.notEmpty(configuration.getInventoryFile()));
        accessKeyText.setText(CommonUtils.notEmpty(configuration.getAccessKey()));
    }

    public void saveSettings(InventoryConfiguration configuration) {
        configuration.setInventoryFile(fileText.getText().trim());
        configuration.setAccessKey(accessKeyText.getText());
    }

    @Override
    public boolean isComplete() {
        return !fileText.getText().isBlank();
    }
}
