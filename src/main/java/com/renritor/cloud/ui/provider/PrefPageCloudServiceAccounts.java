/*
 * A preference page that edits the service accounts of one cloud configuration. A read-only combo
 * lists account ids, and the parallel serviceAccounts list holds the accounts. Both are kept
 * index-aligned: every add, remove and select touches them in step, and getCurServiceAccount
 * relies on that. Selecting an account rebuilds the placeholder with a credentials configurator
 * looked up in the registry by the account class name. performApply writes that editor back into
 * the selected account, then stores the whole list on the configuration. initialize may run before
 * the controls exist, but loadSettings needs the widgets built by createPreferenceContent.
 */
package com.renritor.cloud.ui.provider;

import com.renritor.cloud.model.CPCloudConfiguration;
import com.renritor.cloud.model.CPCloudServiceAccount;
import com.renritor.cloud.model.CPCloudUtils;
import com.renritor.cloud.registry.CPCloudConfigurationProvider;
import com.renritor.cloud.ui.internal.CloudUIMessages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.internal.WorkbenchMessages;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.registry.configurator.UIPropertyConfiguratorDescriptor;
import org.jkiss.dbeaver.registry.configurator.UIPropertyConfiguratorRegistry;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.dialogs.EnterNameDialog;
import org.jkiss.dbeaver.ui.preferences.AbstractPrefPage;

public class PrefPageCloudServiceAccounts extends AbstractPrefPage {

    private static final Log log = Log.getLog(PrefPageCloudServiceAccounts.class);

    /**
     * Set by initialize or loadSettings; getConfigurationProvider and performApply need it to be
     * non-null.
     */
    private CPCloudConfiguration cloudConfiguration;
    private Combo saCombo;
    private Composite configPlaceholder;

    private List<CPCloudServiceAccount> serviceAccounts = new ArrayList<>();
    /**
     * Editor for the account currently shown; replaced each time showAccountPreferences builds new
     * controls.
     */
    private IObjectPropertyConfigurator<CPCloudConfiguration, CPCloudServiceAccount> credentialsConfigurator;
    private Button deleteButton;

    private CPCloudConfiguration getCloudConfiguration() {
        return cloudConfiguration;
    }

