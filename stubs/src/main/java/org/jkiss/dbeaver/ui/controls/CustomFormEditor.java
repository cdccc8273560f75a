/* Stand-in for the host application: a read-only form of an object's properties. */
package org.jkiss.dbeaver.ui.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.model.preferences.DBPPropertyDescriptor;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.runtime.properties.PropertyCollector;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.utils.CommonUtils;

public class CustomFormEditor {
    private final DBRProgressMonitor monitor;
    private final PropertyCollector propertySource;

    /**
     * object: the object the form belongs to (values come from the collector);
     * monitor: passed on when values are read (may be null).
     */
    public CustomFormEditor(Object object, DBRProgressMonitor monitor, PropertyCollector propertySource) {
        this.monitor = monitor;
        this.propertySource = propertySource;
    }

    /** Adds a label and a read-only text with the property's value to a two-column panel. */
    public Text createPropertyEditor(Composite parent, DBPPropertyDescriptor property) {
        Object value = propertySource.getPropertyValue(monitor, property.getId());
        Text text = UIUtils.createLabelText(parent, property.getDisplayName(), CommonUtils.toString(value), SWT.BORDER | SWT.READ_ONLY);
        text.setToolTipText(property.getDescription());
        return text;
    }
}
