/* Stand-in for the host application: gives extra pages to a host dialog (adapter of a connection). */
package org.jkiss.dbeaver.ui;

import org.eclipse.jface.dialogs.IDialogPage;

public interface IDialogPageProvider {
    IDialogPage[] getDialogPages(boolean extrasOnly, boolean forceCreate);
}
