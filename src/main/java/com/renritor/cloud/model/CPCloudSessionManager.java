package com.renritor.cloud.model;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.auth.SMAuthSpace;
import org.jkiss.dbeaver.model.auth.SMSessionContext;
import org.jkiss.dbeaver.model.auth.SMSessionProvider;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;
import org.jkiss.dbeaver.runtime.DBWorkbench;

/**
 * A cloud that signs in. Its session lives in the workspace's session context under the cloud's
 * auth space, so every instance of the same cloud shares it.
 */
public interface CPCloudSessionManager<CLOUD extends CPCloud<?, ?>, SESSION extends CPCloudSession<CLOUD>>
    extends SMSessionProvider, SMAuthSpace {

    /**
     * Checks the configuration against the cloud; answers a short report of what was found.
     */
    String testConnection(DBRProgressMonitor monitor) throws DBException;

    @Override
    SESSION openSession(DBRProgressMonitor monitor, SMSessionContext context) throws DBException;

    /**
     * The session kept for this cloud, or null; never opens one.
     */
    @SuppressWarnings("unchecked")
    default SESSION getActiveSession() throws DBException {
        return (SESSION) getAuthContext().getSpaceSession(new VoidProgressMonitor(), this, false);
    }

    /**
     * Replaces the kept session by a new one; answers the new session id.
     */
    default String refreshSession(DBRProgressMonitor monitor) throws DBException {
        closeSession(monitor);
        return getAuthContext().getSpaceSession(monitor, this, true).getSessionId();
    }

    default void closeSession(DBRProgressMonitor monitor) throws DBException {
        SESSION session = getActiveSession();
        if (session != null) {
            session.closeSession();
        }
    }

    private static SMSessionContext getAuthContext() {
        return DBWorkbench.getPlatform().getWorkspace().getAuthContext();
    }
}
