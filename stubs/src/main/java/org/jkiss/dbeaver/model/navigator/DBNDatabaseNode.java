/* Stand-in for the host application: a navigator node that stands for a model object. */
package org.jkiss.dbeaver.model.navigator;

import org.jkiss.dbeaver.model.DBPObject;

public abstract class DBNDatabaseNode extends DBNNode {
    protected DBNDatabaseNode(DBNNode parent) { super(parent); }
    public abstract DBPObject getObject();
}
