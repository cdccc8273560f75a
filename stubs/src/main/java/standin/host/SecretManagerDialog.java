/* Stand-in for the host application: the secret manager settings, one tab per configurator contributed for a
   DBPParametersConfiguration. The parameters are kept in memory. */
package standin.host;

import com.renritor.model.datasource.parameters.DBPParametersConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;

public class SecretManagerDialog extends Dialog {

    /** Parameters by their class name. */
    private static final Map<String, DBPParametersConfiguration> PARAMETERS = new HashMap<>();

    private final List<IObjectPropertyConfigurator<Object, Object>> configurators = new ArrayList<>();
    private final List<Object> configuratorParameters = new ArrayList<>();

    public SecretManagerDialog(Shell shell) {
        super(shell);
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Control createDialogArea(Composite parent) {
        getShell().setText("Secret Manager");
        Composite area = (Composite) super.createDialogArea(parent);
        TabFolder folder = new TabFolder(area, SWT.TOP);
        folder.setLayoutData(new GridData(GridData.FILL_BOTH));
        for (IConfigurationElement element : HostLauncher.elements("org.jkiss.dbeaver.ui.propertyConfigurator")) {
            HostWindow.run(() -> {
                String className = element.getAttribute("class");
                if (!DBPParametersConfiguration.class.isAssignableFrom(Class.forName(className))) {
                    return;
                }
                DBPParametersConfiguration params = PARAMETERS.get(className);
                if (params == null) {
                    params = HostLauncher.create(className, DBPParametersConfiguration.class);
                    PARAMETERS.put(className, params);
                }
                IObjectPropertyConfigurator<Object, Object> configurator =
                    HostLauncher.create(element.getAttribute("uiClass"), IObjectPropertyConfigurator.class);
                Composite page = new Composite(folder, SWT.NONE);
                page.setLayout(new GridLayout(2, false));
                configurator.createControl(page, params, this::updateButtons);
                configurator.loadSettings(params);
                TabItem item = new TabItem(folder, SWT.NONE);
                item.setText(Class.forName(className).getSimpleName());
                item.setControl(page);
                configurators.add(configurator);
                configuratorParameters.add(params);
            });
        }
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        updateButtons();
    }

    private void updateButtons() {
        Button ok = getButton(IDialogConstants.OK_ID);
        if (ok != null) {
            ok.setEnabled(!configurators.isEmpty() && configurators.stream().allMatch(IObjectPropertyConfigurator::isComplete));
        }
    }

    @Override
    protected void okPressed() {
        for (int i = 0; i < configurators.size(); i++) {
            configurators.get(i).saveSettings(configuratorParameters.get(i));
        }
        super.okPressed();
    }
}
