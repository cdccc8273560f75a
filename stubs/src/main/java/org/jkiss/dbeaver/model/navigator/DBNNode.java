/* Stand-in for the host application: a node of the navigator tree. */
package org.jkiss.dbeaver.model.navigator;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBIcon;
import org.jkiss.dbeaver.model.DBPImage;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public abstract class DBNNode {
    private static final DBPImage ICON = new DBIcon("tree/folder");

    private final DBNNode parent;

    protected DBNNode(DBNNode parent) {
        this.parent = parent;
    }

    public DBNNode getParentNode() {
        return parent;
    }

    public DBNModel getModel() {
        return parent == null ? null : parent.getModel();
    }

    public abstract String getNodeDisplayName();

    public String getNodeDescription() {
        return null;
    }

    public DBPImage getNodeIcon() {
        return ICON;
    }

    public abstract boolean hasChildren();
    public abstract DBNNode[] getChildren(DBRProgressMonitor monitor) throws DBException;

    /** Drops the cached children and tells the model's listeners. */
    public DBNNode refreshNode(DBRProgressMonitor monitor, Object source) throws DBException {
        dropChildren();
        DBNModel model = getModel();
        if (model != null) {
            model.fireNodeChanged(this);
        }
        return this;
    }

    /** Forgets cached children, so the next getChildren loads them again. */
    protected void dropChildren() {
    }

    @Override
    public String toString() {
        return getNodeDisplayName();
    }
}
