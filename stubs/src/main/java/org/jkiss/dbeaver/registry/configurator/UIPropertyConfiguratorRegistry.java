/* Stand-in for the host application: the UI configurators of extension point "org.jkiss.dbeaver.ui.propertyConfigurator". */
package org.jkiss.dbeaver.registry.configurator;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class UIPropertyConfiguratorRegistry {
    private static UIPropertyConfiguratorRegistry instance;

    private final Map<String, UIPropertyConfiguratorDescriptor> descriptors = new HashMap<>();

    public static synchronized UIPropertyConfiguratorRegistry getInstance() {
        if (instance == null) {
            instance = new UIPropertyConfiguratorRegistry();
        }
        return instance;
    }

    /** Reads every <propertyConfigurator class="object class" uiClass="configurator class"/>. */
    private UIPropertyConfiguratorRegistry() {
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.jkiss.dbeaver.ui.propertyConfigurator")) {
            UIPropertyConfiguratorDescriptor descriptor = new UIPropertyConfiguratorDescriptor(element);
            descriptors.put(descriptor.getObjectClassName(), descriptor);
        }
    }

    /** The configurator for objects of the named class, or null. */
    public UIPropertyConfiguratorDescriptor getDescriptor(String objectClassName) {
        return descriptors.get(objectClassName);
    }
}
