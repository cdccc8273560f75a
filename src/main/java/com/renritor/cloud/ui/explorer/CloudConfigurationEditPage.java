/*
 * Builds the editing form for a cloud configuration: name and id fields, an enabled checkbox, and
 * one tab per cloud provider whose content is a provider-specific editor built on first display.
 * The constructor loads all existing configurations. They are used to pick unique default names,
 * to decide whether the id may be edited, and as the full set written back on save. In create mode
 * every provider gets a tab, and a new configuration is made for a tab the first time it is
 * selected. In edit mode only the edited configuration's provider appears. Widget changes call the
 * host's listener, which asks isComplete, and saveConfigurations copies the form into the
 * configuration, writes all of that provider's configurations and restarts affected sessions.
 */
package com.renritor.cloud.ui.explorer;

import com.renritor.cloud.model.CPCloud;
import com.renritor.cloud.model.CPCloudConfiguration;
import com.renritor.cloud.model.CPCloudSession;
import com.renritor.cloud.model.CPCloudSessionManager;
import com.renritor.cloud.model.CPCloudUtils;
import com.renritor.cloud.registry.CPCloudConfigurationProvider;
import com.renritor.cloud.registry.CloudProviderDescriptor;
import com.renritor.cloud.registry.CloudProviderRegistry;
import com.renritor.cloud.statistic.CloudFeature;
import com.renritor.cloud.ui.internal.CloudUIMessages;
import com.renritor.cloud.ui.registry.CloudConfigurationEditorDescriptor;
import com.renritor.cloud.ui.registry.CloudUIRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.layout.GridDataFactory;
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
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.DBeaverIcons;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.utils.CommonUtils;

public class CloudConfigurationEditPage extends DialogPage {

    /**
     * Keys for data stored on each tab; the editor instance is stored under the literal key
     * "editor".
     */
    private static final String DATA_CLOUD_PROVIDER = "cloudProvider";
    private static final String DATA_CLOUD_CONFIGURATION = "cloudConfiguration";

    private List<CloudConfigurationDescriptor> allConfigurations;
    private CTabFolder configFolder;

    private Text configurationIdText;
    private Text configurationNameText;
    private Button configurationEnabledButton;

    private CloudConfigurationDescriptor currentCloudConfig;
    private Runnable propChangeListener;

    /**
     * True until a newly created configuration has been added to allConfigurations on the first
     * save, so repeated Apply presses do not add it twice.
     */
    private boolean createConfiguration = true;

    public CloudConfigurationEditPage() {
        try {
            this.allConfigurations = CloudConfigurationDescriptor.getAllCloudConfigurations();
        } catch (DBException e) {
            DBWorkbench.getPlatformUI().showError(
                CloudUIMessages.cloud_configuration_error_title,
                CloudUIMessages.cloud_configuration_load_error_message,
                e);
            // With an empty list every generated name is accepted as unique and every id field
            // stays editable.
            this.allConfigurations = new ArrayList<>();
        }
    }

    public CloudConfigurationDescriptor getCurrentCloudConfig() {
        return currentCloudConfig;
    }

    /**
     * Must be called before createControl, because the tabs built there depend on whether a
     * configuration was given.
     */
    public void setConfiguration(CloudConfigurationDescriptor currentCloudConfig) {
        this.currentCloudConfig = currentCloudConfig;
        // A null configuration means create mode.
        this.createConfiguration = currentCloudConfig == null;
    }

    public void setPropChangeListener(Runnable propChangeListener) {
        this.propChangeListener = propChangeListener;
    }

    @Override
    public void createControl(Composite parent) {
        createCloudEditGroup(parent);
    }

