/*
 * Keeps at most one modeless popup with a cloud explorer panel open at a time. The static show
 * method either focuses the existing instance or creates, marks modeless and opens a new one.
 * Close clears the shared reference, so the next show builds a fresh dialog. Each open records a
 * feature-usage event before delegating.
 */
package com.renritor.cloud.ui.explorer;

import com.renritor.cloud.statistic.CloudFeature;
import com.renritor.cloud.ui.internal.CloudUIMessages;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.dialogs.AbstractPopupPanel;

public class CloudExplorerDialog extends AbstractPopupPanel {

    /**
     * Set by show and reset to null by close, so a non-null value means a dialog opened by show
     * has not yet been closed.
     */
    private static CloudExplorerDialog sharedInstance;

    private CloudExplorerPanel explorerPanel;

    private CloudExplorerDialog(Shell parent) {
        super(parent, CloudUIMessages.cloud_explorer_dialog_title);
    }

    public static synchronized void show(Shell shell) {
        if (sharedInstance != null) {
            sharedInstance.getShell().forceFocus();
            return;
        }
        sharedInstance = new CloudExplorerDialog(shell);
        sharedInstance.setModeless(true);
        sharedInstance.open();
    }

    @Override
    protected IDialogSettings getDialogBoundsSettings() {
        return UIUtils.getDialogSettings(CloudExplorerDialog.class.getSimpleName());
    }

    @Override
    protected Composite createDialogArea(Composite parent) {
        Composite group = super.createDialogArea(parent);

        explorerPanel = new CloudExplorerPanel(true);
        // The panel can lock the dialog: a lock of true makes it modal, and false makes it
        // modeless again.
        explorerPanel.setContainer(lock -> setModeless(!lock));
        explorerPanel.createControl(group);

        closeOnFocusLost();

        return group;
    }

    /**
     * Leaves the button bar empty, so the popup has no OK or Cancel buttons.
     */
    protected void createButtonsForButtonBar(Composite parent) {
        // Do nothing
    }

    @Override
    public boolean close() {
        sharedInstance = null;
        return super.close();
    }

    public CloudExplorerPanel getExplorerPanel() {
        return explorerPanel;
    }

    @Override
    public int open() {
        // Usage is counted on every open call, including the one made from show.
        CloudFeature.CLOUD_EXPLORER_OPEN.use();
        return super.open();
    }
}
