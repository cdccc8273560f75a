/* Stand-in for the host application: called when the host makes its main window. */
package org.jkiss.dbeaver.ui;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

public interface IWorkbenchWindowInitializer {
    void initializeWorkbenchWindow(IWorkbenchWindowConfigurer configurer);
}
