/* Stand-in for the host application: SWT/JFace helpers that build common controls and dialogs. */
package org.jkiss.dbeaver.ui;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.jkiss.dbeaver.model.DBPImage;
import org.jkiss.dbeaver.model.runtime.DBRRunnableContext;
import org.jkiss.dbeaver.runtime.RunnableContextDelegate;
import org.jkiss.dbeaver.ui.workbench.WorkbenchUtils;
import org.jkiss.utils.CommonUtils;

public class UIUtils {
    private static IWorkbenchWindow activeWindow;
    private static final DialogSettings dialogSettings = new DialogSettings("Workbench");

    /** Set by the host launcher once its main window exists. */
    public static void setActiveWorkbenchWindow(IWorkbenchWindow window) {
        activeWindow = window;
    }

    public static IWorkbenchWindow getActiveWorkbenchWindow() {
        return activeWindow;
    }

    public static Shell getActiveWorkbenchShell() {
        return activeWindow != null ? activeWindow.getShell() : Display.getDefault().getActiveShell();
    }

    /** The shell on top (a dialog, say), else the main window's. */
    static Shell getActiveShell() {
        // Callers outside this package cannot call this method, because it is package-private in
        // this stub; the host's UIUtils.getActiveShell is public.
        Shell shell = Display.getDefault().getActiveShell();
        return shell != null ? shell : getActiveWorkbenchShell();
    }

    public static IViewPart findView(IWorkbenchWindow window, String viewId) {
        return window.getActivePage().findView(viewId);
    }

    public static void asyncExec(Runnable runnable) {
        Display.getDefault().asyncExec(runnable);
    }

    /** Opens the host preference dialog at the given page. */
    public static void showPreferencesFor(Shell shell, Object element, String pageId) {
        PreferenceDialog dialog = new PreferenceDialog(shell, WorkbenchUtils.getPreferenceManager());
        dialog.setSelectedNode(pageId);
        dialog.open();
    }

    /** Named section of the host's dialog settings (kept for the session). */
    public static IDialogSettings getDialogSettings(String section) {
        IDialogSettings settings = dialogSettings.getSection(section);
        return settings != null ? settings : dialogSettings.addNewSection(section);
    }

    /** Runs work in a progress dialog over the active shell. Call on the UI thread. */
    public static DBRRunnableContext getDialogRunnableContext() {
        return new RunnableContextDelegate(new ProgressMonitorDialog(getActiveShell()));
    }

    /** A message dialog; the SWT.ICON_* bit of style picks its kind. */
    public static void showMessageBox(Shell shell, String title, String message, int style) {
        int kind = (style & SWT.ICON_ERROR) != 0 ? MessageDialog.ERROR
            : (style & SWT.ICON_WARNING) != 0 ? MessageDialog.WARNING
            : (style & SWT.ICON_QUESTION) != 0 ? MessageDialog.QUESTION : MessageDialog.INFORMATION;
        MessageDialog.open(kind, shell != null ? shell : getActiveShell(), title, message, SWT.NONE);
    }

    public static boolean confirmAction(Shell shell, String title, String question) {
        return MessageDialog.openQuestion(shell != null ? shell : getActiveShell(), title, question);
    }

    public static Composite createComposite(Composite parent, int columns) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(columns, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        return composite;
    }

    public static SashForm createPartDivider(IWorkbenchPart part, Composite parent, int style) {
        return new SashForm(parent, style | SWT.SMOOTH);
    }

    public static Label createControlLabel(Composite parent, String text) {
        return createControlLabel(parent, text, 1);
    }

