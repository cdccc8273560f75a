/*
 * Command handler that shows the cloud file explorer view in the active workbench window. A view
 * already open there is brought to the front; otherwise the view is opened, and a failure to open
 * it is reported in an error dialog.
 */
package com.renritor.cloud.ui.navigator.fs;

import com.renritor.cloud.ui.internal.CloudUIMessages;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.UIUtils;

public class CloudFileOpenHandler extends AbstractHandler {

    private static final String CLOUD_FILE_EXPLORER_VIEW_ID = "com.renritor.cloud.fsExplorerView";

    @Override
    public Object execute(ExecutionEvent event) {
        IWorkbenchWindow workbenchWindow = HandlerUtil.getActiveWorkbenchWindow(event);
        IViewPart fsExplorerView = UIUtils.findView(workbenchWindow, CLOUD_FILE_EXPLORER_VIEW_ID);
        if (fsExplorerView != null) {
            workbenchWindow.getActivePage().bringToTop(fsExplorerView);
        } else {
            try {
                // showView creates and activates the view. Its PartInitException is caught here so
                // the command ends without throwing.
                workbenchWindow.getActivePage().showView(CLOUD_FILE_EXPLORER_VIEW_ID);
            } catch (PartInitException e) {
                DBWorkbench.getPlatformUI().showError(
                    CloudUIMessages.cloud_storage_open_title,
                    CloudUIMessages.cloud_storage_open_error_message,
                    e);
            }
        }
        // The command produces no result value, so null is returned on every path.
        return null;
    }
}
