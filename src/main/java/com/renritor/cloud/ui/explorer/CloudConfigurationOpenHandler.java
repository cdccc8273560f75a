/*
 * Opens the edit dialog for the cloud configuration behind a selected file-system navigator node.
 * The command's current selection must be a structured selection whose first element is a
 * file-system node backed by a cloud virtual file system. The cloud's provider id is then resolved
 * through the provider registry and paired with the cloud's own configuration. That pair is handed
 * to the edit dialog on the active shell.
 */
package com.renritor.cloud.ui.explorer;

import com.renritor.cloud.impl.AbstractCloud;
import com.renritor.cloud.model.AbstractCloudVirtualFileSystem;
import com.renritor.cloud.registry.CloudProviderDescriptor;
import com.renritor.cloud.registry.CloudProviderRegistry;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;
import org.jkiss.dbeaver.model.navigator.fs.DBNFileSystem;

public class CloudConfigurationOpenHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        ISelection selection = HandlerUtil.getCurrentSelection(event);
        // Only the first selected element is checked; any other selection, or a file-system node
        // that is not cloud-backed, makes the command do nothing.
        if (selection instanceof IStructuredSelection && ((IStructuredSelection) selection).getFirstElement() instanceof DBNFileSystem fsNode && fsNode.getFileSystem() instanceof AbstractCloudVirtualFileSystem<?, ?> cloudFs) {
            AbstractCloud<?, ?, ?, ?> cloud = cloudFs.getCloud();
            // The registry descriptor is looked up by the id the cloud's provider reports, so the
            // dialog gets the registered provider rather than the runtime one.
            CloudProviderDescriptor cloudProvider = CloudProviderRegistry.getInstance()
                .getCloudProvider(cloud.getProvider().getCloudProviderId());
            CloudConfigurationDescriptor cloudConfig = new CloudConfigurationDescriptor(cloudProvider, cloud.getCloudConfiguration());
            CloudConfigurationEditDialog dialog = new CloudConfigurationEditDialog(HandlerUtil.getActiveShell(event), cloudConfig);
            dialog.open();
        }
        return null;
    }

}
