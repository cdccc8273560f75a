/* Stand-in for the host application: global UI conditions. */
package org.jkiss.dbeaver.ui.actions;

import org.jkiss.dbeaver.runtime.DBWorkbench;

public class GlobalUIPropertyTester {
    /** True when the workspace grants the "project-manager" realm permission. */
    public static boolean canManageProjects() {
        return DBWorkbench.getPlatform().getWorkspace().hasRealmPermission("project-manager");
    }
}
