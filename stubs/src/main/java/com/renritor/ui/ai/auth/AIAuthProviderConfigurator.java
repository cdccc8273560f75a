/* Stand-in for the host application: UI part of an AI credentials provider in the AI settings. */
package com.renritor.ui.ai.auth;

import org.eclipse.swt.widgets.Composite;
import org.jkiss.dbeaver.model.ai.registry.DBACredentialsProviderDescriptor;

public interface AIAuthProviderConfigurator<SETTINGS> {
    void createControl(Composite parent, DBACredentialsProviderDescriptor provider, Runnable propertyChangeListener);

    void loadSettings(SETTINGS settings);

    void saveSettings(SETTINGS settings);

    void resetSettings(SETTINGS settings);

    /** Called by the host after createControl and before loadSettings with the edited engine. */
    default void loadEngineSpecificParameters(String engineId) {
    }

    default boolean isComplete() {
        return true;
    }
}
