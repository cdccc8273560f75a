/* Stand-in for the host application: the workspace: a folder of projects, the user's permissions and sessions. */
package org.jkiss.dbeaver.model.app;

import java.nio.file.Path;
import java.util.List;

import org.jkiss.dbeaver.model.auth.SMSessionContext;

public interface DBPWorkspace {
    Path getAbsolutePath();
    List<? extends DBPProject> getProjects();
    DBPProject getActiveProject();
    boolean hasRealmPermission(String permission);
    SMSessionContext getAuthContext();
}
