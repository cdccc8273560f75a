/*
 * Edits secret-manager cloud parameters in one of two modes: picking an existing cloud
 * configuration, or entering a full new one. Each mode has its own inner configurator, and both
 * inner configurators build their panels inside a StackLayout. Two radio buttons set the shared
 * isSelectCloud flag, which decides the visible panel. The same flag routes save, reset and
 * completeness checks to one configurator only, while loadSettings feeds both. createControl must
 * run before any other call, because the other methods use the widgets and panels it creates.
 */
package com.renritor.cloud.ui.provider;

import com.renritor.cloud.model.DBPCloudParametersConfiguration;
import com.renritor.cloud.ui.internal.CloudUIMessages;
import com.renritor.model.datasource.parameters.DBPParametersConfiguration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.ui.BaseThemeSettings;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;
import org.jkiss.dbeaver.ui.UIUtils;

/**
 * Aggregator provider-configurator with switching possibility for cloud-based secret providers
 */
public abstract class BaseSecretManagerCloudParametersProviderConfigurator<CLOUDCONFIG extends DBPParametersConfiguration> implements IObjectPropertyConfigurator<CLOUDCONFIG, CLOUDCONFIG> {
    private Button fullCloudConfigRadio;
    private Button selectCloudRadio;
    private Composite stackComposite;
    private StackLayout stackLayout;
    private Composite fullCloudConfigPanel;
    private Composite selectCloudPanel;
    private boolean isSelectCloud;
    private final IObjectPropertyConfigurator<? super CLOUDCONFIG, ? super CLOUDCONFIG> fullCloudConfigurator;
    private final IObjectPropertyConfigurator<? super CLOUDCONFIG, ? super CLOUDCONFIG> selectCloudConfigurator;

    public BaseSecretManagerCloudParametersProviderConfigurator(
        @NotNull IObjectPropertyConfigurator<? super CLOUDCONFIG, ? super CLOUDCONFIG> fullCloudConfigurator,
        @NotNull IObjectPropertyConfigurator<? super CLOUDCONFIG, ? super CLOUDCONFIG> selectCloudConfigurator) {
        this.fullCloudConfigurator = fullCloudConfigurator;
        this.selectCloudConfigurator = selectCloudConfigurator;
    }

    /**
     * Builds the header and the radio row, then the stack with both panels, then picks the
     * starting mode. The stack composite must exist before the two panels are created inside it.
     * Each inner configurator gets the same object and listener, so either panel can report edits.
     */
    @Override
    public void createControl(
        Composite parent,
        CLOUDCONFIG object,
        Runnable propertyChangeListener
    ) {
        Composite cloudConfigGroup = createHeaderPanel(parent);
        Composite cloudContent = UIUtils.createComposite(cloudConfigGroup, 1);
        GridData contentData = new GridData(SWT.FILL, SWT.FILL, true, true);
        cloudContent.setLayoutData(contentData);
        GridLayout contentLayout = (GridLayout) cloudContent.getLayout();
        contentLayout.marginLeft = 10;

        setRadioButtons(cloudContent, propertyChangeListener);
        setStackComposite(cloudContent);

        selectCloudPanel = UIUtils.createComposite(stackComposite, 2);
        selectCloudConfigurator.createControl(selectCloudPanel, object, propertyChangeListener);

        fullCloudConfigPanel = UIUtils.createComposite(stackComposite, 2);
        fullCloudConfigurator.createControl(fullCloudConfigPanel, object, propertyChangeListener);

        // A null object starts in the select-existing mode. Setting a radio selection in code
        // fires no selection event, so the flag and refreshView are applied here directly.
        isSelectCloud = object == null || isInitialSelectCloud(object);
        fullCloudConfigRadio.setSelection(!isSelectCloud);
        selectCloudRadio.setSelection(isSelectCloud);
        refreshView();
    }

