/*
 * Lets the user pick one cloud configuration of a given class for a parameters object through a
 * read-only combo. loadSettings fills the combo from all descriptors, keeping enabled
 * configurations plus the one the parameters already reference even if it is disabled. It then
 * preselects the referenced cloud or, when no cloud id is set, the first entry. The chosen
 * configuration is kept in selectedCloud, saveSettings writes its id back, and subclasses react to
 * changes through onCloudChange.
 */
package com.renritor.cloud.ui.provider;

import com.renritor.cloud.model.CPCloudConfiguration;
import com.renritor.cloud.model.DBPCloudParametersConfiguration;
import com.renritor.cloud.ui.explorer.CloudConfigurationDescriptor;
import com.renritor.cloud.ui.internal.CloudUIMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;
import org.jkiss.dbeaver.ui.UIUtils;

public abstract class BaseCloudParametersProviderEditor<
    CLOUD_CONFIG extends CPCloudConfiguration,
    PARAMETERS extends DBPCloudParametersConfiguration
    >
    implements IObjectPropertyConfigurator<PARAMETERS, PARAMETERS> {

    /**
     * Kept in the same order as the combo items, so a combo selection index maps directly to a
     * configuration.
     */
    private final List<CLOUD_CONFIG> cloudConfigurations = new ArrayList<>();
    private final Class<CLOUD_CONFIG> cloudClass;

    private Combo cloudCombo;
    private PARAMETERS currentParameters;
    private CLOUD_CONFIG selectedCloud;

    public BaseCloudParametersProviderEditor(Class<CLOUD_CONFIG> cloudClass) {
        this.cloudClass = cloudClass;
    }

    @Override
    public void createControl(Composite parent, PARAMETERS object, Runnable propertyChangeListener) {
        cloudCombo = UIUtils.createLabelCombo(parent, "Cloud", "", SWT.READ_ONLY | SWT.SINGLE);

        cloudCombo.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            // Relies on the list and the combo items staying parallel, which loadSettings ensures
            // by clearing and refilling both together.
            selectedCloud = cloudConfigurations.get(cloudCombo.getSelectionIndex());
            onCloudChange(selectedCloud);
            propertyChangeListener.run();
        }));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void loadSettings(PARAMETERS parameters) {
        currentParameters = parameters;
        cloudCombo.removeAll();
        cloudConfigurations.clear();

        try {
            for (CloudConfigurationDescriptor cloudConfig : CloudConfigurationDescriptor.getAllCloudConfigurations()) {
                // Example: if the parameters point at a disabled cloud, that cloud is still listed
                // so the existing choice remains visible, while every other disabled cloud of this
                // class is left out.
                if (cloudClass.isAssignableFrom(cloudConfig.getConfiguration().getClass())
                    && (cloudConfig.getConfiguration().isEnabled() || Objects.equals(cloudConfig.getConfiguration().getCloudId(), parameters.getCloudId()))) {
                    cloudConfigurations.add((CLOUD_CONFIG) cloudConfig.getConfiguration());
                }
            }
            // If the referenced id matches none of the listed configurations, selectedCloud stays
            // null and the combo shows no selection, because the first-entry default below applies
            // only when no id is set.
            selectedCloud = parameters.getCloudId() == null ? null : cloudConfigurations.stream().filter(c -> Objects.equals(c.getCloudId(), parameters.getCloudId())).findFirst().orElse(null);
            for (CPCloudConfiguration cc : cloudConfigurations) {
                cloudCombo.add(cc.getCloudName());
            }
            if (selectedCloud == null && parameters.getCloudId() == null && !cloudConfigurations.isEmpty()) {
                selectedCloud = cloudConfigurations.getFirst();
            }
            if (selectedCloud != null) {
                cloudCombo.setText(selectedCloud.getCloudName());
            }
        } catch (DBException e) {
            DBWorkbench.getPlatformUI().showError(CloudUIMessages.cloud_configuration_error_title, CloudUIMessages.cloud_configuration_load_error_message, e);
        }
    }

    @Override
    public void saveSettings(PARAMETERS parameters) {
        // With nothing selected, the cloud id already in the parameters is kept unchanged.
        if (this.selectedCloud != null) {
            parameters.setCloudId(this.selectedCloud.getCloudId());
        }
    }

    @Override
    public void resetSettings(PARAMETERS parameters) {

    }

    @Override
    public boolean isComplete() {
        // Also complete when nothing is selected but the parameters already carry a cloud id, for
        // example one whose configuration is not in the list.
        return this.selectedCloud != null || currentParameters != null && currentParameters.getCloudId() != null;
    }


    public PARAMETERS getCurrentParameters() {
        return currentParameters;
    }

    protected CLOUD_CONFIG getCurrentCloud() {
        return selectedCloud;
    }

    protected void onCloudChange(CLOUD_CONFIG selectedCloud) {

    }

}
