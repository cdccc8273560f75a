/* Stand-in for the host application: the workspace: a folder of projects, the user's permissions and sessions. */
package org.jkiss.dbeaver.model.app;

import org.jkiss.dbeaver.model.auth.SMSessionContext;

import java.nio.file.Path;
import java.util.List;

public interface DBPWorkspace {
    Path getAbsolutePath();
    List<? extends DBPProject> getProjects();
    DBPProject getActiveProject();
    boolean hasRealmPermission(String permission);
    SMSessionContext getAuthContext();
}
