/* Stand-in for the host application: resizable JFace dialog with a title and an icon. */
package org.jkiss.dbeaver.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jkiss.dbeaver.model.DBPImage;
import org.jkiss.dbeaver.ui.DBeaverIcons;
import org.jkiss.utils.CommonUtils;

public class BaseDialog extends Dialog {
    private final String title;
    private final DBPImage icon;

    public BaseDialog(Shell parentShell, String title, DBPImage icon) {
        super(parentShell);
        this.title = title;
        this.icon = icon;
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(CommonUtils.notEmpty(title));
        shell.setImage(DBeaverIcons.getImage(icon));
    }

    @Override
    protected Composite createDialogArea(Composite parent) {
        return (Composite) super.createDialogArea(parent);
    }

    /** Enables a button of the button bar, if it exists. */
    protected void enableButton(int buttonId, boolean enabled) {
        Button button = getButton(buttonId);
        if (button != null && !button.isDisposed()) {
            button.setEnabled(enabled);
        }
    }
}
