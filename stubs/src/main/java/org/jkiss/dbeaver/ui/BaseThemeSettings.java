/* Stand-in for the host application: fonts of the host theme. */
package org.jkiss.dbeaver.ui;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;

public class BaseThemeSettings {
    /** Made on first use, which must be on the UI thread. */
    public static final BaseThemeSettings instance = new BaseThemeSettings();

    public final Font baseFontBold = JFaceResources.getFontRegistry().getBold(JFaceResources.DIALOG_FONT);
    public final Font treeAndTableFontBold = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
}
