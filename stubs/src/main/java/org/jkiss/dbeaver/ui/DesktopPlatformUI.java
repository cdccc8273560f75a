/* Stand-in for the host application: shows errors and messages in JFace dialogs, from any thread. */
package org.jkiss.dbeaver.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.jkiss.dbeaver.runtime.DBPPlatformUI;
import org.jkiss.utils.CommonUtils;

public class DesktopPlatformUI implements DBPPlatformUI {
    private static final String PLUGIN_ID = "org.jkiss.dbeaver.ui";

    /** An error dialog whose details list the message of every exception in the cause chain. */
    @Override
    public void showError(String title, String message, Throwable error) {
        if (error == null) {
            showError(title, message);
            return;
        }
        MultiStatus status = new MultiStatus(PLUGIN_ID, IStatus.ERROR, CommonUtils.notEmpty(message), error);
        for (Throwable e = error; e != null; e = e.getCause() == e ? null : e.getCause()) {
            String text = e.getMessage() != null ? e.getMessage() : e.getClass().getName();
            status.add(new Status(IStatus.ERROR, PLUGIN_ID, text));
        }
        inUI(() -> ErrorDialog.openError(UIUtils.getActiveShell(), title, message, status));
    }

    @Override
    public void showError(String title, String message) {
        inUI(() -> MessageDialog.openError(UIUtils.getActiveShell(), title, message));
    }

    private static void inUI(Runnable runnable) {
        Display display = Display.getDefault();
        if (display.getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            display.syncExec(runnable);
        }
    }
}
