/* Stand-in for the host application: a dialog that asks for a name. */
package org.jkiss.dbeaver.ui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.ui.UIUtils;

public class EnterNameDialog extends BaseDialog {
    private final String propertyName;
    private String propertyValue;
    protected Text propNameText;

    public EnterNameDialog(Shell parentShell, String propertyName, String propertyValue) {
        super(parentShell, propertyName, null);
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
    }

    /** The entered name, or null when cancelled. */
    public static String chooseName(Shell parentShell, String propertyName, String defaultValue) {
        EnterNameDialog dialog = new EnterNameDialog(parentShell, propertyName, defaultValue);
        return dialog.open() == IDialogConstants.OK_ID ? dialog.propertyValue : null;
    }

    @Override
    protected Composite createDialogArea(Composite parent) {
        Composite area = super.createDialogArea(parent);
        Composite composite = UIUtils.createComposite(area, 2);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        createControlsBeforeName(composite);
        propNameText = UIUtils.createLabelText(composite, propertyName, propertyValue, SWT.BORDER);
        ((GridData) propNameText.getLayoutData()).widthHint = 300;
        propNameText.selectAll();
        return area;
    }

    /** Subclasses add rows (label and control) above the name in the two-column composite. */
    protected void createControlsBeforeName(Composite composite) {
    }

    @Override
    protected void okPressed() {
        propertyValue = propNameText.getText();
        super.okPressed();
    }
}
