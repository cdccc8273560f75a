/*
 * Opens the cloud explorer popup, first asking for a cloud configuration when none exists yet. If
 * the list is still empty after the edit dialog closes, the explorer is not shown. A failure to
 * load configurations is reported as an error and also stops the command.
 */
package com.renritor.cloud.ui.explorer;

import com.renritor.cloud.ui.internal.CloudUIMessages;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.runtime.DBWorkbench;

public class CloudExplorerOpenHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) {
        Shell shell = HandlerUtil.getActiveShell(event);
        try {
            if (CloudConfigurationDescriptor.getAllCloudConfigurations()
                .isEmpty()) {
                CloudConfigurationEditDialog dialog = new CloudConfigurationEditDialog(shell, null);
                dialog.open();
                // The list is read again after the dialog closes, rather than relying on the
                // dialog's return code, to decide whether setup succeeded.
                if (CloudConfigurationDescriptor.getAllCloudConfigurations().isEmpty()) { // User cancel at first time configuration
                    return null;
                }
            }
        } catch (DBException e) {
            DBWorkbench.getPlatformUI().showError(CloudUIMessages.cloud_configuration_load_title, CloudUIMessages.cloud_configuration_load_error_message, e);
            return null;
        }
        CloudExplorerDialog.show(shell);
        return null;
    }
}
