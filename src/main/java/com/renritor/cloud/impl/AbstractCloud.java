/*
 * Adapts a provider's three load hooks into the cloud model. Database, storage and region requests
 * all fetch the cloud's session through getSession first and hand it to the hook, so a provider
 * only writes the remote calls. The configuration reference can be swapped at any time. The id,
 * name, auth space and tunnel profiles are always read from whichever configuration is current.
 * The storage file system is made once and kept with this object.
 */
package com.renritor.cloud.impl;

import com.renritor.cloud.model.AbstractCloudVirtualFileSystem;
import com.renritor.cloud.model.CPCloud;
import com.renritor.cloud.model.CPCloudSession;
import com.renritor.cloud.model.CPCloudTunnelManager;
import com.renritor.cloud.model.services.CPDatabaseNode;
import com.renritor.cloud.registry.CPCloudConfigurationProvider;

import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPNamedObject;
import org.jkiss.dbeaver.model.auth.SMSessionContext;
import org.jkiss.dbeaver.model.auth.SMSessionProvider;
import org.jkiss.dbeaver.model.net.DBWNetworkProfile;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.runtime.DBWorkbench;

/**
 * Base of provider clouds. A provider answers its database instances and storage roots through
 * the load hooks; when the cloud is also a {@code CPCloudSessionManager} the hooks get its open
 * session (opened on demand), otherwise null. Tunnel profiles live in the configuration.
 */
public abstract class AbstractCloud<
    CONFIGURATION extends AbstractCloudConfiguration,
    DATABASE extends CPDatabaseNode,
    SESSION extends CPCloudSession<?>,
    STORAGE extends DBPNamedObject>
    implements CPCloud<CONFIGURATION, DATABASE>, CPCloudTunnelManager {

    private final CPCloudConfigurationProvider<CONFIGURATION> provider;
    /**
     * Volatile so a configuration set on one thread is seen by readers on others; the object is
     * replaced whole, never merged.
     */
    private volatile CONFIGURATION configuration;
    /**
     * Made lazily by getFileSystem under the instance lock and kept for the life of this cloud
     * object.
     */
    private AbstractCloudVirtualFileSystem<?, STORAGE> fileSystem;

    protected AbstractCloud(CPCloudConfigurationProvider<CONFIGURATION> provider, CONFIGURATION configuration) {
        this.provider = provider;
        this.configuration = configuration;
    }

    protected abstract List<DATABASE> loadDatabases(DBRProgressMonitor monitor, SESSION session) throws DBException;

    /**
     * The storage roots (buckets); their names are the root ids.
     */
    protected abstract List<STORAGE> loadStorage(DBRProgressMonitor monitor, SESSION session) throws DBException;

    protected abstract String loadStorageRegion(DBRProgressMonitor monitor, SESSION session, STORAGE storage) throws DBException;

    @Override
    public CPCloudConfigurationProvider<CONFIGURATION> getProvider() {
        return provider;
    }

    @Override
    public CONFIGURATION getCloudConfiguration() {
        return configuration;
    }

    @Override
    public void setCloudConfiguration(CONFIGURATION configuration) {
        this.configuration = configuration;
    }

    @Override
    public String getCloudId() {
        return configuration.getCloudId();
    }

    @Override
    public String getName() {
        return configuration.getCloudName();
    }

    @Override
    public String getAuthSpaceId() {
        // Combines the provider id and the cloud id, so two providers using the same cloud id
        // still get different spaces; e.g. provider "aws" and cloud "aws-1" give
        // "cloud/aws/aws-1".
        return "cloud/" + provider.getCloudProviderId() + "/" + getCloudId();
    }

    @Override
    public List<DATABASE> getDatabaseInstances(DBRProgressMonitor monitor, SMSessionContext context) throws DBException {
        // The caller's context decides where the session is looked up and kept.
        return loadDatabases(monitor, getSession(monitor, context));
    }

    public List<STORAGE> getStorage(DBRProgressMonitor monitor) throws DBException {
        // Storage calls use the workspace's auth context rather than a caller's one, so they share
        // the session kept there.
        return loadStorage(monitor, getSession(monitor, getWorkspaceContext()));
    }

    public String getStorageRegion(DBRProgressMonitor monitor, STORAGE storage) throws DBException {
        return loadStorageRegion(monitor, getSession(monitor, getWorkspaceContext()), storage);
    }

    /**
     * The file system of the cloud's storage, one per cloud.
     */
    public synchronized AbstractCloudVirtualFileSystem<?, STORAGE> getFileSystem() {
        if (fileSystem == null) {
            fileSystem = new AbstractCloudVirtualFileSystem<>(this);
        }
        return fileSystem;
    }

    @Override
    public List<DBWNetworkProfile> getTunnelProfiles() {
        // Delegates to the current configuration, so replacing the configuration also replaces the
        // profiles seen here.
        return configuration.getTunnelProfiles();
    }

    @Override
    public void setTunnelProfiles(List<DBWNetworkProfile> profiles) {
        configuration.setTunnelProfiles(profiles);
    }

    @SuppressWarnings("unchecked")
    private SESSION getSession(DBRProgressMonitor monitor, SMSessionContext context) throws DBException {
        // The check is on SMSessionProvider, which CPCloudSessionManager extends, and the true
        // flag lets the context open a session when none is kept. Any other cloud passes null to
        // its hooks, which must accept it.
        return this instanceof SMSessionProvider ? (SESSION) context.getSpaceSession(monitor, this, true) : null;
    }

    private static SMSessionContext getWorkspaceContext() {
        return DBWorkbench.getPlatform().getWorkspace().getAuthContext();
    }

    @Override
    public String toString() {
        return getName();
    }
}
