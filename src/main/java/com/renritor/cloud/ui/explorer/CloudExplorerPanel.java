/*
 * Builds a page that shows cloud configurations and their database instances in a navigator tree,
 * and adds selected instances to a project as connections. Users with the configuration-manager
 * realm permission also get a toolbar to create, edit, delete and inspect configurations, plus a
 * table of disabled configurations. createControl builds the widgets and registers a registry
 * listener, and that listener and every edit action call refreshClouds. refreshClouds rebuilds the
 * disabled table and resets the tree input to the clouds root node. A lazily built map from cloud
 * resource id to existing connection in the current project decides greyed labels and context-menu
 * entries, and it is dropped whenever the project changes or connections are added.
 */
package com.renritor.cloud.ui.explorer;

import com.renritor.cloud.model.CPCloudConfiguration;
import com.renritor.cloud.model.CPCloudUtils;
import com.renritor.cloud.model.navigator.DBNCloudDataSourceNode;
import com.renritor.cloud.model.navigator.DBNCloudNode;
import com.renritor.cloud.model.navigator.DBNCloudsRootNode;
import com.renritor.cloud.model.services.CPDatabaseNode;
import com.renritor.cloud.registry.CPCloudConfigurationListener;
import com.renritor.cloud.registry.CPCloudConfigurationProvider;
import com.renritor.cloud.registry.CPCloudConfigurationRegistry;
import com.renritor.cloud.registry.DataSourceOriginCloud;
import com.renritor.cloud.ui.internal.CloudUIMessages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IToolTipProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.internal.WorkbenchMessages;
import org.jkiss.code.NonNull;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.DBPDataSourceOrigin;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.navigator.DBNDataSource;
import org.jkiss.dbeaver.model.navigator.DBNDatabaseNode;
import org.jkiss.dbeaver.model.navigator.DBNProject;
import org.jkiss.dbeaver.model.navigator.DBNRoot;
import org.jkiss.dbeaver.model.navigator.DBNUtils;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.BaseThemeSettings;
import org.jkiss.dbeaver.ui.DBeaverIcons;
import org.jkiss.dbeaver.ui.UIIcon;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.UIWidgets;
import org.jkiss.dbeaver.ui.controls.ViewerColumnController;
import org.jkiss.dbeaver.ui.dialogs.connection.ProjectSelectorPanel;
import org.jkiss.dbeaver.ui.navigator.NavigatorUtils;
import org.jkiss.dbeaver.ui.navigator.actions.NavigatorHandlerObjectDelete;
import org.jkiss.dbeaver.ui.navigator.database.DatabaseNavigatorLabelProvider;
import org.jkiss.dbeaver.ui.navigator.database.DatabaseNavigatorTree;
import org.jkiss.dbeaver.ui.navigator.database.DatabaseNavigatorTreeFilter;
import org.jkiss.dbeaver.ui.navigator.dialogs.ObjectListDialog;
import org.jkiss.utils.CommonUtils;

/**
 * Widget fields stay null until createControl runs. The toolbar items and the disabled-clouds
 * widgets stay null without edit permission, and projectSelector and addConnectionsButton stay
 * null unless showNavigator is set.
 */
public class CloudExplorerPanel extends DialogPage {

    /**
     * Host callback: addNodesToProject calls lockPanel(true) before revealing a new connection in
     * the navigator and lockPanel(false) in a finally block, so the host is always unlocked again
     * even if the reveal throws.
     */
    public interface PanelContainer {
        void lockPanel(boolean lock);
    }

    /**
     * Created in createCloudBrowser; its input starts as the global navigator root and is replaced
     * by the clouds root node in refreshClouds.
     */
    private DatabaseNavigatorTree explorerTree;

    /**
     * When true, the tree gets a connections-only filter, a region column, a drag-and-drop hint
     * and a bottom row with the project selector and the add button.
     */
    private final boolean showNavigator;

    private ProjectSelectorPanel projectSelector;

    /**
     * These three items start disabled and are re-enabled only by the tree or disabled-table
     * selection listeners; without edit permission all three stay null, which the tree listener
     * detects through editConfigItem alone.
     */
    private ToolItem editConfigItem;
    private ToolItem deleteConfigItem;
    private ToolItem viewConnectionsItem;
    private Button addConnectionsButton;

    /**
     * Hidden and excluded from layout until toggleDisabledClouds shows it.
     */
    private Composite disabledCloudPanel;
    private Table disabledCloudTable;
    /**
     * True only while the disabled table clears the tree selection, so that the tree's selection
     * listener, if it fires during that call, does not deselect the table row just picked.
     */
    private boolean selectingDisabledCloud;

