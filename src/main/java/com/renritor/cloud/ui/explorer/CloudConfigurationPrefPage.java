/*
 * Preference and property page that hosts a cloud explorer panel and stores no settings of its
 * own; it reports itself always valid and accepts OK without saving anything.
 */
package com.renritor.cloud.ui.explorer;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.jkiss.dbeaver.ui.preferences.AbstractPrefPage;

public class CloudConfigurationPrefPage extends AbstractPrefPage implements IWorkbenchPreferencePage, IWorkbenchPropertyPage {

    /**
     * Page id that the settings command and the remote file system service pass to open this page.
     */
    public static final String PAGE_ID = "com.renritor.preferences.cloudManager";

    /**
     * Element the page was opened for as a property page; it is stored and returned but not
     * otherwise read here.
     */
    private IAdaptable element;

    public CloudConfigurationPrefPage() {
        // The Defaults and Apply buttons are hidden because performDefaults and performOk do no
        // work.
        noDefaultAndApplyButton();
    }

    @Override
    protected Control createPreferenceContent(Composite parent) {
        CloudExplorerPanel explorerPanel = new CloudExplorerPanel(false);
        explorerPanel.createControl(parent);
        return explorerPanel.getControl();
    }

    @Override
    public void init(IWorkbench workbench) {
        
    }

    @Override
    protected void performDefaults() {
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean performOk() {
        return true;
    }

    @Override
    public IAdaptable getElement() {
        return this.element;
    }

    @Override
    public void setElement(IAdaptable element) {
        this.element = element;
    }
    
}
