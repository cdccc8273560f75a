/*
 * Wizard page shown for connections whose origin is a cloud. setSite caches the site and casts the
 * active connection's origin to the cloud origin, which createControl then uses to show the
 * provider label, the cloud name and a button that opens the cloud configuration dialog. On the
 * first activatePage the page loads the origin's object details in a cancellable background task,
 * collects their properties and, back on the UI thread, appends an editor for each to the same
 * grid, followed by a disabled sync button. setSite must run before createControl, and both before
 * activatePage, because each relies on fields set earlier.
 */
package com.renritor.cloud.ui.connection;

import com.renritor.cloud.model.CPCloud;
import com.renritor.cloud.registry.DataSourceOriginCloud;
import com.renritor.cloud.ui.explorer.CloudConfigurationDescriptor;
import com.renritor.cloud.ui.explorer.CloudConfigurationEditDialog;
import com.renritor.cloud.ui.internal.CloudUIMessages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.DBPObject;
import org.jkiss.dbeaver.model.preferences.DBPPropertyDescriptor;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.runtime.properties.PropertyCollector;
import org.jkiss.dbeaver.ui.IDataSourceConnectionEditor;
import org.jkiss.dbeaver.ui.IDataSourceConnectionEditorSite;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.controls.CustomFormEditor;
import org.jkiss.dbeaver.ui.dialogs.ActiveWizardPage;
import org.jkiss.utils.CommonUtils;