    /**
     * Registry callbacks can come from any thread, so the refresh is posted to the UI thread and
     * skipped once the page control is gone.
     */
    private final CPCloudConfigurationListener configurationListener = () -> UIUtils.asyncExec(() -> {
        if (getControl() != null && !getControl().isDisposed()) {
            refreshClouds(true);
        }
    });

    /**
     * A no-op default, so addNodesToProject can call lockPanel without a null check when
     * setContainer was never called.
     */
    @NonNull
    private PanelContainer container = l -> {
    };

    public CloudExplorerPanel(boolean showNavigator) {
        super(CloudUIMessages.cloud_explorer_dialog_title);
        this.showNavigator = showNavigator;
    }

    public void setContainer(@NonNull PanelContainer container) {
        this.container = container;
    }

    public DatabaseNavigatorTree getExplorerTree() {
        return explorerTree;
    }

    /**
     * setControl runs before the listener is registered, so the listener's getControl check can
     * see the group; the dispose listener unregisters it again. The first refresh is posted with
     * asyncExec rather than run inline and is skipped if the group is disposed before it runs.
     */
    @Override
    public void createControl(Composite parent) {
        Composite group = UIUtils.createComposite(parent, 1);
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
        // Preferred initial size of 600 by 400 pixels; the fill and grab flags still let it grow
        // with the dialog.
        gd.heightHint = 400;
        gd.widthHint = 600;
        group.setLayoutData(gd);

        createCloudBrowserPanel(group);
        if (showNavigator) {
            createCloudButtons(group);
        }

        setControl(group);

        CPCloudConfigurationRegistry.getInstance().addConfigurationChangeListener(configurationListener, false);
        group.addDisposeListener(e -> CPCloudConfigurationRegistry.getInstance().removeConfigurationChangeListener(configurationListener));

        UIUtils.asyncExec(() -> {
            if (!group.isDisposed()) {
                refreshClouds(true);
            }
        });
    }

