/* Stand-in for the host application: a project of the workspace. */
package org.jkiss.dbeaver.model.app;

import org.jkiss.dbeaver.model.DBPNamedObject;
import org.jkiss.dbeaver.model.navigator.DBNModel;

public interface DBPProject extends DBPNamedObject {
    @Override
    String getName();
    DBPDataSourceRegistry getDataSourceRegistry();
    DBNModel getNavigatorModel();
}
