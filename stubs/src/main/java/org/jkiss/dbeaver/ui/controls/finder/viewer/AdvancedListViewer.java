/* Stand-in for the host application: a list viewer of objects shown by their text. */
package org.jkiss.dbeaver.ui.controls.finder.viewer;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class AdvancedListViewer extends TableViewer {
    /** Its input is an array or collection; elements are shown by toString. */
    public AdvancedListViewer(Composite parent, int style) {
        super(parent, style | SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
        setContentProvider(ArrayContentProvider.getInstance());
        setLabelProvider(new LabelProvider());
    }
}