    private void createCloudBrowserPanel(Composite group) {
        // Two columns: the browser on the left, and the vertical edit toolbar on the right only
        // when the user has edit permission.
        var composite = UIUtils.createComposite(group, 2);
        composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL));
        createCloudBrowser(composite);
        if (hasConfigEditAccess()) {
            createCloudEditControls(composite);
        }
    }

    private boolean hasConfigEditAccess() {
        // Not cached: each caller asks the workspace again, and createCloudBrowserPanel and
        // createCloudBrowser each call it to decide which controls to build.
        return DBWorkbench.getPlatform().getWorkspace().hasRealmPermission("configuration-manager");
    }

    private void createCloudEditControls(@NonNull Composite composite) {
        var toolbar = new ToolBar(composite, SWT.FLAT | SWT.VERTICAL);
        toolbar.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false));

        // Passing a null descriptor opens the dialog for a new configuration; the clouds are
        // refreshed after open returns, whatever the dialog result.
        UIUtils.createToolItem(toolbar, null, "New...", UIIcon.ADD, SelectionListener.widgetSelectedAdapter(e -> {
            CloudConfigurationEditDialog dialog = new CloudConfigurationEditDialog(getShell(), null);
            dialog.open();
            refreshClouds(true);
        }));
        editConfigItem = UIUtils.createToolItem(toolbar, null, "Edit...", UIIcon.EDIT, SelectionListener.widgetSelectedAdapter(e -> editSelectedItem()));
        // A DBException from the deletion is shown in an error dialog here;
        // deleteCloudConfiguration handles its own empty-save error internally.
        deleteConfigItem = UIUtils.createToolItem(toolbar, null, WorkbenchMessages.Workbench_delete, UIIcon.DELETE, SelectionListener.widgetSelectedAdapter(e -> {
            try {
                deleteCloudConfiguration();
            } catch (DBException ex) {
                DBWorkbench.getPlatformUI().showError(CloudUIMessages.cloud_configuration_delete_title, CloudUIMessages.cloud_configuration_delete_error_message, ex);
            }
        }));

        viewConnectionsItem = UIUtils.createToolItem(toolbar, null, "View connections", UIIcon.DATABASES, SelectionListener.widgetSelectedAdapter(e -> viewCloudConfigurationConnections()));

        editConfigItem.setEnabled(false);
        deleteConfigItem.setEnabled(false);
        viewConnectionsItem.setEnabled(false);

        new ToolItem(toolbar, SWT.SEPARATOR);

        // Starts with the "show" tooltip and icon; toggleDisabledClouds swaps both each time the
        // panel is shown or hidden.
        UIUtils.createToolItem(toolbar, CloudUIMessages.cloud_explorer_dialog_show_disabled_clouds, UIIcon.SHOW_ALL_DETAILS, SelectionListener.widgetSelectedAdapter(e -> {
            toggleDisabledClouds((ToolItem) e.widget);
        }));
    }

    /**
     * A selected row in the disabled table wins over the tree; its descriptor was stored as item
     * data by refreshDisabledClouds. Otherwise the dialog opens only when the first tree element
     * is a DBNCloudNode, so double-clicking a data source node does nothing here.
     */
    private void editSelectedItem() {
        if (disabledCloudTable != null && disabledCloudTable.getSelectionCount() > 0) {
            CloudConfigurationDescriptor descriptor = (CloudConfigurationDescriptor) disabledCloudTable.getSelection()[0].getData();
            new CloudConfigurationEditDialog(getShell(), descriptor).open();

            refreshClouds(true);
            return;
        }

        var firstElement = ((StructuredSelection) explorerTree.getViewer().getSelection()).getFirstElement();
        if (firstElement instanceof DBNCloudNode node) {
            // A descriptor is built on the fly from the node's provider and configuration, because
            // tree nodes carry no stored descriptor.
            CloudConfigurationDescriptor descriptor = new CloudConfigurationDescriptor(
                node.getCloudProvider(), node.getCloud().getCloudConfiguration());

            CloudConfigurationEditDialog dialog = new CloudConfigurationEditDialog(getShell(), descriptor);
            dialog.open();

            refreshClouds(true);
        }
    }

    private void deleteCloudConfiguration() throws DBException {
        // The cast relies on the delete item being enabled only when exactly one non-default cloud
        // node is selected, as the tree selection listener arranges.
        DBNCloudNode node = (DBNCloudNode) ((StructuredSelection) explorerTree.getViewer().getSelection()).getFirstElement();
        CPCloudConfiguration configuration = node.getCloud().getCloudConfiguration();

        // Default configurations cannot be removed: an error box is shown and nothing is saved or
        // refreshed.
        if (configuration.isDefaultConfiguration()) {
            UIUtils.showMessageBox(getShell(),
                CloudUIMessages.configuration_used_confirm_title,
                NLS.bind(CloudUIMessages.cloud_configuration_system_delete_message, configuration.getCloudName()),
                SWT.ICON_ERROR);
            return;
        }

        if (!confirmDeletion(configuration)) {
            return;
        }
        
        // Configurations are saved per provider, so only descriptors of the selected node's
        // provider are gathered; the entry to delete is then matched by cloud id with
        // Objects.equals, which also matches two null ids.
        List<CloudConfigurationDescriptor> descriptors = CloudConfigurationDescriptor.getAllCloudConfigurations()
            .stream()
            .filter(c -> c.getCloudProvider().equals(node.getCloudProvider()))
            .collect(Collectors.toList());
        
        CloudConfigurationDescriptor configToDelete = descriptors.stream()
            .filter(cd -> Objects.equals(cd.getConfiguration().getCloudId(), node.getCloud().getCloudId()))
            .findAny()
            .orElse(null);
        
        // If no configuration with that id is found, nothing is saved and the tree is not
        // refreshed.
        if (configToDelete == null) {
            return;
        }
        
        descriptors.remove(configToDelete);
        
        // When the deleted entry was the provider's last one, the provider itself is asked to save
        // an empty list; a failure there is reported in its own dialog and the refresh below still
        // runs.
        if (descriptors.isEmpty()) {
            CPCloudConfigurationProvider<?> ccp = CloudConfigurationEditPage.getCloudConfigurationProvider(configToDelete);
            if (ccp != null) {
                try {
                    ccp.saveCloudConfigurations(Collections.emptyList());
                } catch (DBException ex) {
                    DBWorkbench.getPlatformUI().showError(CloudUIMessages.cloud_configuration_save_empty_title, CloudUIMessages.cloud_configuration_save_empty_error_message, ex);
                }
            }
        } else {
            // Save the remaining configurations of the same cloud provider
            List<CloudConfigurationDescriptor> configurationsToSave = new ArrayList<>();
            for (CloudConfigurationDescriptor cfgDesc : descriptors) {
                if (cfgDesc.getCloudProvider() == node.getCloudProvider()) {
                    configurationsToSave.add(cfgDesc);
                }
            }
            // Otherwise the remaining descriptors of the same provider are written back, which
            // drops the deleted one from storage.
            CloudConfigurationEditPage.saveConfigurations(configurationsToSave);
        }

        refreshClouds(true);
    }

    /**
     * With linked connections, the user first confirms a message naming the count, and then
     * tryDeleteObjects is given their navigator nodes; deletion of the configuration continues
     * only when that returns true. Without linked connections a plain delete confirmation is
     * enough.
     */
    private boolean confirmDeletion(CPCloudConfiguration configuration) {
        var dsList = CPCloudUtils.getCloudDataSources(configuration);
        if (!dsList.isEmpty()) {
            if (!UIUtils.confirmAction(
                getShell(),
                CloudUIMessages.configuration_used_confirm_title,
                NLS.bind(CloudUIMessages.configuration_used_confirm_message, configuration.getCloudName(), dsList.size())
            )) {
                return false;
            }

            return NavigatorHandlerObjectDelete.tryDeleteObjects(UIUtils.getActiveWorkbenchWindow(), CloudExplorerUtils.getDataSourceNodes(dsList));
        } else {
            return UIUtils.confirmAction(
                getShell(),
                CloudUIMessages.configuration_delete_confirm_title,
                NLS.bind(CloudUIMessages.configuration_delete_confirm_message, configuration.getCloudName())
            );
        }
    }

    private void viewCloudConfigurationConnections() {
        // Same assumption as deleteCloudConfiguration: the view item is enabled only for a single
        // selected cloud node.
        DBNCloudNode node = (DBNCloudNode) ((StructuredSelection) explorerTree.getViewer().getSelection()).getFirstElement();
        CPCloudConfiguration configuration = node.getCloud().getCloudConfiguration();

        var dsList = CPCloudUtils.getCloudDataSources(configuration);
        // Lists the connections created from this configuration; the dialog size and position are
        // remembered under the "CloudExplorerConnectionList" settings section.
        var conListDialog = new ObjectListDialog<DBPDataSourceContainer>(getShell(), configuration.getCloudName() + " connections", true, "cloud.connections", dsList, null) {
            @Override
            protected IDialogSettings getDialogBoundsSettings() {
                return UIUtils.getDialogSettings("CloudExplorerConnectionList");
            }
        };

        // Only an OK result with a chosen connection leads to revealing it in the main navigator.
        if (conListDialog.open() == IDialogConstants.OK_ID) {
            var dataSource = conListDialog.getSelectedObject();
            if (dataSource != null) {
                var project = dataSource.getProject();
                // requireNonNull throws if the project has no navigator model, before any node
                // lookup is attempted.
                var projectNode = Objects.requireNonNull(project.getNavigatorModel()).getRoot().getProjectNode(project);
                if (projectNode != null) {
                    projectNode.getDatabases().getDataSource(dataSource);
                }
                var dsNode = project.getNavigatorModel().getNodeByObject(dataSource);
                // When no navigator node exists for the connection, nothing is revealed.
                if (dsNode != null) {
                    NavigatorUtils.showNodeInNavigator(dsNode);
                }
            }
        }
    }

    private void createCloudBrowser(Composite parent) {
        Composite composite = UIUtils.createComposite(parent, 1);
        composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL));

        // Navigator tree
        DatabaseNavigatorTreeFilter navigatorFilter = null;
        // In navigator mode, data source nodes are treated as leaves; filterObjectByPattern
        // answers true only for cloud data source nodes, and the filter reports connections-only.
        if (showNavigator) {
            navigatorFilter = new DatabaseNavigatorTreeFilter() {
                @Override
                public boolean isLeafObject(Object object) {
                    return object instanceof DBNDataSource;
                }

                @Override
                public boolean filterObjectByPattern(Object object) {
                    return object instanceof DBNCloudDataSourceNode;
                }

                @Override
                public boolean isConnectionsOnly() {
                    return true;
                }
            };
        }
        // The label provider is overridden so default configurations appear bold and instances
        // already added to the project appear greyed.
        explorerTree = new DatabaseNavigatorTree(composite, DBWorkbench.getPlatform().getNavigatorModel().getRoot(), SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER, false, navigatorFilter, CloudUIMessages.cloud_explorer_dialog_tree_filter_text) {
            @Override
            protected DatabaseNavigatorLabelProvider createLabelProvider(DatabaseNavigatorTree tree) {
                return new CloudExplorerLabelProvider(tree);
            }
        };
        explorerTree.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL));

        TreeViewer treeViewer = explorerTree.getViewer();
        treeViewer.addFilter(new ViewerFilter() {
            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element) {
                // Project nodes are hidden from every level of the tree.
                return !(element instanceof DBNProject);
            }
        });
        // Also run synthetically by refreshClouds after the input changes. Example: one
        // non-default cloud node enables edit, delete and view; one default cloud node enables
        // edit and view only; two nodes, or any data source node, disable all three.
        treeViewer.getTree().addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            if (!this.selectingDisabledCloud) {
                if (disabledCloudTable != null && !disabledCloudTable.isDisposed()) {
                    // Clear selection in the disabled clouds table
                    disabledCloudTable.deselectAll();
                }
            }
            // A null editConfigItem means the toolbar was never built, so the other two items are
            // null as well.
            if (this.editConfigItem != null) {
                StructuredSelection selection = (StructuredSelection) treeViewer.getSelection();
                boolean enabled = selection.size() == 1 && selection.getFirstElement() instanceof DBNCloudNode;
                editConfigItem.setEnabled(enabled);
                deleteConfigItem.setEnabled(
                    enabled
                    && selection.getFirstElement() instanceof DBNCloudNode node
                    && !node.getCloud().getCloudConfiguration().isDefaultConfiguration()
                );
                viewConnectionsItem.setEnabled(enabled && selection.getFirstElement() instanceof DBNCloudNode);
            }
        }));
        if (hasConfigEditAccess()) {
            treeViewer.addDoubleClickListener(event -> editSelectedItem());
        }
        NavigatorUtils.addDragAndDropSupport(treeViewer, true, false);
        // The add button is enabled only when the selection is non-empty and every element is a
        // cloud data source node: two data sources give true, a data source plus a cloud node
        // gives false, and an empty selection gives false because the loop never sets the flag.
        treeViewer.addSelectionChangedListener(event -> {
            boolean hasDataSourceNodes = false;
            for (Object element : treeViewer.getStructuredSelection()) {
                if (element instanceof DBNCloudDataSourceNode) {
                    hasDataSourceNodes = true;
                } else {
                    hasDataSourceNodes = false;
                    break;
                }
            }
            if (addConnectionsButton != null) {
                addConnectionsButton.setEnabled(hasDataSourceNodes);
            }
        });
        final Tree treeControl = treeViewer.getTree();
        treeControl.addPaintListener(e -> {
            // When the tree has no items, a hint message is painted over the empty control.
            if (treeControl.getItemCount() == 0) {
                UIUtils.drawMessageOverControl(treeControl, e, CloudUIMessages.cloud_explorer_dialog_message_over_choose_cloud, 0);
            }
        });
        createColumns(treeViewer);

        if (hasConfigEditAccess()) {
            createDisabledCloudControls(composite);
        }

        // For a cloud data source node, the menu offers either showing the existing connection or
        // adding the instance, depending on the cached lookup, followed by the default tree
        // entries.
        UIWidgets.setControlContextMenu(treeControl, manager -> {
            var selectedNode = NavigatorUtils.getSelectedNode(treeViewer);
            if (selectedNode instanceof DBNCloudDataSourceNode) {
                var ds = getExistingDataSource((DBNCloudDataSourceNode) selectedNode);
                if (ds != null) {
                    manager.add(new ShowDataSourceAction(ds));
                } else {
                    manager.add(new AddDataSourceAction((DBNCloudDataSourceNode) selectedNode));
                }
                manager.add(new Separator());
            }
            UIWidgets.fillDefaultTreeContextMenu(manager, treeControl);
        });
        if (showNavigator) {
            UIUtils.createInfoLabel(composite, CloudUIMessages.cloud_explorer_dialog_tree_dnd_hint);
        }
    }
    
    private void createDisabledCloudControls(Composite parent) {
        // Created hidden and with exclude set, so it takes no layout space until it is toggled on.
        disabledCloudPanel = UIUtils.createComposite(parent, 1);
        GridData panelData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
        panelData.exclude = true;
        disabledCloudPanel.setLayoutData(panelData);
        disabledCloudPanel.setVisible(false);

        new Label(disabledCloudPanel, SWT.NONE).setText(CloudUIMessages.cloud_explorer_dialog_disabled_clouds);

        Composite tablePanel = new Composite(disabledCloudPanel, SWT.NONE);
        GridData tableData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
        tableData.heightHint = 100;
        tablePanel.setLayoutData(tableData);

        TableColumnLayout tableLayout = new TableColumnLayout();
        tablePanel.setLayout(tableLayout);

        // Single selection, so editSelectedItem only ever reads row zero.
        disabledCloudTable = new Table(tablePanel, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
        disabledCloudTable.setHeaderVisible(true);
        
        TableColumn nameColumn = new TableColumn(disabledCloudTable, SWT.LEFT);
        nameColumn.setText(CloudUIMessages.cloud_conf_edit_page_configuration_name_text);
        tableLayout.setColumnData(nameColumn, new ColumnWeightData(1, 100));
        
        TableColumn idColumn = new TableColumn(disabledCloudTable, SWT.LEFT);
        idColumn.setText(CloudUIMessages.cloud_conf_edit_page_configuration_id_text);
        tableLayout.setColumnData(idColumn, new ColumnWeightData(1, 100));
        
        // Picking a row clears the tree selection under the guard flag, reset in finally even if
        // setSelection throws. Afterwards only edit stays possible, because delete and view act on
        // the tree selection alone.
        disabledCloudTable.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            selectingDisabledCloud = true;
            try {
                explorerTree.getViewer().setSelection(StructuredSelection.EMPTY);
            } finally {
                selectingDisabledCloud = false;
            }
            this.editConfigItem.setEnabled(disabledCloudTable.getSelectionCount() > 0);
            this.deleteConfigItem.setEnabled(false);
            this.viewConnectionsItem.setEnabled(false);
        }));
        // Default selection (double-click or Enter) edits the row, like a double-click in the
        // tree.
        disabledCloudTable.addListener(SWT.DefaultSelection, event -> editSelectedItem());
    }

    /**
     * Method triggered when toggling of disabled clouds panel is needed
     * @param item - tool item for changing appearance of this panel for showing or hiding disabled clouds
     */
    private void toggleDisabledClouds(ToolItem item) {
        // Both exclude and visibility are flipped, so the hidden panel neither shows nor reserves
        // space; the parent is laid out again at the end to apply it.
        boolean visible = !disabledCloudPanel.isVisible();

        ((GridData) disabledCloudPanel.getLayoutData()).exclude = !visible;
        disabledCloudPanel.setVisible(visible);

        item.setToolTipText(visible
        ? CloudUIMessages.cloud_explorer_dialog_hide_disabled_clouds
        : CloudUIMessages.cloud_explorer_dialog_show_disabled_clouds);

        item.setImage(DBeaverIcons.getImage(visible ? UIIcon.SHOW_MAIN_DETAILS : UIIcon.SHOW_ALL_DETAILS));

        // Hiding the panel while a row is selected clears that row and disables edit, so
        // editSelectedItem cannot act on a row the user no longer sees; focus goes back to the
        // tree.
        if (!visible && disabledCloudTable.getSelectionCount() > 0) {
            // Drop the selection of the hidden table
            disabledCloudTable.deselectAll();
            this.editConfigItem.setEnabled(false);
            explorerTree.getViewer().getControl().setFocus();
        }

        disabledCloudPanel.getParent().layout(true, true);
    }

    /**
     * Method for refreshing disabled cloud configurations list
     */
    private void refreshDisabledClouds() {
        // Nothing to do without edit permission, since the table was never created, or after
        // disposal.
        if (disabledCloudTable == null || disabledCloudTable.isDisposed()) {
            return;
        }

        try {
            // The full list is read before removeAll, so a read failure leaves the previous rows
            // in place and only shows an error.
            final List<CloudConfigurationDescriptor> disabledConfigurations = CloudConfigurationDescriptor.getAllCloudConfigurations().stream()
                .filter(descriptor -> !descriptor.getConfiguration().isEnabled())
                .toList();

            disabledCloudTable.removeAll();
            for (CloudConfigurationDescriptor configuration : disabledConfigurations) {
                TableItem item = new TableItem(disabledCloudTable, SWT.NONE);
                item.setData(configuration);
                item.setImage(DBeaverIcons.getImage(configuration.getCloudProvider().getIcon()));
                // A null or missing cloud id is shown as an empty cell through notEmpty.
                item.setText(new String[]{ configuration.getConfiguration().getCloudName(), CommonUtils.notEmpty(configuration.getConfiguration().getCloudId()) });
            }
        } catch (DBException e) {
            DBWorkbench.getPlatformUI().showError(CloudUIMessages.cloud_configuration_refresh_title, CloudUIMessages.cloud_configuration_read_disabled_error_message, e);
        }
    }

    private void createCloudButtons(@NonNull Composite parent) {
        // Three columns: project selector, a spacer that takes the spare width and pushes the add
        // button to the right edge.
        Composite buttonsGroup = UIUtils.createComposite(parent, 3);
        buttonsGroup.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL));
        projectSelector = new ProjectSelectorPanel(buttonsGroup, NavigatorUtils.getSelectedProject(), 1) {
            @Override
            protected void onProjectChange() {
                // A project change drops the cache, so greyed labels and menu choices are
                // recomputed for the newly selected project on refresh.
                allInstances = null;
                explorerTree.getViewer().refresh();
            }
        };
        UIUtils.createEmptyLabel(buttonsGroup, 1, 1).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL));

        addConnectionsButton = UIUtils.createDialogButton(buttonsGroup, CloudUIMessages.cloud_explorer_dialog_button_add_to_project, UIIcon.SQL_NEW_CONNECTION, CloudUIMessages.cloud_explorer_dialog_button_add_to_project_tip, SelectionListener.widgetSelectedAdapter(e -> addSelectedToProject()));
        addConnectionsButton.setEnabled(false);
    }

    private void createColumns(TreeViewer viewer) {
        // The tree's own label provider is captured before columns are added, and the name column
        // delegates text, image and tooltip to it; a tooltip is returned only when it implements
        // IToolTipProvider.
        ILabelProvider mainLabelProvider = (ILabelProvider) viewer.getLabelProvider();

        var columnController = new ViewerColumnController<>("projectExplorer", viewer);
        columnController.setForceAutoSize(true);

        columnController.addColumn(CloudUIMessages.cloud_explorer_dialog_button_name, CloudUIMessages.cloud_explorer_dialog_button_name_tip, SWT.LEFT, true, true, new CloudExplorerLabelProvider(explorerTree) {
            @Override
            public String getText(Object element) {
                return mainLabelProvider.getText(element);
            }

            @Override
            public Image getImage(Object element) {
                return mainLabelProvider.getImage(element);
            }

            @Override
            public String getToolTipText(Object element) {
                return mainLabelProvider instanceof IToolTipProvider p ?
                    p.getToolTipText(element) :
                    null;
            }
        });

        if (showNavigator) {
            // The region column exists only in navigator mode and shows the zone name of cloud
            // data source nodes, leaving other rows blank.
            columnController.addColumn(
                CloudUIMessages.cloud_explorer_dialog_button_region,
                CloudUIMessages.cloud_explorer_dialog_button_region_tip,
                SWT.LEFT, true, false,
                new ColumnLabelProvider() {
                    @Override
                    public String getText(Object element) {
                        if (element instanceof DBNCloudDataSourceNode) {
                            var instance = ((DBNCloudDataSourceNode) element).getInstance();
                            return instance.getZone().getName();
                        }
                        return null;
                    }
                });
        }

        // Column creation is posted with asyncExec instead of running during control creation.
        UIUtils.asyncExec(() -> columnController.createColumns(true));
    }

    private void refreshClouds(boolean forceRefresh) {
        // Every caller in this class passes true. The disabled table is rebuilt first; if the
        // navigator has no clouds root node, the tree is left unchanged.
        refreshDisabledClouds();
        
        DBNRoot rootNode = DBWorkbench.getPlatform().getNavigatorModel().getRoot();
        DBNCloudsRootNode cloudRootNode = rootNode.getExtraNode(DBNCloudsRootNode.class);
        if (cloudRootNode != null) {
            if (forceRefresh) {
                cloudRootNode.refreshCloudList();
            }
            explorerTree.setInput(cloudRootNode);
            // A synthetic Selection event runs the tree selection listener so the toolbar state
            // matches the selection after the input reset.
            explorerTree.getViewer().getTree().notifyListeners(SWT.Selection, new Event());

            try {
                DBNCloudNode[] clouds = cloudRootNode.getChildren(new VoidProgressMonitor());
                // With exactly one cloud the tree is expanded two levels to show its children;
                // zero or several clouds stay collapsed.
                if (clouds != null && clouds.length == 1) {
                    explorerTree.getViewer().expandToLevel(2);
                }
            } catch (DBException e) {
                DBWorkbench.getPlatformUI().showError(CloudUIMessages.cloud_configuration_refresh_title, CloudUIMessages.cloud_nodes_read_error_message, e);
            }
        }
    }

    private DBPProject getCurrentProject() {
        // Uses the selector when it exists, otherwise the navigator's selected project, which can
        // be null.
        return projectSelector != null ?
            projectSelector.getSelectedProject() : NavigatorUtils.getSelectedProject();
    }

    /**
     * Non-instance elements in the selection are skipped, and nothing happens when no instance is
     * selected.
     */
    private void addSelectedToProject() {
        List<DBNCloudDataSourceNode> dsNodes = new ArrayList<>();
        for (Object element : explorerTree.getViewer().getStructuredSelection()) {
            if (element instanceof DBNCloudDataSourceNode) {
                dsNodes.add((DBNCloudDataSourceNode) element);
            }
        }
        if (!dsNodes.isEmpty()) {
            addNodesToProject(dsNodes);
        }
    }

    private List<DBPDataSourceContainer> addNodesToProject(List<DBNCloudDataSourceNode> dsNodes) {
        if (!dsNodes.isEmpty()) {
            try {
                // The cache is dropped before creation, so labels and menu entries recompute with
                // the new connections on the refresh below.
                allInstances = null;
                // New connections are created in the current project. Only the first resulting
                // navigator node is revealed, while the host panel is locked.
                var dsList = CPCloudUtils.createDataSourcesFromCloudNodes(getCurrentProject(), null, dsNodes);
                if (!dsList.isEmpty()) {
                    var nodes = CloudExplorerUtils.getDataSourceNodes(dsList);
                    if (!nodes.isEmpty()) {
                        DBNDataSource dsNode = nodes.getFirst();
                        container.lockPanel(true);
                        try {
                            NavigatorUtils.showNodeInNavigator(dsNode);
                        } finally {
                            container.lockPanel(false);
                        }
                    }
                }
                // Refreshed whether or not any connection was created, so labels reflect the
                // current state; creation errors are shown in a dialog.
                explorerTree.getViewer().refresh();
            } catch (DBException e) {
                DBWorkbench.getPlatformUI().showError(CloudUIMessages.cloud_connections_add_error_title, CloudUIMessages.cloud_connections_add_error_message, e);
            }
        }
        return null;
    }


    /**
     * Shared by the tree and the name column to style nodes by configuration and by whether the
     * instance already has a connection.
     */
    private class CloudExplorerLabelProvider extends DatabaseNavigatorLabelProvider {
        CloudExplorerLabelProvider(DatabaseNavigatorTree tree) {
            super(tree);
        }

        @Override
        public Font getFont(Object element) {
            if (element instanceof DBNCloudNode) {
                DBNCloudNode cn = (DBNCloudNode) element;

                // The default configuration is shown in the bold tree font; other cloud nodes use
                // the inherited font.
                if (cn.getCloud().getCloudConfiguration().isDefaultConfiguration()) {
                    return BaseThemeSettings.instance.treeAndTableFontBold;
                }
            }
            return super.getFont(element);
        }

        @Override
        public Color getForeground(Object element) {
            if (element instanceof DBNCloudDataSourceNode dsn) {
                // Instances that already have a connection in the current project are drawn in the
                // shadow color, marking them as already added.
                if (getExistingDataSource(dsn) != null) {
                    // data source exists
                    return explorerTree.getViewer().getControl().getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
                }
            }
            return super.getForeground(element);
        }
    }

    /**
     * Looks up by the instance's cloud resource id; an empty or null id returns null without
     * building the cache.
     */
    private DBPDataSourceContainer getExistingDataSource(DBNCloudDataSourceNode element) {
        CPDatabaseNode instance = element.getInstance();
        String instanceId = instance.getCloudResourceId();
        if (!CommonUtils.isEmpty(instanceId)) {
            return getCreatedInstances().get(instanceId);
        } else {
            return null;
        }
    }

    /**
     * Null means stale. getCreatedInstances rebuilds it lazily, and the project-change handler and
     * addNodesToProject reset it to null.
     */
    private transient Map<String, DBPDataSourceContainer> allInstances;

    /**
     * Only visible connections whose origin is a cloud origin are indexed, keyed by resource id;
     * if two share an id the later one replaces the earlier. Without a current project, an empty
     * map is cached until it is next cleared.
     */
    private Map<String, DBPDataSourceContainer> getCreatedInstances() {
        if (allInstances == null) {
            allInstances = new HashMap<>();
            DBPProject project = getCurrentProject();
            if (project != null) {
                for (DBPDataSourceContainer ds : project.getDataSourceRegistry().getDataSources()) {
                    if (!ds.isHidden()) {
                        DBPDataSourceOrigin origin = ds.getOrigin();
                        if (origin instanceof DataSourceOriginCloud) {
                            String resourceId = ((DataSourceOriginCloud) origin).getResourceId();
                            allInstances.put(resourceId, ds);
                        }
                    }
                }
            }
        }
        return allInstances;
    }


    /**
     * The menu label embeds the node's display name; running it adds only that node through
     * addNodesToProject.
     */
    private class AddDataSourceAction extends Action {

        private final DBNCloudDataSourceNode node;
        AddDataSourceAction(DBNCloudDataSourceNode node) {
            super("Add '" + node.getNodeDisplayName() + "' to project");
            this.node = node;
        }

        @Override
        public void run() {
            addNodesToProject(Collections.singletonList(this.node));
        }
    }

    /**
     * Reveals an existing connection in the database navigator and does nothing when no navigator
     * node exists for it.
     */
    private static class ShowDataSourceAction extends Action {
        private final DBPDataSourceContainer dataSource;
        ShowDataSourceAction(DBPDataSourceContainer dataSource) {
            super("Show in database navigator");
            this.dataSource = dataSource;
        }

        @Override
        public void run() {
            DBNDatabaseNode dsNode = DBNUtils.getNodeByObject(dataSource);
            if (dsNode == null) {
                return;
            }
            NavigatorUtils.showNodeInNavigator(dsNode);
            super.run();
        }
    }
}
