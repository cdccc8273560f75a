/*
 * Wraps one plugin extension element that describes a cloud configuration editor, keeping its id
 * and the id of the cloud it serves, and creates the editor object only when createInstance is
 * called.
 */
package com.renritor.cloud.ui.registry;

import com.renritor.cloud.model.CPCloudConfiguration;

import org.eclipse.core.runtime.IConfigurationElement;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.impl.AbstractContextDescriptor;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;

public class CloudConfigurationEditorDescriptor extends AbstractContextDescriptor
{
    private static final Log log = Log.getLog(CloudConfigurationEditorDescriptor.class);

    private final String id;
    private final String cloudId;
    /**
     * Holds the class name from the class attribute; no editor object exists until createInstance
     * runs.
     */
    private final ObjectType implClass;

    CloudConfigurationEditorDescriptor(IConfigurationElement config) {
        super(config);
        this.id = config.getAttribute("id");
        // CloudUIRegistry.getConfigurationEditor matches this value against a provider id; it is
        // null when the attribute is absent.
        this.cloudId = config.getAttribute("cloud");
        this.implClass = new ObjectType(this, config.getAttribute("class"));
    }

    public String getId() {
        return id;
    }

    public String getCloudId() {
        return cloudId;
    }

    /**
     * Asks implClass for an object of the named class, typed as IObjectPropertyConfigurator.
     */
    public synchronized IObjectPropertyConfigurator<Object, CPCloudConfiguration> createInstance()
        throws DBException
    {
        return implClass.createInstance(IObjectPropertyConfigurator.class);
    }

    @Override
    public String toString()
    {
        return id;
    }

}