    private Composite createHeaderPanel(Composite parent) {
        Composite cloudConfigGroup = UIUtils.createComposite(parent, 1);
        GridData groupData = new GridData(SWT.FILL, SWT.TOP, true, false);
        // The group spans two columns of the parent grid and stays at its natural height (no
        // vertical grab).
        groupData.horizontalSpan = 2;
        cloudConfigGroup.setLayoutData(groupData);
        Composite header = UIUtils.createComposite(cloudConfigGroup, 2);
        header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Label cloudConfigLabel = UIUtils.createControlLabel(header, CloudUIMessages.secret_manager_cloud_configurator_label);
        cloudConfigLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        cloudConfigLabel.setFont(BaseThemeSettings.instance.baseFontBold);
        Label separator = new Label(header, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return cloudConfigGroup;
    }

    protected void setStackComposite(Composite parent) {
        stackComposite = new Composite(parent, SWT.NONE);
        GridData stackGD = new GridData(SWT.FILL, SWT.FILL, true, true);
        stackComposite.setLayoutData(stackGD);
        stackLayout = new StackLayout();
        stackComposite.setLayout(stackLayout);
    }

    private void setRadioButtons(Composite parent, Runnable propertyChangeListener) {
        Composite selector = UIUtils.createComposite(parent, 2);
        selector.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        GridLayout selectorLayout = (GridLayout) selector.getLayout();
        selectorLayout.marginTop = 5;
        selectorLayout.horizontalSpacing = 15;
        selectorLayout.marginBottom = 5;

        // In SWT a radio group sends a selection event to the button being turned off as well as
        // the one turned on. The getSelection check lets only the newly chosen button change the
        // mode and notify the listener.
        selectCloudRadio = UIUtils.createRadioButton(
            selector,
            CloudUIMessages.secret_manager_cloud_configurator_radio_existing_config,
            false,
            SelectionListener.widgetSelectedAdapter(e -> {
                if (selectCloudRadio.getSelection()) {
                    isSelectCloud = true;
                    refreshView();
                    propertyChangeListener.run();
                }
            })
        );
        fullCloudConfigRadio = UIUtils.createRadioButton(
            selector,
            CloudUIMessages.secret_manager_cloud_configurator_radio_new_config,
            false,
            SelectionListener.widgetSelectedAdapter(e -> {
                if (fullCloudConfigRadio.getSelection()) {
                    isSelectCloud = false;
                    refreshView();
                    propertyChangeListener.run();
                }
            })
        );
    }

    /**
     * Decides the starting mode for a non-null configuration; true shows the existing-cloud panel.
     */
    protected abstract boolean isInitialSelectCloud(CLOUDCONFIG cloudConfig);

    private void refreshView() {
        // Only topControl is drawn by a StackLayout. The layout(true, true) call is needed to
        // re-layout the stack and its descendants so the switch shows at once.
        stackLayout.topControl = isSelectCloud ? selectCloudPanel : fullCloudConfigPanel;
        stackComposite.layout(true, true);
    }

    @Override
    public void loadSettings(CLOUDCONFIG cloudconfig) {
        // Both configurators are loaded so that either panel holds current values if the user
        // switches modes later.
        fullCloudConfigurator.loadSettings(cloudconfig);
        selectCloudConfigurator.loadSettings(cloudconfig);
    }

    @Override
    public void saveSettings(CLOUDCONFIG cloudconfig) {
        // In full-configuration mode the cloud id is cleared before the full configurator writes
        // its values. Configurations that do not implement DBPCloudParametersConfiguration are
        // passed on unchanged.
        if (!isSelectCloud && cloudconfig instanceof DBPCloudParametersConfiguration cloudWithId) {
            cloudWithId.setCloudId(null);
        }
        getActiveConfigurator().saveSettings(cloudconfig);
    }

    @Override
    public void resetSettings(CLOUDCONFIG cloudconfig) {
        getActiveConfigurator().resetSettings(cloudconfig);
    }

    @Override
    public boolean isComplete() {
        return getActiveConfigurator().isComplete();
    }

    @NotNull
    protected IObjectPropertyConfigurator<? super CLOUDCONFIG, ? super CLOUDCONFIG> getActiveConfigurator() {
        // Reads the flag set by the radio buttons; before createControl runs the flag is false, so
        // the full configurator is returned.
        return isSelectCloud ? selectCloudConfigurator : fullCloudConfigurator;
    }
}
