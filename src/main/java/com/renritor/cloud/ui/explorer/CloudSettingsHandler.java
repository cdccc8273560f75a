/*
 * Command handler that opens the preferences dialog on the cloud configuration page over the
 * event's active shell.
 */
package com.renritor.cloud.ui.explorer;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.handlers.HandlerUtil;
import org.jkiss.dbeaver.ui.UIUtils;

public class CloudSettingsHandler extends AbstractHandler {

    public Object execute(ExecutionEvent event) {
        UIUtils.showPreferencesFor(
            HandlerUtil.getActiveShell(event),
            null,
            CloudConfigurationPrefPage.PAGE_ID);
        return null;
    }

}
