/*
 * Builds the tabbed editor for one cloud configuration: an Authentication tab filled by a
 * subclass-supplied auth configurator with optional test, refresh and end-session buttons, an
 * optional lazily built Tunnels tab, an optional Service Accounts tab, and hook points for
 * subclass tabs. createControl must run before loadSettings, because loadSettings may disable
 * mainGroup, and loadSettings must run before any button action, since curConfiguration stays null
 * until then. Each session button hands work to a runnable context taken from the shell. The work
 * builds a fresh cloud object from the configuration through the subclass and acts on it only if
 * it is a session manager. After every session action, the refresh and close buttons are
 * re-enabled or disabled on the UI thread according to isSessionOpen.
 */
package com.renritor.cloud.ui.provider;

import com.renritor.cloud.impl.AbstractCloudConfiguration;
import com.renritor.cloud.model.CPCloud;
import com.renritor.cloud.model.CPCloudConfiguration;
import com.renritor.cloud.model.CPCloudSessionManager;
import com.renritor.cloud.ui.explorer.CloudConfigurationDescriptor;
import com.renritor.cloud.ui.internal.CloudUIMessages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ControlEnableState;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.net.DBWNetworkProfile;
import org.jkiss.dbeaver.model.runtime.AbstractJob;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.runtime.DBRRunnableContext;
import org.jkiss.dbeaver.model.secret.DBSSecretController;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.runtime.RunnableContextDelegate;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.actions.GlobalUIPropertyTester;
import org.jkiss.dbeaver.ui.dialogs.connection.DatabaseNativeAuthModelConfigurator;

/**
 * The abstract hooks share these type parameters: one CONFIGURATOR is created per createControl
 * call, while a new CLOUD is built from the current CONFIG for every session action.
 */
