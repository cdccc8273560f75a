/* Stand-in for the host application: an auth space that can open its own session. */
package org.jkiss.dbeaver.model.auth;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface SMSessionProvider {
    SMSession openSession(DBRProgressMonitor monitor, SMSessionContext context) throws DBException;
}