class CloudConnectionPage extends ActiveWizardPage
    implements IDataSourceConnectionEditor {

    private static final Log log = Log.getLog(CloudConnectionPage.class);

    private IDataSourceConnectionEditorSite site;
    private DataSourceOriginCloud<?, ?> cloudOrigin;
    /**
     * Set on the first activation, so the detail load and form building happen only once per page
     * instance.
     */
    private transient boolean propsLoaded;

    /**
     * Two-column grid shared by createControl and createPropertyForm; the property editors are
     * appended after the fixed rows.
     */
    private Composite propsGroup;

    CloudConnectionPage() {
        super(CloudConnectionPage.class.getSimpleName());
    }

    @Override
    public void setSite(IDataSourceConnectionEditorSite site) {
        this.site = site;
        DBPDataSourceContainer dataSource = site.getActiveDataSource();

        // The cast holds when the page comes from CloudConnectionPageAdapter, which offers it only
        // for cloud origins.
        this.cloudOrigin = (DataSourceOriginCloud<?, ?>) dataSource.getOrigin();
        setTitle(cloudOrigin.getCloudProvider().getLabel());
    }

    @Override
    public void createControl(Composite composite) {
        propsGroup = new Composite(composite, SWT.NONE);
        propsGroup.setLayout(new GridLayout(2, false));

        UIUtils.createLabelText(
            propsGroup,
            CloudUIMessages.cloud_connection_page_label_cloud,
            cloudOrigin.getCloudProvider().getLabel(),
            SWT.READ_ONLY | SWT.BORDER);

        UIUtils.createControlLabel(
            propsGroup,
            CloudUIMessages.cloud_connection_page_label_configuration);
        Composite cfgInfoPanel = UIUtils.createComposite(propsGroup, 2);
        cfgInfoPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Text cfgNameText = new Text(cfgInfoPanel, SWT.BORDER | SWT.READ_ONLY);
        try {
            CPCloud<?, ?> cloud = cloudOrigin.getCloud();
            if (cloud != null) {
                // notEmpty turns a null name into an empty string.
                cfgNameText.setText(CommonUtils.notEmpty(cloud.getName()));
                cfgNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

                // The button keeps the cloud object read here, but fetches its configuration only
                // when clicked.
                UIUtils.createDialogButton(
                    cfgInfoPanel,
                    CloudUIMessages.cloud_connection_page_dialog_button_configure, SelectionListener.widgetSelectedAdapter(e -> {
                        CloudConfigurationDescriptor ccd = new CloudConfigurationDescriptor(
                            cloudOrigin.getCloudProvider(),
                            cloud.getCloudConfiguration());
                        CloudConfigurationEditDialog dialog = new CloudConfigurationEditDialog(getShell(), ccd);
                        dialog.open();
                    }));
            } else {
                // A missing cloud is shown as "N/A", with no configure button.
                cfgNameText.setText("N/A");
            }
        } catch (DBException e) {
            // On error the name field stays empty and no button is added; the failure is logged
            // and shown as the page's error message.
            log.error(e);
            setErrorMessage(e.getMessage());
        }

        UIUtils.createHorizontalLine(propsGroup, 2, 0);

        // This label spans both columns; properties loaded later are placed below it.
        UIUtils.createControlLabel(propsGroup, CloudUIMessages.cloud_connection_page_label_properties, 2);

        setControl(propsGroup);
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public void loadSettings() {

    }

    public void activatePage() {
        if (propsLoaded) {
            return;
        }
        propsLoaded = true;
        // Queued on the UI thread rather than run inline, so activatePage returns before the load
        // starts.
        UIUtils.asyncExec(this::loadCloudInfo);
    }

    public void loadCloudInfo() {
        try {
            // In JFace, run(true, true, ...) forks the work off the UI thread and lets the user
            // cancel it.
            site.getRunnableContext().run(true, true, monitor -> {
                monitor.beginTask("Load cloud information", 1);
                try {
                    monitor.subTask("Load datasource details");
                    DBPObject objectDetails = cloudOrigin.getObjectDetails(monitor, DBWorkbench.getPlatform().getNavigatorModel().getModelAuthContext(), site.getActiveDataSource());
                    // If the origin returns no details, no form and no sync button are added.
                    if (objectDetails != null) {
                        PropertyCollector originProps = new PropertyCollector(objectDetails, true);
                        originProps.collectProperties();
                        // Properties are collected in the background task; widget creation is
                        // posted back to the UI thread because SWT widgets may only be touched
                        // there.
                        UIUtils.asyncExec(() -> createPropertyForm(originProps));
                    }
                } catch (Exception e) {
                    // Errors inside the task are shown here, so they do not reach the
                    // InvocationTargetException handler below.
                    DBWorkbench.getPlatformUI().showError(CloudUIMessages.cloud_error_title, CloudUIMessages.cloud_connection_load_error_message, e);
                } finally {
                    monitor.done();
                }
            });
        } catch (InvocationTargetException e) {
            // Reached only when the task throws something not caught inside it; the cause's
            // message becomes the page error.
            setErrorMessage(e.getTargetException().getMessage());
        } catch (InterruptedException e) {
            // ignore
        }
    }

    /**
     * Appends an editor for each collected property to propsGroup, then a full-width row holding
     * the sync button.
     */
    private void createPropertyForm(PropertyCollector originProps) {
        CustomFormEditor formEditor = new CustomFormEditor(site.getActiveDataSource(), null, originProps);
        for (DBPPropertyDescriptor prop : originProps.getProperties()) {
            formEditor.createPropertyEditor(propsGroup, prop);
        }

        Composite buttonsPanel = UIUtils.createComposite(propsGroup, 2);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        buttonsPanel.setLayoutData(gd);
        // The empty label stretches across the first column, which pushes the button to the right
        // edge.
        UIUtils.createEmptyLabel(buttonsPanel, 1, 1).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Button syncButton = UIUtils.createDialogButton(
            buttonsPanel,
            CloudUIMessages.cloud_connection_page_button_sync,
            null,
            CloudUIMessages.cloud_connection_page_button_sync_tip,
            SelectionListener.widgetSelectedAdapter((e -> {}))
        );
        syncButton.setEnabled(false);

        // A new layout is needed because these controls are added after the page was first laid
        // out.
        this.propsGroup.layout(true, true);
    }

    @Override
    public void saveSettings(DBPDataSourceContainer dataSource) {

    }
}
