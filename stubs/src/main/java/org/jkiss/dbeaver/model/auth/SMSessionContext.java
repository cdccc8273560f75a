/* Stand-in for the host application: the sessions kept by the workspace, one per auth space. */
package org.jkiss.dbeaver.model.auth;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface SMSessionContext {
    /** The kept session of the space; with open=true and none kept, a space that is an SMSessionProvider opens one. */
    SMSession getSpaceSession(DBRProgressMonitor monitor, SMAuthSpace space, boolean open) throws DBException;

    boolean removeSession(SMSession session);
}
