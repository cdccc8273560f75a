/*
 * Modal dialog that hosts a CloudConfigurationEditPage, creating a configuration when given null
 * and editing the given one otherwise. The page is built in createDialogArea and receives
 * updateButtons as its change listener, so both saving buttons follow the page's completeness.
 * Apply saves and keeps the dialog open, Apply-and-close closes only when saving succeeds, and the
 * third button takes the cancel path without saving.
 */
package com.renritor.cloud.ui.explorer;

import com.renritor.cloud.ui.internal.CloudUIMessages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.WorkbenchMessages;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.dialogs.BaseDialog;
import org.jkiss.dbeaver.ui.dialogs.DialogUtils;

public class CloudConfigurationEditDialog extends BaseDialog {

    private final CloudConfigurationDescriptor currentCloudConfig;

    private CloudConfigurationEditPage editPage;

    public CloudConfigurationEditDialog(Shell parentShell, CloudConfigurationDescriptor cloudConfiguration) {
        // A null descriptor selects the create title and puts the page into create mode.
        super(
            parentShell,
            cloudConfiguration == null ?
                CloudUIMessages.cloud_configuration_edit_dialog_title_create :
                CloudUIMessages.cloud_configuration_edit_dialog_title_edit, null);
        this.currentCloudConfig = cloudConfiguration;
    }

    /**
     * Reads from the page, so it is only usable after createDialogArea has run, and in create mode
     * it returns the configuration the page made.
     */
    public CloudConfigurationDescriptor getCurrentCloudConfig() {
        return editPage.getCurrentCloudConfig();
    }

    @Override
    protected Composite createDialogArea(Composite parent) {
        Composite dialogArea = super.createDialogArea(parent);

        editPage = new CloudConfigurationEditPage();
        editPage.setConfiguration(currentCloudConfig);
        // Each field, checkbox, tab or editor change on the page re-evaluates which buttons are
        // enabled.
        editPage.setPropChangeListener(this::updateButtons);

        editPage.createControl(dialogArea);
        return dialogArea;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // FINISH_ID serves as plain Apply and CLOSE_ID as Apply-and-close, while CANCEL_ID carries
        // the close label and is the default button, so pressing Enter dismisses without saving.
        createButton(parent, IDialogConstants.FINISH_ID, CloudUIMessages.cloud_configuration_edit_dialog_button_apply, false);
        createButton(parent, IDialogConstants.CLOSE_ID, DialogUtils.APPLY_AND_CLOSE_BUTTON_LABEL, false);
        createButton(parent, IDialogConstants.CANCEL_ID, WorkbenchMessages.WorkbenchWindow_close, true);
    }

    private void updateButtons() {
        // The page fires its listener while createDialogArea is still running, before JFace has
        // created the button bar; deferring with asyncExec lets the check run once the buttons
        // exist.
        UIUtils.asyncExec(() -> {
            boolean isComplete = editPage.isComplete();
            enableButton(IDialogConstants.FINISH_ID, isComplete);
            enableButton(IDialogConstants.CLOSE_ID, isComplete);
        });
    }

    @Override
    protected void buttonPressed(int buttonId) {
        switch (buttonId) {
            // The save result is ignored here: on failure the page has already shown an error and
            // the dialog stays open.
            case IDialogConstants.FINISH_ID -> editPage.saveConfigurations();
            case IDialogConstants.CLOSE_ID -> {
                // A failed save keeps the dialog open so the user can correct the input.
                if (editPage.saveConfigurations()) {
                    close();
                }
            }
            case IDialogConstants.CANCEL_ID -> super.buttonPressed(IDialogConstants.CANCEL_ID);
            default -> super.buttonPressed(buttonId);
        }
    }

    @Override
    protected void okPressed() {
        // The OK route saves and then closes whether or not saving succeeded.
        editPage.saveConfigurations();
        super.okPressed();
    }
}
