/*
 * Lazily created singleton that scans the extension registry once for configurator editor
 * contributions and keeps a descriptor for each "editor" element. Callers look up the editor for a
 * cloud provider, which compares each editor's cloud attribute with the provider id.
 */
package com.renritor.cloud.registry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.jkiss.dbeaver.Log;
import org.jkiss.utils.CommonUtils;

public class CloudUIRegistry {

    private static final Log log = Log.getLog(CloudUIRegistry.class);

    private static final String CLOUD_CONFIGURATION_EDITOR_EXTENSION_ID = "com.renritor.cloud.ui.configuratorEditor";
    private static final String TAG_CONFIGURATION_EDITOR = "editor";

    private static CloudUIRegistry instance;

    /**
     * Synchronized so that concurrent first calls build only one instance; because the registry is
     * scanned once here, extensions added later are never picked up.
     */
    public synchronized static CloudUIRegistry getInstance() {
        if (instance == null) {
            instance = new CloudUIRegistry(Platform.getExtensionRegistry());
        }
        return instance;
    }

    private List<CloudConfigurationEditorDescriptor> configurationEditors = new ArrayList<>();

    private CloudUIRegistry(IExtensionRegistry registry) {
        IConfigurationElement[] extElements = registry.getConfigurationElementsFor(CLOUD_CONFIGURATION_EDITOR_EXTENSION_ID);
        for (IConfigurationElement ext : extElements) {
            // Elements with any other tag name under this extension point are skipped.
            if (TAG_CONFIGURATION_EDITOR.equals(ext.getName())) {
                CloudConfigurationEditorDescriptor editorDescriptor = new CloudConfigurationEditorDescriptor(ext);
                configurationEditors.add(editorDescriptor);
            }
        }
    }

    public List<CloudConfigurationEditorDescriptor> getConfigurationEditors() {
        // Returns the internal list itself, so changes made by a caller alter what later lookups
        // see.
        return configurationEditors;
    }

    /**
     * Scans in extension order and returns the first editor whose cloud id equals the provider id,
     * or null when none matches.
     */
    public CloudConfigurationEditorDescriptor getConfigurationEditor(CloudProviderDescriptor cloudProvider) {
        for (CloudConfigurationEditorDescriptor editor : configurationEditors) {
            if (CommonUtils.equalObjects(editor.getCloudId(), cloudProvider.getId())) {
                return editor;
            }
        }
        return null;
    }
}
