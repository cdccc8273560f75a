/* Stand-in for the host application: a dialog that can be modeless and close when it loses focus. */
package org.jkiss.dbeaver.ui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractPopupPanel extends BaseDialog {
    private boolean modeless;
    /** Set while locked (not modeless) and kept until the panel is active again. */
    private boolean keepOpen;

    protected AbstractPopupPanel(Shell parentShell, String title) {
        super(parentShell, title, null);
    }

    /**
     * Before open: a modeless panel does not block other windows and open() returns at once.
     * After open: false locks the panel open (focus loss does not close it) until true is set again.
     */
    public void setModeless(boolean modeless) {
        this.modeless = modeless;
        if (!modeless) {
            keepOpen = true;
        }
        int style = getShellStyle() & ~(SWT.APPLICATION_MODAL | SWT.MODELESS);
        setShellStyle(style | (modeless ? SWT.MODELESS : SWT.APPLICATION_MODAL));
        setBlockOnOpen(!modeless);
    }

    /** Closes the modeless panel when another window, not one of its own dialogs, gets the focus. */
    protected void closeOnFocusLost() {
        Shell shell = getShell();
        shell.addListener(SWT.Activate, e -> keepOpen = false);
        shell.addListener(SWT.Deactivate, e -> {
            if (modeless && !keepOpen) {
                // wait until the new active shell is known
                shell.getDisplay().timerExec(300, () -> {
                    if (!shell.isDisposed() && modeless && !keepOpen && !isOwnShell(shell.getDisplay().getActiveShell())) {
                        close();
                    }
                });
            }
        });
    }

    /** No active shell at all (after a dialog closes without a window manager) is no other window either. */
    private boolean isOwnShell(Shell active) {
        if (active == null) {
            return true;
        }
        for (Composite c = active; c != null; c = c.getParent()) {
            if (c == getShell()) {
                return true;
            }
        }
        return false;
    }
}
