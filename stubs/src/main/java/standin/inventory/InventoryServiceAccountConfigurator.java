/* Stand-in for a cloud provider (no real cloud API can be had here): edits the key of an inventory service account. */
package standin.inventory;

import com.renritor.cloud.model.CPCloudConfiguration;
import com.renritor.cloud.model.CPCloudServiceAccount;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.utils.CommonUtils;

public class InventoryServiceAccountConfigurator implements IObjectPropertyConfigurator<CPCloudConfiguration, CPCloudServiceAccount> {
    private Text keyText;

    @Override
    public void createControl(Composite parent, CPCloudConfiguration configuration, Runnable propertyChangeListener) {
        keyText = UIUtils.createLabelText(parent, "Key", null, SWT.BORDER | SWT.PASSWORD);
        keyText.addModifyListener(e -> propertyChangeListener.run());
        // The parent may already be shown: lay out what was added.
        parent.getShell().layout(true, true);
    }

    @Override
    public void loadSettings(CPCloudServiceAccount account) {
        keyText.setText(CommonUtils.notEmpty(((InventoryServiceAccount) account).getKey()));
    }

    @Override
    public void saveSettings(CPCloudServiceAccount account) {
        ((InventoryServiceAccount) account).setKey(keyText.getText());
    }

    @Override
    public void resetSettings(CPCloudServiceAccount account) {
        loadSettings(account);
    }

    @Override
    public boolean isComplete() {
        return true;
    }
}
