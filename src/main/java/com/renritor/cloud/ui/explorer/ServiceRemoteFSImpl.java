/*
 * Opens the cloud configuration preference page on the active workbench shell and returns true
 * when that page is registered. Otherwise it returns false and shows nothing.
 */
package com.renritor.cloud.ui.explorer;

import com.renritor.ui.UIServiceRemoteFS;

import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.workbench.WorkbenchUtils;

public class ServiceRemoteFSImpl implements UIServiceRemoteFS {
    @Override
    public boolean configureRemoteFS() {
        if (WorkbenchUtils.isPreferencePageExists(CloudConfigurationPrefPage.PAGE_ID)) {
            UIUtils.showPreferencesFor(
                UIUtils.getActiveWorkbenchShell(),
                null,
                CloudConfigurationPrefPage.PAGE_ID);
            return true;
        }
        return false;
    }
}
