/*
 * Window initializer hook whose initialization body is empty, so each workbench window passed to
 * it stays exactly as configured.
 */
package com.renritor.cloud.ui.internal;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.jkiss.dbeaver.ui.IWorkbenchWindowInitializer;

public class CloudWorkspaceInitializer implements IWorkbenchWindowInitializer {
    @Override
    public void initializeWorkbenchWindow(IWorkbenchWindowConfigurer configurer) {
    }
}
