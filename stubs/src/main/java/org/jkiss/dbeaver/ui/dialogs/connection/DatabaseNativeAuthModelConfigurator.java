/* Stand-in for the host application: the user name and password fields of a connection's authentication. */
package org.jkiss.dbeaver.ui.dialogs.connection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.model.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.utils.CommonUtils;

public class DatabaseNativeAuthModelConfigurator implements IObjectPropertyConfigurator<Object, DBPDataSourceContainer> {
    protected Text usernameText;
    protected Text passwordText;

    /** Adds label and text rows to the panel, which has a two-column grid layout. */
    @Override
    public void createControl(Composite parent, Object object, Runnable propertyChangeListener) {
        usernameText = UIUtils.createLabelText(parent, "User name", null, SWT.BORDER);
        passwordText = UIUtils.createLabelText(parent, "Password", null, SWT.BORDER | SWT.PASSWORD);
        usernameText.addModifyListener(e -> propertyChangeListener.run());
        passwordText.addModifyListener(e -> propertyChangeListener.run());
    }

    @Override
    public void loadSettings(DBPDataSourceContainer dataSource) {
        DBPConnectionConfiguration cfg = dataSource.getConnectionConfiguration();
        usernameText.setText(CommonUtils.notEmpty(cfg.getUserName()));
        passwordText.setText(CommonUtils.notEmpty(cfg.getUserPassword()));
    }

    @Override
    public void saveSettings(DBPDataSourceContainer dataSource) {
        DBPConnectionConfiguration cfg = dataSource.getConnectionConfiguration();
        cfg.setUserName(usernameText.getText());
        cfg.setUserPassword(passwordText.getText());
    }

    /** Shows the stored values again. */
    @Override
    public void resetSettings(DBPDataSourceContainer dataSource) {
        loadSettings(dataSource);
    }

    @Override
    public boolean isComplete() {
        return true;
    }
}
