/* Stand-in for the host application: any object of the host model. */
package org.jkiss.dbeaver.model;

public interface DBPObject {
}
