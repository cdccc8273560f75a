/* Stand-in for the host application: a wizard page told when it is shown. */
package org.jkiss.dbeaver.ui.dialogs;

import org.eclipse.jface.wizard.WizardPage;

public abstract class ActiveWizardPage extends WizardPage {
    protected ActiveWizardPage(String pageName) {
        super(pageName);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            activatePage();
        }
    }

    /** Called each time the page is shown. */
    public void activatePage() {
    }
}
