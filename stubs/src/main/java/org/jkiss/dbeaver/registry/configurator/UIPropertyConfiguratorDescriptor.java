/* Stand-in for the host application: names the UI configurator of an object class. */
package org.jkiss.dbeaver.registry.configurator;

import org.eclipse.core.runtime.IConfigurationElement;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.impl.AbstractContextDescriptor;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;

public class UIPropertyConfiguratorDescriptor extends AbstractContextDescriptor {
    private final String objectClassName;
    private final ObjectType uiConfigType;

    UIPropertyConfiguratorDescriptor(IConfigurationElement config) {
        super(config);
        this.objectClassName = config.getAttribute("class");
        this.uiConfigType = new ObjectType(this, config.getAttribute("uiClass"));
    }

    public String getObjectClassName() {
        return objectClassName;
    }

    /** A new configurator instance each call. */
    @SuppressWarnings("unchecked")
    public <OBJECT, SETTINGS> IObjectPropertyConfigurator<OBJECT, SETTINGS> createConfigurator() throws DBException {
        return uiConfigType.createInstance(IObjectPropertyConfigurator.class);
    }
}
