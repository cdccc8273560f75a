/* Stand-in for the host application: the running application. */
package org.jkiss.dbeaver.model.app;

import org.jkiss.dbeaver.model.navigator.DBNModel;

public interface DBPPlatform {
    DBPWorkspace getWorkspace();
    DBNModel getNavigatorModel();
    boolean isDistributed();
}