    public static Label createControlLabel(Composite parent, String text, int hSpan) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(CommonUtils.notEmpty(text));
        GridData gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
        gd.horizontalSpan = hSpan;
        label.setLayoutData(gd);
        return label;
    }

    public static Label createEmptyLabel(Composite parent, int hSpan, int vSpan) {
        Label label = new Label(parent, SWT.NONE);
        GridData gd = new GridData();
        gd.horizontalSpan = hSpan;
        gd.verticalSpan = vSpan;
        label.setLayoutData(gd);
        return label;
    }

    public static Label createInfoLabel(Composite parent, String text) {
        Label label = new Label(parent, SWT.WRAP);
        label.setText(text);
        label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return label;
    }

    public static Label createHorizontalLine(Composite parent, int hSpan, int vIndent) {
        Label line = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = hSpan;
        gd.verticalIndent = vIndent;
        line.setLayoutData(gd);
        return line;
    }

    /** A label and a text filling the rest of the row. */
    public static Text createLabelText(Composite parent, String label, String value, int style) {
        createControlLabel(parent, label);
        Text text = new Text(parent, style);
        text.setText(CommonUtils.notEmpty(value));
        text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return text;
    }

    public static Combo createLabelCombo(Composite parent, String label, int style) {
        return createLabelCombo(parent, label, null, style);
    }

    public static Combo createLabelCombo(Composite parent, String label, String toolTip, int style) {
        createControlLabel(parent, label).setToolTipText(toolTip);
        Combo combo = new Combo(parent, style);
        combo.setToolTipText(toolTip);
        combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return combo;
    }

    public static Button createCheckbox(Composite parent, String label, String toolTip, boolean checked, int hSpan) {
        Button button = createButton(parent, SWT.CHECK, label, null, toolTip, null);
        button.setSelection(checked);
        ((GridData) button.getLayoutData()).horizontalSpan = hSpan;
        return button;
    }

    public static Button createRadioButton(Composite parent, String label, boolean selected, SelectionListener listener) {
        Button button = createButton(parent, SWT.RADIO, label, null, null, listener);
        button.setSelection(selected);
        return button;
    }

    public static Button createDialogButton(Composite parent, String label, SelectionListener listener) {
        return createDialogButton(parent, label, null, null, listener);
    }

    public static Button createDialogButton(Composite parent, String label, DBPImage icon, String toolTip, SelectionListener listener) {
        return createButton(parent, SWT.PUSH, label, icon, toolTip, listener);
    }

    private static Button createButton(Composite parent, int style, String label, DBPImage icon, String toolTip, SelectionListener listener) {
        Button button = new Button(parent, style);
        button.setText(CommonUtils.notEmpty(label));
        button.setImage(DBeaverIcons.getImage(icon));
        button.setToolTipText(toolTip);
        button.setLayoutData(new GridData());
        if (listener != null) {
            button.addSelectionListener(listener);
        }
        return button;
    }

    public static Link createLink(Composite parent, String text, SelectionListener listener) {
        Link link = new Link(parent, SWT.NONE);
        link.setText(text);
        link.addSelectionListener(listener);
        return link;
    }

    public static ToolItem createToolItem(ToolBar toolBar, String toolTip, DBPImage icon, SelectionListener listener) {
        return createToolItem(toolBar, null, toolTip, icon, listener);
    }

    /** Icons are blank here, so an item without text shows its tooltip as text. */
    public static ToolItem createToolItem(ToolBar toolBar, String text, String toolTip, DBPImage icon, SelectionListener listener) {
        ToolItem item = new ToolItem(toolBar, SWT.PUSH);
        item.setText(CommonUtils.notEmpty(text != null ? text : toolTip));
        item.setToolTipText(toolTip);
        item.setImage(DBeaverIcons.getImage(icon));
        item.addSelectionListener(listener);
        return item;
    }

    /** Draws a grey message in the middle of the control (from a paint listener). */
    public static void drawMessageOverControl(Control control, PaintEvent e, String message, int offset) {
        Point size = control.getSize();
        Point extent = e.gc.textExtent(message);
        e.gc.setForeground(control.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        e.gc.drawText(message, Math.max(0, (size.x - extent.x) / 2), Math.max(0, (size.y - extent.y) / 2 + offset), true);
    }

    public static void disposeChildControls(Composite composite) {
        for (Control child : composite.getChildren()) {
            child.dispose();
        }
    }

    /** Grows the shell to its preferred size; it never shrinks. */
    public static void resizeShell(Shell shell) {
        Point size = shell.getSize();
        Point preferred = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        if (preferred.x > size.x || preferred.y > size.y) {
            shell.setSize(Math.max(size.x, preferred.x), Math.max(size.y, preferred.y));
        }
    }
}
