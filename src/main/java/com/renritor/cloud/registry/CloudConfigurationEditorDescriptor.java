/*
 * Wraps one editor contributed through the plugin extension registry. It reads the id, cloud and
 * class attributes of its configuration element and builds an IObjectPropertyConfigurator for
 * CPCloudConfiguration from the class name on demand. CloudUIRegistry creates these descriptors
 * and matches them to a cloud provider through the cloud attribute.
 */
package com.renritor.cloud.registry;

import com.renritor.cloud.model.CPCloudConfiguration;

import org.eclipse.core.runtime.IConfigurationElement;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.impl.AbstractContextDescriptor;
import org.jkiss.dbeaver.model.impl.AbstractDescriptor;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;

public class CloudConfigurationEditorDescriptor extends AbstractContextDescriptor {

    private static final Log log = Log.getLog(CloudConfigurationEditorDescriptor.class);
    private final String id;
    private final String cloudId;
    private final AbstractDescriptor.ObjectType implClass;

    /**
     * Package-private, so only registry code builds descriptors; an attribute absent from the
     * element is stored as null.
     */
    CloudConfigurationEditorDescriptor(IConfigurationElement config) {
        super(config);
        this.id = config.getAttribute("id");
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
     * Synchronized so concurrent callers create instances one at a time; the raw interface result
     * is returned under the generic type unchecked, and a failure to load or create the class
     * surfaces as DBException.
     */
    public synchronized IObjectPropertyConfigurator<Object, CPCloudConfiguration> createInstance() throws DBException {
        return implClass.createInstance(IObjectPropertyConfigurator.class);
    }

    @Override
    public String toString() {
        return id;
    }
}
