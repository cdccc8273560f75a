/* Stand-in for the host application: the workspace's sessions, one per auth space id. */
package org.jkiss.dbeaver.registry;

import java.util.HashMap;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.auth.SMAuthSpace;
import org.jkiss.dbeaver.model.auth.SMSession;
import org.jkiss.dbeaver.model.auth.SMSessionContext;
import org.jkiss.dbeaver.model.auth.SMSessionProvider;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class BaseSessionContext implements SMSessionContext {
    private final Map<String, SMSession> sessions = new HashMap<>();

    @Override
    public synchronized SMSession getSpaceSession(DBRProgressMonitor monitor, SMAuthSpace space, boolean open) throws DBException {
        SMSession session = sessions.get(space.getAuthSpaceId());
        if (session == null && open && space instanceof SMSessionProvider provider) {
            session = provider.openSession(monitor, this);
            if (session != null) {
                sessions.put(space.getAuthSpaceId(), session);
            }
        }
        return session;
    }

    @Override
    public synchronized boolean removeSession(SMSession session) {
        return sessions.remove(session.getSessionSpace().getAuthSpaceId(), session);
    }
}
