/* Stand-in for the host application: an AI credentials provider, from an element
   <provider id label configurator engines/> of extension point "org.jkiss.dbeaver.ai.credentialsProvider". */
package org.jkiss.dbeaver.model.ai.registry;

import org.eclipse.core.runtime.IConfigurationElement;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.impl.AbstractContextDescriptor;

public class DBACredentialsProviderDescriptor extends AbstractContextDescriptor {
    private final String label;
    private final ObjectType configurator;

    public DBACredentialsProviderDescriptor(IConfigurationElement config) {
        super(config);
        this.label = config.getAttribute("label");
        this.configurator = new ObjectType(this, config.getAttribute("configurator"));
    }

    public String getLabel() {
        return label;
    }

    @SuppressWarnings("unchecked")
    public <T> T createConfigurator() throws DBException {
        return (T) configurator.createInstance(Object.class);
    }
}
