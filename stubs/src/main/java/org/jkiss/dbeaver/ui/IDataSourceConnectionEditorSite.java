/* Stand-in for the host application: what the connection editor offers to its pages. */
package org.jkiss.dbeaver.ui;

import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.runtime.DBRRunnableContext;

public interface IDataSourceConnectionEditorSite {
    DBPDataSourceContainer getActiveDataSource();

    DBRRunnableContext getRunnableContext();
}
