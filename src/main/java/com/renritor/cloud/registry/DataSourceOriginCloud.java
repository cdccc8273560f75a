package com.renritor.cloud.registry;

import com.renritor.cloud.model.CPCloud;
import com.renritor.cloud.model.CPCloudUtils;
import com.renritor.cloud.model.services.CPDatabaseNode;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.DBPDataSourceOrigin;
import org.jkiss.dbeaver.model.auth.SMSessionContext;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * Origin of a connection made from a cloud database instance: the provider, the cloud id and the
 * instance's resource id.
 */
public class DataSourceOriginCloud<CLOUD extends CPCloud<?, ?>, DATABASE extends CPDatabaseNode> implements DBPDataSourceOrigin {

    public static final String ORIGIN_TYPE = "cloud";

    private final String providerId;
    private final String cloudId;
    private final String resourceId;
    private final String displayName;

    public DataSourceOriginCloud(String providerId, String cloudId, String resourceId, String displayName) {
        this.providerId = providerId;
        this.cloudId = cloudId;
        this.resourceId = resourceId;
        this.displayName = displayName;
    }

    @Override
    public String getType() {
        return ORIGIN_TYPE;
    }

    /**
     * The live cloud's name; the name copied when the connection was made while the cloud is
     * disabled, gone or unreadable.
     */
    @Override
    public String getDisplayName() {
        try {
            CLOUD cloud = getCloud();
            if (cloud != null) {
                return cloud.getName();
            }
        } catch (DBException e) {
            // The copied name is answered below.
        }
        return displayName;
    }

    public String getCloudId() {
        return cloudId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public CloudProviderDescriptor getCloudProvider() {
        return CloudProviderRegistry.getInstance().getCloudProvider(providerId);
    }

    /**
     * The live cloud, or null when its configuration is gone or disabled.
     */
    @SuppressWarnings("unchecked")
    public CLOUD getCloud() throws DBException {
        return (CLOUD) CPCloudUtils.getCloud(providerId, cloudId, null);
    }

    /**
     * The instance the connection was made from, read from the cloud now; null when the cloud no
     * longer has it.
     */
    @SuppressWarnings("unchecked")
    public DATABASE getObjectDetails(DBRProgressMonitor monitor, SMSessionContext context, DBPDataSourceContainer dataSource) throws DBException {
        CLOUD cloud = getCloud();
        if (cloud == null) {
            throw new DBException("Cloud '" + cloudId + "' of connection '" + dataSource.getName() + "' is not available");
        }
        for (CPDatabaseNode instance : cloud.getDatabaseInstances(monitor, context)) {
            if (resourceId.equals(instance.getCloudResourceId())) {
                return (DATABASE) instance;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return providerId + "/" + cloudId + "/" + resourceId;
    }
}
