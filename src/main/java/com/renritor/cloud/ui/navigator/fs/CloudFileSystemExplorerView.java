/*
 * Explorer view for file systems that adds a region column and re-reads the cloud file system
 * nodes when the cloud configuration registry reports a change. The view registers itself as a
 * registry listener on construction and unregisters in dispose. The first creation of its
 * controls, and each later change, queues a task that schedules a background job to refresh the
 * file systems node and its children. The region column shows a cached region per cloud root and,
 * when none is cached, starts one background lookup for that root, refreshing the row once it
 * succeeds.
 */
package com.renritor.cloud.ui.navigator.fs;

import com.renritor.cloud.model.navigator.CPCloudRegionProvider;
import com.renritor.cloud.registry.CPCloudConfigurationListener;
import com.renritor.cloud.registry.CPCloudConfigurationRegistry;
import com.renritor.cloud.ui.internal.CloudUIMessages;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.fs.DBFVirtualFileSystemRoot;
import org.jkiss.dbeaver.model.navigator.fs.DBNFileSystem;
import org.jkiss.dbeaver.model.navigator.fs.DBNFileSystemRoot;
import org.jkiss.dbeaver.model.navigator.fs.DBNFileSystems;
import org.jkiss.dbeaver.model.runtime.AbstractJob;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.ui.UIExecutionQueue;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.controls.ViewerColumnController;
import org.jkiss.dbeaver.ui.navigator.actions.NavigatorHandlerRefresh;
import org.jkiss.dbeaver.ui.navigator.project.FileSystemExplorerView;
import org.jkiss.dbeaver.utils.GeneralUtils;

public class CloudFileSystemExplorerView extends FileSystemExplorerView implements CPCloudConfigurationListener {

    /**
     * Same view id that CloudFileOpenHandler shows.
     */
    private static final String VIEW_ID = "com.renritor.cloud.fsExplorerView";

    private static final Log log = Log.getLog(CloudFileSystemExplorerView.class);

    /**
     * Roots whose region lookup job is pending. When add returns false, a job already exists, so
     * repeated label requests for that row start no second job. The set is synchronized because
     * the label provider adds on the UI thread while the job listener removes from a worker
     * thread.
     */
    private final Set<CPCloudRegionProvider> loadingRegions = Collections.synchronizedSet(new HashSet<>());

    public CloudFileSystemExplorerView() {
        // Registered in the constructor and removed in dispose, so the listener lives exactly as
        // long as the view.
        CPCloudConfigurationRegistry.getInstance().addConfigurationChangeListener(this, false);
    }

    @Override
    public void createPartControl(Composite parent) {
        super.createPartControl(parent);

        // Runs the refresh once after the tree is built, so the view starts from the registry's
        // current state instead of waiting for a change event.
        this.handleCloudConfigurationChange();
    }

    @Override
    public void handleCloudConfigurationChange() {
        // Without a file systems node in the navigator root there is nothing to refresh, and the
        // change is ignored.
        DBNFileSystems fsRootNode = getGlobalNavigatorModel().getRoot().getExtraNode(DBNFileSystems.class);
        if (fsRootNode != null) {
            UIExecutionQueue.queueExec(() -> refreshCloudNodes(fsRootNode));
        }
    }

    private void refreshCloudNodes(DBNFileSystems fsRootNode) {
        new AbstractJob("Refresh cloud storage") {
            @Override
            protected IStatus run(DBRProgressMonitor monitor) {
                try {
                    // Refreshes the existing child file systems first, then the parent node
                    // itself, so both their contents and the list of them are re-read. A null
                    // child array skips only the first step.
                    DBNFileSystem[] children = fsRootNode.getChildren(monitor);
                    if (children != null) {
                        NavigatorHandlerRefresh.refreshNavigator(List.of(children));
                    }
                    fsRootNode.refreshNode(monitor, this);
                } catch (DBException e) {
                    return GeneralUtils.makeExceptionStatus(e);
                }
                return Status.OK_STATUS;
            }
        }.schedule();
    }

    @Override
    public void dispose() {
        // Unregisters before the superclass disposes, so no further change event reaches a view
        // whose controls are being torn down.
        CPCloudConfigurationRegistry.getInstance().removeConfigurationChangeListener(this);
        super.dispose();
    }

    @Override
    protected void createExtraColumns(ViewerColumnController<?, ?> columnController, final TreeViewer viewer) {
        columnController.addColumn(
            CloudUIMessages.cloud_file_explorer_columns_region_text,
            CloudUIMessages.cloud_file_explorer_columns_region_tip,
            SWT.RIGHT,
            true,
            false,
            new ColumnLabelProvider() {
                @Override
                public String getText(Object element) {
                    if (element instanceof DBNFileSystemRoot) {
                        DBFVirtualFileSystemRoot root = ((DBNFileSystemRoot) element).getRoot();
                        if (root instanceof CPCloudRegionProvider) {
                            try {
                                final CPCloudRegionProvider provider = (CPCloudRegionProvider) root;
                                // Called without a monitor while painting, and a null result
                                // counts as not loaded yet. For example, the first paint of a root
                                // gets null, starts the job and shows "...". After the job
                                // succeeds, the asynchronous refresh repaints the row and this
                                // call returns the region.
                                String region = provider.getCloudRegion(null);
                                if (region != null) {
                                    return region;
                                }
                                // Region not cached yet: load it in background and refresh the element afterwards
                                if (loadingRegions.add(provider)) {
                                    AbstractJob job = new AbstractJob("Load cloud region name") {
                                        @Override
                                        protected IStatus run(DBRProgressMonitor monitor) {
                                            try {
                                                provider.getCloudRegion(monitor);
                                                return Status.OK_STATUS;
                                            } catch (DBException e) {
                                                return GeneralUtils.makeExceptionStatus(e);
                                            }
                                        }
                                    };
                                    job.addJobChangeListener(new JobChangeAdapter() {
                                        @Override
                                        public void done(IJobChangeEvent event) {
                                            // The entry is removed on success and on failure
                                            // alike, so a later refresh can retry after an error.
                                            loadingRegions.remove(provider);
                                            // Only a loaded region refreshes the element: a refresh
                                            // after an error would start the failing lookup again
                                            // at once. The viewer may only be touched on the UI
                                            // thread.
                                            if (event.getResult().isOK()) {
                                                UIUtils.asyncExec(() -> viewer.refresh(element));
                                            }
                                        }
                                    });
                                    // A system job is hidden from the progress views, so a region
                                    // lookup does not show up as a user operation.
                                    job.setUser(false);
                                    job.setSystem(true);
                                    job.schedule();
                                }

                            } catch (DBException e) {
                                // An error from the cached read is only logged, and the row still
                                // shows the placeholder.
                                log.warn("Error loading cloud region", e);
                            }
                            // Placeholder while a lookup is pending, or after an error until a
                            // later refresh runs the lookup again.
                            return "...";
                        }
                    }
                    // Rows that are not cloud region roots get an empty cell.
                    return "";
                }
            });
    }
}
