/*
 * Adds a clickable notice to a connection's authentication panel when the connection's origin is
 * not local, naming the cloud that supplies its credentials. createControl builds the link hidden;
 * loadSettings shows or hides it, excludes it from the grid layout to match, caches the cloud
 * origin and writes the cloud's name into the link text. Clicking the link opens the cloud's
 * configuration dialog through that cached origin. Saving and resetting do nothing, and the panel
 * always reports itself complete.
 */
package com.renritor.cloud.ui.connection;

import com.renritor.cloud.model.CPCloud;
import com.renritor.cloud.registry.DataSourceOriginCloud;
import com.renritor.cloud.ui.explorer.CloudConfigurationDescriptor;
import com.renritor.cloud.ui.explorer.CloudConfigurationEditDialog;
import com.renritor.cloud.ui.internal.CloudUIMessages;

import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;
import org.jkiss.dbeaver.ui.UIUtils;

public class CloudAuthModelConfigurator implements IObjectPropertyConfigurator<Object, DBPDataSourceContainer> {

    private static final Log log = Log.getLog(CloudAuthModelConfigurator.class);

    private Link cloudInfoLabel;
    private DataSourceOriginCloud<?, ?> cloudOrigin;

    @Override
    public void loadSettings(DBPDataSourceContainer dataSource) {
        // Any origin type other than "local" counts as cloud-provided, and the origin is then cast
        // to the cloud origin type.
        boolean isCloudProvided = !"local".equals(dataSource.getOrigin().getType());
        if (cloudInfoLabel != null) {
            cloudInfoLabel.setVisible(isCloudProvided);
            if (cloudInfoLabel.getLayoutData() instanceof GridData gd) {
                // Excluding the hidden link from the grid stops it from leaving an empty row
                // behind.
                gd.exclude = !isCloudProvided;
            }
            if (isCloudProvided) {
                cloudOrigin = (DataSourceOriginCloud<?, ?>) dataSource.getOrigin();
                try {
                    // If the cloud cannot be read or is gone, the error is logged and the link
                    // keeps its previous text.
                    CPCloud<?, ?> cloud = cloudOrigin.getCloud();
                    if (cloud == null) {
                        throw new DBException("Cloud not found in origin " + cloudOrigin);
                    }
                    cloudInfoLabel.setText(
                        "Authentication parameters are provided by <a>" + cloud.getName() + "</a> cloud");
                } catch (DBException e) {
                    log.error(e);
                }
            }
            // Lays out the whole shell with all nested children, so the change in visibility and
            // exclusion takes effect everywhere.
            cloudInfoLabel.getShell().layout(true, true);
        } else {
            // Without a created link nothing is shown, so the cached origin is cleared.
            cloudOrigin = null;
        }
    }

    @Override
    public void saveSettings(DBPDataSourceContainer dataSource) {

    }

    @Override
    public void resetSettings(DBPDataSourceContainer dataSourceContainer) {

    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public void createControl(Composite authPanel, Object object, Runnable propertyChangeListener) {

        cloudInfoLabel = UIUtils.createLink(
            authPanel,
            "This is cloud provided config",
            SelectionListener.widgetSelectedAdapter(
                selectionEvent -> openCloudConfiguration(authPanel.getShell())));
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        if (authPanel.getLayout() instanceof GridLayout gl) {
            // Spanning every column of the parent grid puts the link on its own full-width row.
            gd.horizontalSpan = gl.numColumns;
        }
        cloudInfoLabel.setLayoutData(gd);
        // Stays hidden until loadSettings finds a non-local origin.
        cloudInfoLabel.setVisible(false);
    }

    private void openCloudConfiguration(Shell shell) {
        // Catching Throwable sends any failure, including an unexpected runtime error, to an error
        // dialog instead of letting it escape the link's listener.
        try {
            CPCloud<?, ?> cloud = cloudOrigin.getCloud();
            if (cloud == null) {
                throw new DBException("Cloud not found in origin " + cloudOrigin);
            }
            CloudConfigurationDescriptor ccd = new CloudConfigurationDescriptor(
                cloudOrigin.getCloudProvider(),
                cloud.getCloudConfiguration());
            CloudConfigurationEditDialog dialog = new CloudConfigurationEditDialog(shell, ccd);
            dialog.open();
        } catch (Throwable e) {
            DBWorkbench.getPlatformUI().showError(
                CloudUIMessages.cloud_config_error_title,
                CloudUIMessages.cloud_config_open_error_message,
                e);
        }
    }
}
