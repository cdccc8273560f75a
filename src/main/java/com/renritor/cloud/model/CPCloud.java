package com.renritor.cloud.model;

import com.renritor.cloud.model.services.CPDatabaseNode;
import com.renritor.cloud.registry.CPCloudConfigurationProvider;

import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPNamedObject;
import org.jkiss.dbeaver.model.auth.SMAuthSpace;
import org.jkiss.dbeaver.model.auth.SMSessionContext;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * A cloud account made from one configuration. Its name is the configuration's name; its auth
 * space keeps the cloud's session in the host's session context.
 */
public interface CPCloud<CONFIGURATION extends CPCloudConfiguration, DATABASE extends CPDatabaseNode>
    extends SMAuthSpace, DBPNamedObject {

    String getCloudId();

    CPCloudConfigurationProvider<CONFIGURATION> getProvider();

    CONFIGURATION getCloudConfiguration();

    /**
     * Replaces the configuration, e.g. after a save; the live cloud stays the same object.
     */
    void setCloudConfiguration(CONFIGURATION configuration);

    /**
     * The database instances of the cloud, read from the cloud on each call. A cloud with sessions
     * opens its session in the given context first.
     */
    List<DATABASE> getDatabaseInstances(DBRProgressMonitor monitor, SMSessionContext context) throws DBException;
}
