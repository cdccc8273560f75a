/*
 * Name-entry dialog with a read-only combo of registered cloud providers above the name field.
 * Picking a provider stores it and replaces the name text with what the supplied generator returns
 * for that provider. When the dialog area is built, the first provider is selected and a selection
 * event is fired by hand, so a provider and a suggested name exist before the user acts.
 */
package com.renritor.cloud.ui.explorer;

import com.renritor.cloud.registry.CloudProviderDescriptor;
import com.renritor.cloud.registry.CloudProviderRegistry;
import com.renritor.cloud.ui.internal.CloudUIMessages;

import java.util.List;
import java.util.function.Function;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.dialogs.EnterNameDialog;

class NewConfigurationDialog extends EnterNameDialog {

    /**
     * Fetched once at construction; combo item indexes match positions in this list because items
     * are added in list order.
     */
    private final List<CloudProviderDescriptor> cloudProviders = CloudProviderRegistry.getInstance().getCloudProviders();
    /**
     * Produces the suggested configuration name for a chosen provider.
     */
    private final Function<CloudProviderDescriptor, String> cloudNameGenerator;

    private Combo typeCombo;
    private CloudProviderDescriptor selectedCloudProvider;

    NewConfigurationDialog(Shell parentShell, Function<CloudProviderDescriptor, String> cloudNameGenerator) {
        super(parentShell, CloudUIMessages.cloud_conf_edit_page_configuration_name_property, null);
        this.cloudNameGenerator = cloudNameGenerator;
    }

    @Override
    protected IDialogSettings getDialogBoundsSettings() {
        return UIUtils.getDialogSettings("DBeaver.NewCloudConfigurationDialog");
    }

    @Override
    protected void createControlsBeforeName(Composite composite) {
        UIUtils.createControlLabel(composite, CloudUIMessages.new_config_dialog_label_combo_cloud_type);
        typeCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        typeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        for (CloudProviderDescriptor cpDescriptor : cloudProviders) {
            typeCombo.add(cpDescriptor.getDisplayName());
        }
        typeCombo.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            // For example, choosing the second combo item takes cloudProviders.get(1).
            selectedCloudProvider = cloudProviders.get(typeCombo.getSelectionIndex());
            // Overwrites any name the user typed earlier.
            propNameText.setText(cloudNameGenerator.apply(selectedCloudProvider));
        }));

    }
    @Override
    protected Composite createDialogArea(Composite parent) {
        Composite composite = super.createDialogArea(parent);
        // With no registered providers, nothing gets selected, and the listener's lookup with
        // index -1 throws.
        typeCombo.select(0);
        // SWT's select sends no selection event, so the listener is triggered manually to set the
        // provider and the name.
        typeCombo.notifyListeners(SWT.Selection, new Event());
        return composite;
    }

    /**
     * Null until the combo's selection listener has run.
     */
    public CloudProviderDescriptor getSelectedCloudProvider() {
        return selectedCloudProvider;
    }
}
