/* Stand-in for the host application: a connection of a project. */
package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.model.app.DBPDataSourceRegistry;
import org.jkiss.dbeaver.model.app.DBPProject;

public interface DBPDataSourceContainer extends DBPNamedObject {
    String getId();

    @Override
    String getName();
    DBPProject getProject();
    DBPDataSourceRegistry getRegistry();
    DBPDataSourceOrigin getOrigin();
    boolean isHidden();
    DBPConnectionConfiguration getConnectionConfiguration();
}
