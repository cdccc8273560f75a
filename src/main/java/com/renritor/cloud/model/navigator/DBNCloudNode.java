/*
 * Shows one cloud and loads its database instances as child nodes on the first request, keeping
 * them until the navigator drops them. The provider descriptor for the description and icon is
 * looked up in the registry on each call.
 */
package com.renritor.cloud.model.navigator;

import com.renritor.cloud.model.CPCloud;
import com.renritor.cloud.registry.CloudProviderDescriptor;
import com.renritor.cloud.registry.CloudProviderRegistry;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPImage;
import org.jkiss.dbeaver.model.navigator.DBNNode;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.runtime.DBWorkbench;

/**
 * A cloud in the navigator; its children are the cloud's database instances.
 */
public class DBNCloudNode extends DBNNode {

    private final CPCloud<?, ?> cloud;
    /**
     * Null until first loaded and again after dropChildren; guarded by the instance lock.
     */
    private DBNCloudDataSourceNode[] children;

    DBNCloudNode(DBNCloudsRootNode parent, CPCloud<?, ?> cloud) {
        super(parent);
        this.cloud = cloud;
    }

    public CPCloud<?, ?> getCloud() {
        return cloud;
    }

    public CloudProviderDescriptor getCloudProvider() {
        return CloudProviderRegistry.getInstance().getCloudProvider(cloud.getProvider().getCloudProviderId());
    }

    @Override
    public String getNodeDisplayName() {
        return cloud.getName();
    }

    @Override
    public String getNodeDescription() {
        return getCloudProvider().getDisplayName();
    }

    @Override
    public DBPImage getNodeIcon() {
        return getCloudProvider().getIcon();
    }

    @Override
    public boolean hasChildren() {
        return true;
    }

    @Override
    public synchronized DBNCloudDataSourceNode[] getChildren(DBRProgressMonitor monitor) throws DBException {
        if (children == null) {
            // Uses the workspace's auth context, so a cloud that signs in opens or reuses its
            // session there. A failure leaves children null, so the next call tries again.
            children = cloud.getDatabaseInstances(monitor, DBWorkbench.getPlatform().getWorkspace().getAuthContext()).stream()
                .map(instance -> new DBNCloudDataSourceNode(this, instance))
                .toArray(DBNCloudDataSourceNode[]::new);
        }
        return children;
    }

    @Override
    protected synchronized void dropChildren() {
        // The next getChildren reads the instances from the cloud again.
        children = null;
    }
}
