/* Stand-in for the host application: the base of a connection's authentication fields; it adds none of its own. */
package org.jkiss.dbeaver.ui.dialogs.connection;

import org.eclipse.swt.widgets.Composite;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;

public class DatabaseNativeAuthModelConfigurator implements IObjectPropertyConfigurator<Object, DBPDataSourceContainer> {

    @Override
    public void createControl(Composite parent, Object object, Runnable propertyChangeListener) {
    }

    @Override
    public void loadSettings(DBPDataSourceContainer dataSource) {
    }

    @Override
    public void saveSettings(DBPDataSourceContainer dataSource) {
    }

    @Override
    public void resetSettings(DBPDataSourceContainer dataSource) {
    }

    @Override
    public boolean isComplete() {
        return true;
    }
}
