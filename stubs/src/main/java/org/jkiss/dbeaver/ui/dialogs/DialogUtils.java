/* Stand-in for the host application: shared dialog labels. */
package org.jkiss.dbeaver.ui.dialogs;

public class DialogUtils {
    public static final String APPLY_AND_CLOSE_BUTTON_LABEL = "Apply and Close";
}
