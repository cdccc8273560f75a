/*
 * On bundle start, hides the cloud manager preference page under connections when the workspace
 * lacks the "configuration-manager" realm permission. Stopping the bundle does nothing.
 */
package com.renritor.cloud.ui.internal;

import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.workbench.WorkbenchUtils;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class CloudUIActivator implements BundleActivator {

    @Override
    public void start(BundleContext context) {
        // The check runs once at start, so a permission granted later does not bring the page
        // back.
        if (!DBWorkbench.getPlatform().getWorkspace().hasRealmPermission("configuration-manager")) {
            WorkbenchUtils.removePreferencePages(
                new String[] {
                    "org.jkiss.dbeaver.preferences.main.connections/com.renritor.preferences.cloudManager"
                }
            );
        }
    }

    @Override
    public void stop(BundleContext context) {
    }
}
