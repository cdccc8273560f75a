/* Stand-in for the host application: an object with a name. */
package org.jkiss.dbeaver.model;

public interface DBPNamedObject extends DBPObject {
    String getName();
}
