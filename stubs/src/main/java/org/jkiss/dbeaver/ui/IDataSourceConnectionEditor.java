/* Stand-in for the host application: a page of the connection editor. */
package org.jkiss.dbeaver.ui;

import org.eclipse.swt.widgets.Composite;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;

public interface IDataSourceConnectionEditor {
    void setSite(IDataSourceConnectionEditorSite site);

    void createControl(Composite parent);

    boolean isComplete();

    void loadSettings();

    void saveSettings(DBPDataSourceContainer dataSource);

    /** Called each time the page is shown. */
    default void activatePage() {
    }
}