public abstract class BaseCloudConfigurationEditor<
    CLOUD extends CPCloud<?, ?>,
    CONFIG extends CPCloudConfiguration,
    CONFIGURATOR extends DatabaseNativeAuthModelConfigurator
    >
    implements IObjectPropertyConfigurator<CloudConfigurationDescriptor, CONFIG> {

    private static final Log log = Log.getLog(BaseCloudConfigurationEditor.class);
    private static final String BUNDLE_ID = "com.renritor.cloud.ui";

    /**
     * Assigned only by loadSettings; the button handlers and updateSessionActions read it and
     * assume loadSettings has already run.
     */
    private CONFIG curConfiguration;
    /**
     * Assigned in createGeneralTab; isComplete dereferences it, so it is only usable after
     * createControl.
     */
    private CONFIGURATOR dataSourceConfigurator;
    protected Composite mainGroup;

    /**
     * Stays null when supportsSessionManager returns false; updateSessionActions checks for that
     * before touching either button.
     */
    private Button refreshSessionButton;
    private Button closeSessionButton;

    /**
     * Created only when tunnels are supported, and its control exists only after the Tunnels tab
     * has been selected once; saveSettings relies on both checks.
     */
    private PrefPageCloudNetworkProfiles<BaseCloudConfigurationEditor<?, ?, ?>> networkProfilesPage;
    /**
     * Null unless the workbench is distributed and the user can manage projects; loadSettings and
     * saveSettings skip it in that case.
     */
    private PrefPageCloudServiceAccounts saPage;

    protected abstract CONFIGURATOR createAuthConfigurator(Composite authComposite, Runnable propertyListener);

    protected abstract CLOUD createCloudFromConfiguration(CONFIG configuration);

    protected abstract boolean isSessionOpen(CONFIGURATOR dataSourceConfigurator, CONFIG configuration);

    protected boolean supportsSessionManager() {
        return true;
    }

    protected boolean supportsTunnelManager() {
        return true;
    }

    public CONFIG getCurConfiguration() {
        return curConfiguration;
    }

    public CONFIGURATOR getDataSourceConfigurator() {
        return dataSourceConfigurator;
    }

    /**
     * Tab order is fixed: Authentication first, then extra subclass tabs, Tunnels, Service
     * Accounts and addition tabs, so selecting index 0 always shows Authentication because
     * createGeneralTab adds its item first.
     */
    @Override
    public void createControl(Composite parent, CloudConfigurationDescriptor object, Runnable propertyChangeListener) {
        CTabFolder configTabs = new CTabFolder(parent, SWT.FLAT | SWT.TOP);

        createGeneralTab(configTabs, propertyChangeListener);
        createExtraTabs(configTabs, propertyChangeListener);
        if (supportsTunnelManager()) {
            createTunnelsTab(configTabs, propertyChangeListener);
        }
        if (DBWorkbench.isDistributed() && GlobalUIPropertyTester.canManageProjects()) {
            createServiceAccountsTab(configTabs);
        }
        createAdditionTabs(configTabs);

        configTabs.setSelection(0);
    }

    protected void createAdditionTabs(CTabFolder configTabs) {

    }

    protected void createExtraTabs(CTabFolder configTabs, Runnable propertyChangeListener) {

    }

    /**
     * mainGroup is a two-column grid given to the subclass auth configurator; a filler label that
     * grows in both directions pushes the button row to the bottom, and that row has four columns:
     * a growing filler followed by test, refresh and end-session buttons.
     */
    public void createGeneralTab(CTabFolder parent, Runnable propertyChangeListener) {
        Composite generalGroup = new Composite(parent, SWT.NONE);
        generalGroup.setLayout(new GridLayout(1, false));

        mainGroup = UIUtils.createComposite(generalGroup, 2);
        mainGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
        {
            dataSourceConfigurator = createAuthConfigurator(mainGroup, propertyChangeListener);
        }

        UIUtils.createEmptyLabel(generalGroup, 1, 1).setLayoutData(new GridData(GridData.FILL_BOTH));
        {
            Composite btnComposite = UIUtils.createComposite(generalGroup, 4);
            btnComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            UIUtils.createEmptyLabel(btnComposite, 1, 1).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

            if (supportsSessionManager()) {
                // Pending tunnel and service-account page edits are written before the test runs;
                // a failure thrown inside the runnable arrives wrapped in
                // InvocationTargetException and is shown as an error, while cancellation is
                // silently dropped.
                UIUtils.createDialogButton(btnComposite, CloudUIMessages.cloud_configurator_dialog_button_test_connection, SelectionListener.widgetSelectedAdapter(e -> {
                    saveSettings(curConfiguration);
                    try {
                        getRunnableContext(parent).run(true, true, monitor -> testCloudConnection(monitor, curConfiguration));
                    } catch (InvocationTargetException ex) {
                        DBWorkbench.getPlatformUI().showError(CloudUIMessages.cloud_connect_error_title, CloudUIMessages.cloud_connect_error_message, ex.getTargetException());
                    } catch (InterruptedException ignored) {
                    }
                }));
                refreshSessionButton = UIUtils.createDialogButton(btnComposite, CloudUIMessages.cloud_configurator_dialog_button_refresh_session, SelectionListener.widgetSelectedAdapter(e -> {
                    saveSettings(curConfiguration);
                    try {
                        getRunnableContext(parent).run(true, true, monitor -> refreshCloudSession(monitor, curConfiguration));
                    } catch (InvocationTargetException ex) {
                        DBWorkbench.getPlatformUI().showError(CloudUIMessages.cloud_session_refresh_error_title, CloudUIMessages.cloud_session_refresh_error_message, ex.getTargetException());
                    } catch (InterruptedException ignored) {
                    }
                }));
                // Unlike test and refresh, ending the session asks for confirmation first and does
                // not save the page settings.
                closeSessionButton = UIUtils.createDialogButton(btnComposite, CloudUIMessages.cloud_configurator_dialog_button_end_session, SelectionListener.widgetSelectedAdapter(e -> {
                    if (!UIUtils.confirmAction(btnComposite.getShell(), CloudUIMessages.sso_end_confirm_title, CloudUIMessages.sso_end_confirm_message)) {
                        return;
                    }
                    try {
                        getRunnableContext(parent).run(true, true, monitor -> closeCloudSession(monitor, curConfiguration));
                    } catch (InvocationTargetException ex) {
                        DBWorkbench.getPlatformUI().showError(CloudUIMessages.cloud_session_close_error_title, CloudUIMessages.cloud_session_close_error_message, ex.getTargetException());
                    } catch (InterruptedException ignored) {
                    }
                }));
            }
        }

        CTabItem authenticationTab = new CTabItem(parent, SWT.NONE);
        authenticationTab.setText(CloudUIMessages.cloud_configurator_tab_item_authentication);
        authenticationTab.setControl(generalGroup);
    }

    private void createTunnelsTab(CTabFolder parent, Runnable propertyChangeListener) {
        Composite tunnelsGroup = new Composite(parent, SWT.NONE);
        tunnelsGroup.setLayout(new FillLayout());

        CTabItem tunnelsTab = new CTabItem(parent, SWT.NONE);
        tunnelsTab.setText("Tunnels");
        tunnelsTab.setControl(tunnelsGroup);

        networkProfilesPage = new PrefPageCloudNetworkProfiles<>(this);
        // The tunnels page is built lazily on first selection of its tab
        parent.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (parent.getSelection() == tunnelsTab) {
                    // Redraw stays off while the page is built so the shell does not flicker; the
                    // finally block turns it back on even if creation throws.
                    parent.getShell().setRedraw(false);
                    try {
                        networkProfilesPage.createControl(tunnelsGroup);
                        networkProfilesPage.loadSettings();

                        UIUtils.resizeShell(parent.getShell());
                        parent.getShell().layout(true, true);
                    } finally {
                        parent.getShell().setRedraw(true);
                    }

                    // The listener removes itself so the page is built and loaded only once; if
                    // creation throws, this line is skipped and the next selection of the tab
                    // tries again.
                    parent.removeSelectionListener(this);
                }
            }
        });
    }

    private void createServiceAccountsTab(CTabFolder parent) {
        Composite saTabGroup = new Composite(parent, SWT.NONE);
        saTabGroup.setLayout(new FillLayout());

        CTabItem saTab = new CTabItem(parent, SWT.NONE);
        saTab.setText("Service Accounts");
        saTab.setControl(saTabGroup);

        saPage = new PrefPageCloudServiceAccounts();
        // The service-account page control is created eagerly, unlike the tunnels page, but its
        // data is loaded from the stored configuration only on the first selection of its tab.
        saPage.createControl(saTabGroup);
        parent.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (parent.getSelection() == saTab) {
                    saPage.loadSettings(getCurConfiguration());
                    parent.removeSelectionListener(this);
                }
            }
        });
    }

    /**
     * If the shell carries an IRunnableContext as its data, such as a hosting dialog, work runs
     * through it; otherwise the generic dialog runnable context is used.
     */
    public DBRRunnableContext getRunnableContext(CTabFolder parent) {
        DBRRunnableContext context;
        if (parent.getShell().getData() instanceof IRunnableContext) {
            context = new RunnableContextDelegate((IRunnableContext) parent.getShell().getData());
        } else {
            context = UIUtils.getDialogRunnableContext();
        }
        return context;
    }

    /**
     * The connection test itself runs as a separate background job whose outcome is reported in
     * message boxes, so a failed test shows an error box here instead of reaching the button
     * handler as an exception.
     */
    private void testCloudConnection(DBRProgressMonitor monitor, CONFIG cfg) throws InvocationTargetException {
        monitor.beginTask("Test cloud connection", 1);

        CLOUD cloud = createCloudFromConfiguration(cfg);

        // When the built cloud is not a session manager, nothing is done beyond starting the
        // monitor task.
        if (cloud instanceof CPCloudSessionManager<?, ?> sm) {
            AbstractJob testJob = new AbstractJob("Testing cloud connection") {
                @Override
                protected IStatus run(DBRProgressMonitor monitor) {
                    try {
                        String response = sm.testConnection(monitor);
                        UIUtils.asyncExec(() -> UIUtils.showMessageBox(null, CloudUIMessages.cloud_success_title, NLS.bind(CloudUIMessages.cloud_connection_success_message, response), SWT.ICON_INFORMATION));
                    } catch (Exception e) {
                        UIUtils.asyncExec(() -> UIUtils.showMessageBox(null, CloudUIMessages.cloud_connection_error_title, NLS.bind(CloudUIMessages.cloud_connection_error_message, e.getMessage()), SWT.ICON_ERROR));
                        return new Status(IStatus.ERROR, BUNDLE_ID, "Error during cloud connection test", e);
                    } finally {
                        monitor.done();
                        // Runs after success and failure alike, on the UI thread, because the
                        // buttons may only be touched there.
                        UIUtils.asyncExec(BaseCloudConfigurationEditor.this::updateSessionActions);
                    }
                    return Status.OK_STATUS;
                }
            };
            testJob.schedule();
            // Wait for the job, cancelling it if the caller's monitor is cancelled
            while (!testJob.isFinished() && !testJob.isCanceled()) {
                if (monitor.isCanceled()) {
                    testJob.cancel();
                    return;
                }
                // This busy-wait keeps the runnable thread occupied until the job ends or the
                // caller cancels, which is what keeps the progress dialog open during the test.
                Thread.onSpinWait();
            }
        }
    }

    /**
     * Unlike the test, refresh runs directly on the runnable's thread, and any failure is wrapped
     * in InvocationTargetException so the button handler shows the refresh error dialog.
     */
    private void refreshCloudSession(DBRProgressMonitor monitor, CONFIG cfg) throws InvocationTargetException {
        monitor.beginTask("Refresh cloud connection", 1);

        CLOUD cloud = createCloudFromConfiguration(cfg);
        if (cloud instanceof CPCloudSessionManager<?, ?> sm) {
            try {
                String response = sm.refreshSession(monitor);
                UIUtils.asyncExec(() -> UIUtils.showMessageBox(null, CloudUIMessages.cloud_success_title, NLS.bind(CloudUIMessages.cloud_session_refreshed_message, response), SWT.ICON_INFORMATION));
            } catch (Exception e) {
                throw new InvocationTargetException(e);
            } finally {
                monitor.done();
                UIUtils.asyncExec(this::updateSessionActions);
            }
        }
    }

    private void closeCloudSession(DBRProgressMonitor monitor, CONFIG cfg) throws InvocationTargetException {
        monitor.beginTask("Close cloud connection", 1);

        CLOUD cloud = createCloudFromConfiguration(cfg);
        if (cloud instanceof CPCloudSessionManager<?, ?> sm) {
            try {
                sm.closeSession(monitor);
                UIUtils.asyncExec(() -> UIUtils.showMessageBox(null, CloudUIMessages.cloud_session_terminated_title, CloudUIMessages.cloud_session_terminated_message, SWT.ICON_INFORMATION));
            } catch (Exception e) {
                throw new InvocationTargetException(e);
            } finally {
                monitor.done();
                UIUtils.asyncExec(this::updateSessionActions);
            }
        }
    }

    /**
     * Both buttons follow a single flag computed by the subclass from the auth configurator and
     * the current configuration.
     */
    protected void updateSessionActions() {
        boolean hasSessionToken = isSessionOpen(dataSourceConfigurator, curConfiguration);
        if (refreshSessionButton != null) {
            refreshSessionButton.setEnabled(hasSessionToken);
        }
        if (closeSessionButton != null) {
            closeSessionButton.setEnabled(hasSessionToken);
        }
    }

    @Override
    public void resetSettings(CONFIG configuration) {

    }

    @Override
    public boolean isComplete() {
        // Fully delegated to the auth configurator, so this throws if createControl has not yet
        // run.
        return dataSourceConfigurator.isComplete();
    }

    @Override
    public void loadSettings(CONFIG config) {
        curConfiguration = config;
        // A default configuration locks the whole authentication area, including the
        // configurator's widgets, unless a subclass overrides isDefaultConfigurationEditable to
        // return true.
        if (curConfiguration.isDefaultConfiguration() && !isDefaultConfigurationEditable()) {
            ControlEnableState.disable(mainGroup);
        }

        if (config instanceof AbstractCloudConfiguration acc) {
            // Tunnel profile secrets are resolved from the global secret controller while loading;
            // a profile that fails is logged and the remaining profiles are still resolved.
            for (DBWNetworkProfile profile : acc.getTunnelProfiles()) {
                try {
                    profile.resolveSecrets(DBSSecretController.getGlobalSecretController());
                } catch (DBException e) {
                    log.error("Error resolving profile '" + profile.getProfileId() + "' secrets", e);
                }
            }
        }
        if (saPage != null) {
            // Only initializes the page here; the page's loadSettings runs later, when its tab is
            // first selected.
            saPage.initialize(config);
        }
    }

    protected boolean isDefaultConfigurationEditable() {
        return false;
    }

    @Override
    public void saveSettings(CONFIG config) {
        // The config argument is not used; each page applies its own state, and the tunnels page
        // is applied only if its tab was ever opened, so profiles are left untouched otherwise.
        if (networkProfilesPage != null && networkProfilesPage.getControl() != null) {
            networkProfilesPage.performOk();
        }
        if (saPage != null && saPage.getControl() != null) {
            saPage.performApply();
        }
    }
}
