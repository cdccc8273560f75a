/*
 * Builds one shared registry of cloud configuration editor descriptors from the platform extension
 * registry, then finds the editor for a given cloud provider. The first getInstance call scans the
 * extension point, and later lookups search that fixed list.
 */
package com.renritor.cloud.ui.registry;

import com.renritor.cloud.registry.CloudProviderDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.jkiss.dbeaver.Log;
import org.jkiss.utils.CommonUtils;

public class CloudUIRegistry
{
    private static final Log log = Log.getLog(CloudUIRegistry.class);
    private static final String  CLOUD_CONFIGURATION_EDITOR_EXTENSION_ID = "com.renritor.cloud.ui.configuratorEditor"; //$NON-NLS-1$
    private static final String  TAG_CONFIGURATION_EDITOR = "editor"; //$NON-NLS-1$

    /**
     * Created once under the class lock in getInstance and never replaced, so the list reflects
     * the registry at first use.
     */
    private static CloudUIRegistry instance = null;

    public synchronized static CloudUIRegistry getInstance() {
        if (instance == null) {
            instance = new CloudUIRegistry(Platform.getExtensionRegistry());
        }
        return instance;
    }

    private final List<CloudConfigurationEditorDescriptor> configurationEditors = new ArrayList<>();

    private CloudUIRegistry(IExtensionRegistry registry) {
        // Load ui editors
        IConfigurationElement[] extElements = registry.getConfigurationElementsFor(CLOUD_CONFIGURATION_EDITOR_EXTENSION_ID);
        for (IConfigurationElement ext : extElements) {
            // Elements with any other name are skipped.
            if (TAG_CONFIGURATION_EDITOR.equals(ext.getName())) {
                CloudConfigurationEditorDescriptor editorDescriptor = new CloudConfigurationEditorDescriptor(ext);
                configurationEditors.add(editorDescriptor);
            }
        }
    }

    public List<CloudConfigurationEditorDescriptor> getConfigurationEditors() {
        // Returns the internal list itself, not a copy.
        return configurationEditors;
    }

    public CloudConfigurationEditorDescriptor getConfigurationEditor(CloudProviderDescriptor cloudProvider) {
        // Linear search where the first match wins; equalObjects also matches two nulls, so a
        // descriptor with no cloud attribute matches a provider whose id is null.
        for (CloudConfigurationEditorDescriptor editor : configurationEditors) {
            if (CommonUtils.equalObjects(editor.getCloudId(), cloudProvider.getId())) {
                return editor;
            }
        }
        // Null means no editor is registered for this provider.
        return null;
    }
}