    private void createCloudEditGroup(Composite parent) {
        final Composite composite = UIUtils.createComposite(parent, 3);
        final GridData gd = new GridData(GridData.FILL_BOTH);
        gd.minimumWidth = 500;
        composite.setLayoutData(gd);

        configurationNameText = UIUtils.createLabelText(
                composite,
                CloudUIMessages.cloud_conf_edit_page_configuration_name_text,
                null,
                SWT.BORDER);
        ((GridData) configurationNameText.getLayoutData()).horizontalSpan = 2;

        configurationNameText.addModifyListener(
                e -> {
                    if (propChangeListener != null) {
                        propChangeListener.run();
                    }
                });

        configurationIdText = UIUtils.createLabelText(
                composite,
                CloudUIMessages.cloud_conf_edit_page_configuration_id_text,
                null,
                SWT.BORDER);
        configurationIdText.addModifyListener(
                e -> {
                    if (propChangeListener != null) {
                        propChangeListener.run();
                    }
                });
        configurationIdText.setToolTipText(CloudUIMessages.cloud_conf_edit_page_configuration_id_description);

        configurationEnabledButton = new Button(composite, SWT.CHECK);
        configurationEnabledButton.setText(CloudUIMessages.cloud_conf_edit_page_configuration_enabled);
        configurationEnabledButton.setLayoutData(GridDataFactory.swtDefaults().create());
        configurationEnabledButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            if (propChangeListener != null) {
                propChangeListener.run();
            }
        }));

        configFolder = new CTabFolder(composite, SWT.TOP | SWT.BORDER);
        configFolder.setLayout(new GridLayout());
        configFolder.setLayoutData(GridDataFactory.swtDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).span(3, 1).create());
        configFolder.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                try {
                    // A configuration made for a tab is cached on that tab, so switching away and
                    // back returns the same unsaved object with its edits.
                    currentCloudConfig = getOrCreateCloudConfiguration(configFolder.getSelection());
                    showCloudConfiguration();
                    if (propChangeListener != null) {
                        propChangeListener.run();
                    }
                } catch (DBException ex) {
                    DBWorkbench.getPlatformUI().showError(
                            CloudUIMessages.cloud_configuration_create_error_title,
                            CloudUIMessages.cloud_configuration_create_error_message,
                            ex);
                }
            }

            private CloudConfigurationDescriptor getOrCreateCloudConfiguration(CTabItem item) throws DBException {
                CloudConfigurationDescriptor cloudConfiguration = (CloudConfigurationDescriptor) item.getData(DATA_CLOUD_CONFIGURATION);
                if (cloudConfiguration == null) {
                    CloudProviderDescriptor cloudProvider = (CloudProviderDescriptor) item.getData(DATA_CLOUD_PROVIDER);
                    CPCloudConfigurationProvider<CPCloudConfiguration> cloudConfigProvider = CloudProviderRegistry.getInstance().getConfigurationProvider(cloudProvider.getId());
                    cloudConfiguration = createCloudConfiguration(cloudProvider, cloudConfigProvider);
                    item.setData(DATA_CLOUD_CONFIGURATION, cloudConfiguration);
                }
                return cloudConfiguration;
            }
        });

        for (CloudProviderDescriptor provider : CloudProviderRegistry.getInstance().getCloudProviders()) {
            // In edit mode only the tab of the edited configuration's provider is built, matched
            // by descriptor identity.
            if (currentCloudConfig == null || currentCloudConfig.getCloudProvider() == provider) {
                CTabItem item = new CTabItem(configFolder, SWT.NONE);
                Composite editorPlaceholder = new Composite(configFolder, SWT.NONE);
                editorPlaceholder.setLayoutData(new GridData(GridData.FILL_BOTH));
                editorPlaceholder.setLayout(new FillLayout());
                item.setControl(editorPlaceholder);
                item.setData(DATA_CLOUD_PROVIDER, provider);
                item.setText(provider.getDisplayName());
                item.setToolTipText(provider.getDescription());
                item.setImage(DBeaverIcons.getImage(provider.getIcon()));

                if (currentCloudConfig != null && currentCloudConfig.getCloudProvider() == provider) {
                    // The edited configuration is cached on its tab so selecting it never creates
                    // a new one.
                    item.setData(DATA_CLOUD_CONFIGURATION, currentCloudConfig);
                }
                if (currentCloudConfig != null && currentCloudConfig.getCloudProvider() == provider) {
                    configFolder.setSelection(item);
                }
            }
        }
        if (configFolder.getSelection() == null) {
            // In create mode the first tab is selected, which belongs to the first registered
            // provider, the same one getActiveCloudProvider returns.
            configFolder.setSelection(0);
        }
        // Fills the fields and builds the editor for the selected tab, then notifies the listener
        // so the dialog's buttons reflect the initial state.
        resetToDefaults();

        setControl(composite);
        configFolder.setFocus();
    }

    void resetToDefaults() {
        showCloudConfiguration();
        if (propChangeListener != null) {
            propChangeListener.run();
        }
    }

    private CloudConfigurationDescriptor createCloudConfiguration(CloudProviderDescriptor cloudProvider, CPCloudConfigurationProvider<?> cfgProvider) throws DBException {
        CPCloudConfiguration cloudConfiguration;
        try {
            // The configuration class must have a public no-argument constructor; any failure is
            // wrapped in IllegalStateException, which is unchecked and so passes through the
            // callers' DBException handlers.
            cloudConfiguration = cfgProvider.getCloudConfigurationClass().getConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Can not create cloud configuration", e);
        }
        CloudConfigurationDescriptor cfg = new CloudConfigurationDescriptor(cloudProvider, cloudConfiguration);
        // A fresh cloud id comes from CPCloudUtils.generateCloudId, and the name is made unique
        // against the loaded configurations.
        cfg.getConfiguration().setCloudId(CPCloudUtils.generateCloudId(cloudProvider));
        cfg.getConfiguration().setCloudName(generateCloudName(cfg));

        return cfg;
    }

    public String generateCloudName(CloudConfigurationDescriptor cfg) {
        return generateCloudName(cfg.getCloudProvider());
    }

    public String generateCloudName(CloudProviderDescriptor cfg) {
        // Tries "<label> configuration", then adds " (1)", " (2)" and so on until no loaded
        // configuration has that name. For example, if "X configuration" and "X configuration (1)"
        // exist, i=0 and i=1 clash and "X configuration (2)" is returned. The loop ends because
        // the list is finite.
        for (int i = 0; ; i++) {
            String name = cfg.getLabel() + " configuration";
            if (i > 0) {
                name = name + " (" + i + ")";
            }
            for (CloudConfigurationDescriptor ccd : allConfigurations) {
                if (name.equals(ccd.getConfiguration().getCloudName())) {
                    name = null;
                    break;
                }
            }
            if (name != null) {
                return name;
            }
        }
    }

    private void showCloudConfiguration() {
        // In create mode with nothing chosen yet, a configuration is created for the first
        // registered provider, which is also the tab selected by default, and is cached on that tab.
        if (currentCloudConfig == null) {
            CloudProviderDescriptor cloudProvider = getActiveCloudProvider();
            CPCloudConfigurationProvider<?> cfgProvider = getCloudConfigurationProvider(null);
            if (cloudProvider != null && cfgProvider != null) {
                try {
                    currentCloudConfig = createCloudConfiguration(cloudProvider, cfgProvider);
                    configFolder.getSelection().setData(DATA_CLOUD_CONFIGURATION, currentCloudConfig);
                } catch (DBException e) {
                    DBWorkbench.getPlatformUI().showError(
                        CloudUIMessages.cloud_configuration_error_title,
                        CloudUIMessages.cloud_configuration_load_error_message,
                        e);
                }
            }
        }

        if (currentCloudConfig == null) {
            return;
        }

        // A null name or id is shown as an empty field.
        configurationNameText.setText(CommonUtils.notEmpty(currentCloudConfig.getConfiguration().getCloudName()));
        configurationIdText.setText(CommonUtils.notEmpty(currentCloudConfig.getConfiguration().getCloudId()));
        // contains compares by cloud id, so the id stays editable only for a configuration not yet
        // in the loaded list, and it is locked after the first save adds it.
        configurationIdText.setEditable(!allConfigurations.contains(currentCloudConfig));
        configurationEnabledButton.setSelection(currentCloudConfig.getConfiguration().isEnabled());
        // The checkbox is locked only for an enabled default configuration, so a default one can
        // be switched on but not off.
        configurationEnabledButton.setEnabled(!currentCloudConfig.getConfiguration().isDefaultConfiguration() || !currentCloudConfig.getConfiguration().isEnabled());

        CTabItem tabItem = configFolder.getSelection();

        Composite editorPlaceholder = (Composite) tabItem.getControl();
        // Editors are built once per tab, so switching tabs keeps their state, and the fields
        // above are still refreshed on every switch.
        if (editorPlaceholder.getChildren().length > 0) {
            // Editor already created
            return;
        }

        CloudConfigurationEditorDescriptor cloudEditorDescriptor = CloudUIRegistry.getInstance().getConfigurationEditor(currentCloudConfig.getCloudProvider());
        if (cloudEditorDescriptor == null) {
            DBWorkbench.getPlatformUI().showError(
                CloudUIMessages.cloud_configuration_no_editor_title,
                NLS.bind(CloudUIMessages.cloud_configuration_no_editor_message, currentCloudConfig.getCloudProvider().getId()));
            return;
        }

        try {
            IObjectPropertyConfigurator<Object, CPCloudConfiguration> editorInstance = cloudEditorDescriptor.createInstance();
            // saveConfigurationFromUI and isComplete read the editor from this key; until it is
            // set the page never counts as complete.
            tabItem.setData("editor", editorInstance);
            // The editor receives the same listener, so its own changes also refresh the dialog's
            // buttons.
            editorInstance.createControl(editorPlaceholder, currentCloudConfig, propChangeListener);
            editorInstance.loadSettings(currentCloudConfig.getConfiguration());
            editorPlaceholder.layout(true, true);
        } catch (Exception e) {
            DBWorkbench.getPlatformUI().showError(
                CloudUIMessages.cloud_configuration_editor_error_title,
                CloudUIMessages.cloud_configuration_editor_error_message,
                e);
        }
    }

    private void saveConfigurationFromUI() {
        if (currentCloudConfig != null) {
            CTabItem tabItem = configFolder.getSelection();
            IObjectPropertyConfigurator<Object, CPCloudConfiguration> editorInstance = (IObjectPropertyConfigurator<Object, CPCloudConfiguration>) tabItem.getData("editor");
            // Two levels apply: the enabled flag is written whenever the page is complete, but the
            // id, name and editor settings only when the editor itself is complete. In edit mode
            // this lets a toggle of the enabled flag be saved even while the editor's settings are
            // incomplete.
            if (editorInstance != null && isComplete()) {
                CPCloudConfiguration cfg = currentCloudConfig.getConfiguration();
                if (cfg.isEnabled() != configurationEnabledButton.getSelection()) {
                    cfg.setEnabled(configurationEnabledButton.getSelection());
                }
                if (editorInstance.isComplete()) {
                    cfg.setCloudId(configurationIdText.getText());
                    cfg.setCloudName(configurationNameText.getText());
                    editorInstance.saveSettings(cfg);
                }
            }
        }
    }

    static CPCloudConfigurationProvider<?> getCloudConfigurationProvider(CloudConfigurationDescriptor config) {
        CPCloudConfigurationProvider<?> ccProvider;
        // A null descriptor means the first registered provider, and missing providers are
        // reported to the user. For a given descriptor the registry result is returned as is,
        // possibly null, which saveConfigurations skips silently.
        if (config == null) {
            CloudProviderDescriptor cloudProvider = getActiveCloudProvider();
            if (cloudProvider == null) {
                return null;
            }
            ccProvider = CloudProviderRegistry.getInstance().getConfigurationProvider(cloudProvider.getId());
            if (ccProvider == null) {
                DBWorkbench.getPlatformUI().showError(
                    CloudUIMessages.cloud_configuration_invalid_provider_title,
                    CloudUIMessages.cloud_configuration_provider_create_error_message);
                return null;
            }
        } else {
            ccProvider = CloudProviderRegistry.getInstance().getConfigurationProvider(config.getCloudProvider().getId());
        }
        return ccProvider;
    }

    private static CloudProviderDescriptor getActiveCloudProvider() {
        List<CloudProviderDescriptor> cloudProviders = CloudProviderRegistry.getInstance().getCloudProviders();
        if (cloudProviders.isEmpty()) {
            DBWorkbench.getPlatformUI().showError(
                CloudUIMessages.cloud_configuration_no_provider_title,
                CloudUIMessages.cloud_configuration_no_provider_message);
            return null;
        }
        // Uses List.getFirst, so the first registered provider counts as the active one.
        return cloudProviders.getFirst();
    }

    public boolean saveConfigurations() {
        saveConfigurationFromUI();

        if (createConfiguration) {
            // The new configuration joins the list here so that it is written together with its
            // provider's existing configurations.
            allConfigurations.add(currentCloudConfig);
            createConfiguration = false;
        }

        List<CloudConfigurationDescriptor> configurationsToSave = new ArrayList<>();
        for (CloudConfigurationDescriptor cfgDesc : allConfigurations) {
            // Only configurations of the current provider are written, compared by descriptor
            // identity.
            if (cfgDesc.getCloudProvider() == currentCloudConfig.getCloudProvider()) {
                // An entry with the same cloud id is replaced by the edited instance, so the
                // form's values win over the copy loaded at construction.
                configurationsToSave.add(cfgDesc.equals(currentCloudConfig) ? currentCloudConfig : cfgDesc);
            }
        }

        // A usage event tagged with the provider id is recorded on every save, edits included.
        CloudFeature.CLOUD_CONFIGURATION_CREATE.use(Map.of("origin", "cloud." + currentCloudConfig.getCloudProvider().getId()));
        return saveConfigurations(configurationsToSave);
    }

    public static boolean saveConfigurations(Collection<CloudConfigurationDescriptor> configurations) {
        // Groups configurations by their configuration provider, and LinkedHashMap keeps the order
        // in which providers first appear.
        Map<CPCloudConfigurationProvider<?>, List<CPCloudConfiguration>> configMap = new LinkedHashMap<>();
        for (CloudConfigurationDescriptor ccd : configurations) {
            CPCloudConfigurationProvider<?> ccp = getCloudConfigurationProvider(ccd);
            if (ccp != null) {
                configMap.computeIfAbsent(ccp, c -> new ArrayList<>()).add(ccd.getConfiguration());
            }
        }
        for (CPCloudConfigurationProvider ccpc : configMap.keySet()) {
            List<CPCloudConfiguration> list = configMap.get(ccpc);
            Map<String, CPCloud<?, ?>> activeClouds = new HashMap<>();
            for (CPCloudConfiguration cfg : list) {
                if (!cfg.isEnabled()) {
                    // Save active sessions of now-disabled clouds - we will need to close them after save
                    try {
                        CPCloud<?, ?> cloud = CPCloudUtils.getCloud(null, cfg.getCloudId(), null);
                        if (cloud != null) {
                            activeClouds.put(cfg.getCloudId(), cloud);
                        }
                    } catch (DBException e) {
                        DBWorkbench.getPlatformUI().showError(
                            CloudUIMessages.cloud_configurator_dialog_button_refresh_session,
                            CloudUIMessages.cloud_session_find_error_message,
                            e);
                    }
                }
            }

            try {
                // A failed write ends the whole save with false: later providers are not written
                // and no sessions are refreshed.
                ccpc.saveCloudConfigurations(list);
            } catch (DBException e) {
                DBWorkbench.getPlatformUI().showError(
                    CloudUIMessages.cloud_configuration_save_title,
                    CloudUIMessages.cloud_configuration_save_error_message,
                    e);
                return false;
            }

            for (CPCloudConfiguration cc : list) {
                // Configurations without an id cannot be looked up as clouds, so session handling
                // skips them.
                if (cc.getCloudId() == null) {
                    continue;
                }
                try {
                    // Enabled clouds are looked up fresh after the write, while disabled ones come
                    // from the lookup taken before it.
                    CPCloud<?, ?> cloud = cc.isEnabled() ? CPCloudUtils.getCloud(null, cc.getCloudId(), null) : activeClouds.get(cc.getCloudId());

                    if (cloud instanceof CPCloudSessionManager) {
                        CPCloudSession<?> activeSession = ((CPCloudSessionManager) cloud).getActiveSession();
                        if (activeSession != null) {
                            // Any active session is closed; for an enabled cloud a new space
                            // session is then requested so it picks up the saved settings, and a
                            // disabled cloud is left closed.
                            activeSession.closeSession();
                            if (cc.isEnabled()) {
                                DBWorkbench.getPlatform().getWorkspace().getAuthContext().getSpaceSession(new VoidProgressMonitor(), cloud, true);
                            }
                        }
                    }
                } catch (DBException e) {
                    // Session errors are shown per configuration and the loop continues, so the
                    // method still returns true once all writes succeeded.
                    DBWorkbench.getPlatformUI().showError(
                        CloudUIMessages.cloud_configurator_dialog_button_refresh_session,
                        CloudUIMessages.cloud_session_reopen_error_message,
                        e);
                }
            }
        }

        return true;
    }

    public boolean isComplete() {
        CTabItem tabItem = configFolder.getSelection();
        IObjectPropertyConfigurator<Object, CPCloudConfiguration> editorInstance = (IObjectPropertyConfigurator<Object, CPCloudConfiguration>) tabItem.getData("editor");
        // Complete when the tab has an editor and either the editor reports itself complete or,
        // when not in create mode, the enabled checkbox differs from the stored flag. For example,
        // an existing configuration with an incomplete editor becomes savable once its enabled box
        // is toggled.
        return (editorInstance != null && (editorInstance.isComplete() || (!createConfiguration &&
                currentCloudConfig != null &&
                configurationEnabledButton.getSelection() != currentCloudConfig.getConfiguration().isEnabled())));
    }

}
