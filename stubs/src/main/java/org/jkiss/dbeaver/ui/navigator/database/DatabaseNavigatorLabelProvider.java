/* Stand-in for the host application: labels of navigator nodes. */
package org.jkiss.dbeaver.ui.navigator.database;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.jkiss.dbeaver.model.DBPImage;
import org.jkiss.dbeaver.model.navigator.DBNNode;
import org.jkiss.dbeaver.ui.DBeaverIcons;

/**
 * Text = node display name, image = node icon, tooltip = node description.
 */
public class DatabaseNavigatorLabelProvider extends ColumnLabelProvider {

    /** @param tree the tree it labels (the stand-in needs nothing from it) */
    public DatabaseNavigatorLabelProvider(DatabaseNavigatorTree tree) {
    }

    @Override
    public String getText(Object element) {
        return ((DBNNode) element).getNodeDisplayName();
    }

    @Override
    public Image getImage(Object element) {
        DBPImage icon = ((DBNNode) element).getNodeIcon();
        return icon == null ? null : DBeaverIcons.getImage(icon);
    }

    @Override
    public String getToolTipText(Object element) {
        return ((DBNNode) element).getNodeDescription();
    }
}
