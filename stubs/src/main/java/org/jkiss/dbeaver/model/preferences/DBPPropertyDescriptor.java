/* Stand-in for the host application: a property of an object shown in a form. */
package org.jkiss.dbeaver.model.preferences;

public interface DBPPropertyDescriptor {
    String getId();
    String getDisplayName();
    String getDescription();
}