    @Override
    protected Control createPreferenceContent(Composite parent) {
        Composite saGroup = new Composite(parent, SWT.NONE);
        saGroup.setLayout(new GridLayout(2, false));

        UIUtils.createControlLabel(saGroup, "Service Account");

        Composite controlComposite = UIUtils.createComposite(saGroup, 3);
        controlComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        saCombo = new Combo(controlComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
        saCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        UIUtils.createDialogButton(controlComposite, "Create", SelectionListener.widgetSelectedAdapter(e -> {
            createNewAccount();
        }));

        deleteButton = UIUtils.createDialogButton(controlComposite, WorkbenchMessages.Workbench_delete, SelectionListener.widgetSelectedAdapter(e -> {
            deleteCurAccount();
        }));
        deleteButton.setEnabled(false);

        saCombo.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            // A selection index of -1 means nothing is selected, which disables Delete; the
            // credentials panel is rebuilt either way.
            boolean isSelected = saCombo.getSelectionIndex() >= 0;
            deleteButton.setEnabled(isSelected);
            showAccountPreferences();
        }));

        configPlaceholder = UIUtils.createComposite(saGroup, 2);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 2;
        configPlaceholder.setLayoutData(gd);

        return saGroup;
    }

    private void createNewAccount() {
        String accountId = EnterNameDialog.chooseName(getShell(),
            "Enter account unique ID",
            "service-task-manager");
        // Cancelling the dialog returns null and aborts. Ids are compared exactly, without
        // trimming, so "a" and "a " count as different accounts.
        if (accountId == null) {
            return;
        }
        if (serviceAccounts.stream().anyMatch(sa -> sa.getId().equals(accountId))) {
            UIUtils.showMessageBox(
                getShell(),
                CloudUIMessages.service_account_bad_id_title,
                NLS.bind(CloudUIMessages.service_account_exists_message, accountId),
                SWT.ICON_ERROR);
            return;
        }
        CPCloudConfigurationProvider<?> configurationProvider = getConfigurationProvider();

        try {
            // The provider's account class is created by reflection and must have a public
            // constructor taking the id as a single String. Any failure, including a missing
            // provider, is only logged, and no account is added.
            CPCloudServiceAccount serviceAccount = configurationProvider.getCloudServiceAccountClass()
                .getConstructor(String.class).newInstance(accountId);

            // Added to the list and to the combo in the same order, which keeps the two
            // index-aligned.
            serviceAccounts.add(serviceAccount);

            saCombo.add(accountId);
            // The new account was appended, so it is the last item. select fires no selection
            // event, so the delete button is enabled here.
            saCombo.select(serviceAccounts.size() - 1);
            deleteButton.setEnabled(true);

            showAccountPreferences();
        } catch (Exception e) {
            log.error(e);
        }
    }

    private void deleteCurAccount() {
        CPCloudServiceAccount curServiceAccount = getCurServiceAccount();
        if (curServiceAccount == null) {
            return;
        }

        if (!UIUtils.confirmAction(
            getShell(),
            CloudUIMessages.service_account_delete_confirm_title,
            NLS.bind(CloudUIMessages.service_account_delete_confirm_message, curServiceAccount.getId()))) {
            return;
        }

        // The index is read before removal, because after removal the list no longer contains the
        // account. The combo item is removed at that same index.
        int index = serviceAccounts.indexOf(curServiceAccount);
        saCombo.remove(index);
        serviceAccounts.remove(curServiceAccount);

        // The neighbour takes over the selection. With three accounts, deleting index 2 selects
        // the new last, index 1. Deleting index 0 selects index 0, the account that moved up. If
        // the list becomes empty, nothing is selected and the credentials panel is left empty.
        if (!serviceAccounts.isEmpty()) {
            if (index >= serviceAccounts.size()) {
                saCombo.select(serviceAccounts.size() - 1);
            } else {
                saCombo.select(index);
            }
        }

        showAccountPreferences();
    }

    public void loadSettings(CPCloudConfiguration cloudConfiguration) {
        this.cloudConfiguration = cloudConfiguration;
        // The combo is cleared first so old ids do not remain. If loading fails, the error is
        // shown, and the list from an earlier initialize or load is listed instead.
        saCombo.removeAll();
        try {
            this.serviceAccounts = new ArrayList<>(this.cloudConfiguration.getServiceAccounts());
        } catch (DBException e) {
            DBWorkbench.getPlatformUI().showError(
                CloudUIMessages.service_account_load_error_title,
                CloudUIMessages.service_account_load_error_message,
                e);
        }
        for (CPCloudServiceAccount sa : serviceAccounts) {
            saCombo.add(sa.getId());
        }
        if (!serviceAccounts.isEmpty()) {
            // The first account is selected by default. select fires no event, so the Delete
            // button state and panel are updated explicitly below.
            saCombo.select(0);
        }

        deleteButton.setEnabled(saCombo.getSelectionIndex() >= 0);

        showAccountPreferences();
    }

    private void showAccountPreferences() {
        // Old credential controls are disposed before new ones are built, so only one account's
        // editor is shown at a time.
        UIUtils.disposeChildControls(configPlaceholder);

        CPCloudServiceAccount sa = getCurServiceAccount();
        CPCloudConfigurationProvider<?> ccProvider = getConfigurationProvider();
        if (ccProvider != null && sa != null) {
            // The configurator is found by the fully qualified name of the service account class.
            // If there is no descriptor, the placeholder stays empty and credentialsConfigurator
            // keeps its previous value.
            UIPropertyConfiguratorDescriptor configDescriptor = UIPropertyConfiguratorRegistry.getInstance().getDescriptor(ccProvider.getCloudServiceAccountClass().getName());
            if (configDescriptor != null) {
                try {
                    credentialsConfigurator = configDescriptor.createConfigurator();
                    // The control is created with no object and a no-op change listener; the
                    // account's values are applied afterwards by loadSettings.
                    credentialsConfigurator.createControl(configPlaceholder, null, () -> {});
                    credentialsConfigurator.loadSettings(sa);
                } catch (DBException e) {
                    log.error("Error creating UI control", e);
                }
            }
        }
    }

    private CPCloudConfigurationProvider<?> getConfigurationProvider() {
        return CPCloudUtils.getConfigurationProvider(getCloudConfiguration().getClass());
    }

    private CPCloudServiceAccount getCurServiceAccount() {
        int selectionIndex = saCombo.getSelectionIndex();
        // Relies on the combo and the list being index-aligned; returns null when no item is
        // selected.
        return selectionIndex < 0 ? null : serviceAccounts.get(selectionIndex);
    }

    @Override
    protected void performApply() {
        CPCloudServiceAccount curServiceAccount = getCurServiceAccount();
        // The editor on screen belongs to the selected account, so its fields are saved into that
        // account before the list is stored.
        if (curServiceAccount != null && credentialsConfigurator != null) {
            credentialsConfigurator.saveSettings(curServiceAccount);
        }

        try {
            // The whole list is handed to the configuration, including accounts added or deleted
            // on this page. A failure is shown to the user, and the superclass apply still runs.
            cloudConfiguration.setServiceAccounts(this.serviceAccounts);
        } catch (DBException e) {
            DBWorkbench.getPlatformUI().showError(
                CloudUIMessages.service_account_save_error_title,
                CloudUIMessages.service_account_save_error_message,
                e);
        }

        super.performApply();
    }

    /**
     * Loads the configuration and its accounts without touching any widget, so it can run before
     * the page content is created.
     */
    public void initialize(CPCloudConfiguration cloudConfiguration) {
        try {
            this.cloudConfiguration = cloudConfiguration;
            this.serviceAccounts = new ArrayList<>(cloudConfiguration.getServiceAccounts());
        } catch (DBException e) {
            DBWorkbench.getPlatformUI().showError(
                CloudUIMessages.service_account_load_error_title,
                CloudUIMessages.service_account_load_error_message,
                e);
        }
    }

}
