/* Stand-in for the host application: a dialog to pick objects from a list. */
package org.jkiss.dbeaver.ui.navigator.dialogs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jkiss.dbeaver.model.DBPNamedObject;

/**
 * Lists the objects by name (toString for unnamed ones); OK or a double-click picks the selected one.
 */
public class ObjectListDialog<T> extends Dialog {

    /** Dialog bounds per list id, kept for the session. */
    private static final Map<String, IDialogSettings> BOUNDS = new HashMap<>();

    private final String title;
    private final boolean singleSelection;
    private final String listId;
    private final List<T> objects;
    private final List<T> selected;
    private TableViewer viewer;
    private T selectedObject;

    public ObjectListDialog(Shell shell, String title, boolean singleSelection, String listId, List<T> objects, List<T> selected) {
        super(shell);
        this.title = title;
        this.singleSelection = singleSelection;
        this.listId = listId;
        this.objects = objects;
        this.selected = selected;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        viewer = new TableViewer(area, (singleSelection ? SWT.SINGLE : SWT.MULTI) | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.widthHint = 400;
        gd.heightHint = 250;
        viewer.getControl().setLayoutData(gd);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setLabelProvider(LabelProvider.createTextProvider(o -> o instanceof DBPNamedObject n ? n.getName() : String.valueOf(o)));
        viewer.setInput(objects);
        if (selected != null) {
            viewer.setSelection(new StructuredSelection(selected), true);
        }
        viewer.addDoubleClickListener(e -> okPressed());
        return area;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void okPressed() {
        selectedObject = (T) viewer.getStructuredSelection().getFirstElement();
        super.okPressed();
    }

    /** The (first) object selected when OK was pressed, or null. */
    public T getSelectedObject() {
        return selectedObject;
    }

    @Override
    protected IDialogSettings getDialogBoundsSettings() {
        return BOUNDS.computeIfAbsent(listId, DialogSettings::new);
    }
}
