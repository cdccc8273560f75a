/*
 * Lets a user pick which cloud supplies credentials for an AI engine. After createControl builds a
 * CloudSelector, loadEngineSpecificParameters stores the engine ID and fills the selector with the
 * IDs of the clouds that CloudCredentialsProvider reports for that engine. loadSettings then
 * preselects the cloud of an existing CloudCredentialsProvider, and saveSettings writes a new
 * provider built from the current selection and the stored engine ID. The selector and the engine
 * ID are shared state between these calls, so both must be set before saveSettings runs.
 */
package com.renritor.cloud.ui.ai;

import com.renritor.cloud.ai.CloudCredentialsProvider;
import com.renritor.cloud.model.CPCloud;
import com.renritor.cloud.ui.internal.CloudUIMessages;
import com.renritor.model.ai.auth.IAdvancedEngineProperties;
import com.renritor.ui.ai.auth.AIAuthProviderConfigurator;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.ai.registry.DBACredentialsProviderDescriptor;
import org.jkiss.dbeaver.model.impl.auth.AuthModelDatabaseNativeCredentials;
import org.jkiss.dbeaver.runtime.DBWorkbench;

public class AICloudConfigurator implements AIAuthProviderConfigurator<IAdvancedEngineProperties<AuthModelDatabaseNativeCredentials>> {

    private static final Log log = Log.getLog(AICloudConfigurator.class);

    private CloudSelector cloudSelector;
    private String engineID;

    @Override
    public void saveSettings(IAdvancedEngineProperties<AuthModelDatabaseNativeCredentials> settings) {
        // A new provider is built on each save; if nothing has been picked, the selected cloud
        // passed in is null, which isComplete reports as incomplete.
        CloudCredentialsProvider credentialsProvider =
            new CloudCredentialsProvider(cloudSelector.getSelectedCloud(), engineID);
        settings.setAuthProvider(credentialsProvider);
    }

    @Override
    public void resetSettings(IAdvancedEngineProperties<AuthModelDatabaseNativeCredentials> aiProperties) {
    }

    @Override
    public void createControl(Composite parent, DBACredentialsProviderDescriptor auth, Runnable propertyChangeListener) {
        cloudSelector = new CloudSelector();
        cloudSelector.createComposite(parent);
    }

    @Override
    public void loadSettings(IAdvancedEngineProperties<AuthModelDatabaseNativeCredentials> settings) {

        // With no options loaded, the user is shown an error and no earlier selection is restored.
        if (cloudSelector.getCloudOptions() == null || cloudSelector.getCloudOptions().isEmpty()) {
            DBWorkbench.getPlatformUI().showError(CloudUIMessages.secret_manager_cloud_configurator_label,
                    CloudUIMessages.cloud_engine_no_clouds_message);
            return;
        }

        try {
            // Only a provider of the cloud type carries a cloud ID; any other provider leaves the
            // selector unchanged, and selectCloud ignores an ID that is not among the loaded
            // options.
            if (settings.getCredentialsProvider() instanceof CloudCredentialsProvider cloudAuth) {
                String cloudId = cloudAuth.getCloudId();
                cloudSelector.selectCloud(cloudId);
            }

        } catch (DBException e) {
            log.error(e);
        }
    }

    public void loadEngineSpecificParameters(String engineId) {
        this.engineID = engineId;
        listAvailableClouds(engineId);
    }

    private void listAvailableClouds(String engineId) {

        List<? extends CPCloud<?, ?>> allClouds;

        // get clouds which supports AI for current engine
        try {
            allClouds = getAvailableClouds(engineId);
        } catch (DBException e) {
            // On a load failure the error is shown and the selector keeps whatever options it had
            // before.
            DBWorkbench.getPlatformUI().showError(CloudUIMessages.secret_manager_cloud_configurator_label,
                    CloudUIMessages.cloud_engine_load_error_message, e);
            return;
        }

        // Options are cloud IDs in the order returned, so a combo index maps straight to a
        // position in this list.
        List<String> cloudOptions = allClouds.stream().map(CPCloud::getCloudId).toList();

        cloudSelector.loadCloudOptions(cloudOptions);
    }

    private List<? extends CPCloud<?, ?>> getAvailableClouds(String engineId) throws DBException {
        return CloudCredentialsProvider.getAvailableClouds(engineId);
    }

    /**
     * True once the user has picked an entry in the combo or loadSettings has restored one.
     */
    public boolean isComplete() {
        return cloudSelector.getSelectedCloud() != null;
    }
}
