/* Stand-in for the host application: runs UI work in order on the UI thread. */
package org.jkiss.dbeaver.ui;

public class UIExecutionQueue {
    /** Queues the runnable behind earlier ones; callable from any thread. */
    public static void queueExec(Runnable runnable) {
        UIUtils.asyncExec(runnable);
    }
}
