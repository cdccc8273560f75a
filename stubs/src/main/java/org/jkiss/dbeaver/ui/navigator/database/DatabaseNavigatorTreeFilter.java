/* Stand-in for the host application: tells a navigator tree what to expand and what its filter text matches. */
package org.jkiss.dbeaver.ui.navigator.database;

public class DatabaseNavigatorTreeFilter {

    /** A leaf object is never expanded in the tree. */
    public boolean isLeafObject(Object object) {
        return false;
    }

    /** Whether the filter text applies to this object (others are containers). */
    public boolean filterObjectByPattern(Object object) {
        return true;
    }

    /** When true, a container stays visible under a filter text only if it holds a matching object. */
    public boolean isConnectionsOnly() {
        return false;
    }
}
