/* Stand-in for the host application: navigator helpers. */
package org.jkiss.dbeaver.model.navigator;

import org.jkiss.dbeaver.runtime.DBWorkbench;

public class DBNUtils {
    public static DBNDatabaseNode getNodeByObject(Object object) {
        return DBWorkbench.getPlatform().getNavigatorModel().getNodeByObject(object);
    }
}
