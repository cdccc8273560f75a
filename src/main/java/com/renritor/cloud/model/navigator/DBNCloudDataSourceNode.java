/*
 * Wraps one database instance under its cloud's node. The cloud is reached through the parent, and
 * the instance is what createDataSourcesFromCloudNodes turns into a connection.
 */
package com.renritor.cloud.model.navigator;

import com.renritor.cloud.model.CPCloud;
import com.renritor.cloud.model.services.CPDatabaseNode;

import org.jkiss.dbeaver.model.DBIcon;
import org.jkiss.dbeaver.model.DBPImage;
import org.jkiss.dbeaver.model.navigator.DBNNode;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * A database instance of a cloud in the navigator; a leaf.
 */
public class DBNCloudDataSourceNode extends DBNNode {

    private static final DBPImage ICON = new DBIcon("tree/database");

    private final CPDatabaseNode instance;

    /**
     * Package-private; the parent is always a DBNCloudNode, which getCloud relies on.
     */
    DBNCloudDataSourceNode(DBNCloudNode parent, CPDatabaseNode instance) {
        super(parent);
        this.instance = instance;
    }

    public CPDatabaseNode getInstance() {
        return instance;
    }

    public CPCloud<?, ?> getCloud() {
        // The cast holds because the constructor only accepts a DBNCloudNode parent.
        return ((DBNCloudNode) getParentNode()).getCloud();
    }

    @Override
    public String getNodeDisplayName() {
        return instance.getName();
    }

    @Override
    public String getNodeDescription() {
        // E.g. an instance with engine E on host h and port 5432 shows "E at h:5432".
        return instance.getEngine() + " at " + instance.getHostName() + ":" + instance.getPort();
    }

    @Override
    public DBPImage getNodeIcon() {
        return ICON;
    }

    @Override
    public boolean hasChildren() {
        return false;
    }

    @Override
    public DBNNode[] getChildren(DBRProgressMonitor monitor) {
        return new DBNNode[0];
    }
}
