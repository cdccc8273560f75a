/* Stand-in for the host application: a descriptor made from one extension element. */
package org.jkiss.dbeaver.model.impl;

import org.eclipse.core.runtime.IConfigurationElement;

public abstract class AbstractContextDescriptor extends AbstractDescriptor {
    protected AbstractContextDescriptor(IConfigurationElement config) {
    }
}
