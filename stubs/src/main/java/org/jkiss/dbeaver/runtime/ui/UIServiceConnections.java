/* Stand-in for the host application: service that opens the connection editor. */
package org.jkiss.dbeaver.runtime.ui;

import org.jkiss.dbeaver.model.DBPDataSourceContainer;

public interface UIServiceConnections {
    /** Opens the editor of the connection with the page of the given id shown. */
    void openConnectionEditor(DBPDataSourceContainer dataSource, String pageId);
}
