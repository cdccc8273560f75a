/* Stand-in for the host application: a navigator node that stands for a model object. */
package org.jkiss.dbeaver.model.navigator;

public abstract class DBNDatabaseNode extends DBNNode {
    protected DBNDatabaseNode(DBNNode parent) {
        super(parent);
    }
}
