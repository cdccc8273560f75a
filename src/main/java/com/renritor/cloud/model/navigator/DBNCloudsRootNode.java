/*
 * Builds the navigator's cloud root, whose children are one DBNCloudNode per cloud returned by
 * CPCloudUtils.getClouds. The children are built on the first getChildren and cached until
 * dropChildren clears them. Both methods lock the node, so a refresh cannot interleave with
 * building the array. After refreshCloudList, the next getChildren reads the clouds again.
 */
package com.renritor.cloud.model.navigator;

import com.renritor.cloud.model.CPCloud;
import com.renritor.cloud.model.CPCloudUtils;

import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBIcon;
import org.jkiss.dbeaver.model.DBPImage;
import org.jkiss.dbeaver.model.navigator.DBNNode;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * Navigator root of the clouds: a node per enabled cloud. Contributed as a root node of the host's
 * navigator.
 */
public class DBNCloudsRootNode extends DBNNode {

    private static final DBPImage ICON = new DBIcon("tree/clouds");

    /**
     * Null before the first getChildren and after each dropChildren; while non-null it is handed
     * out as is.
     */
    private DBNCloudNode[] children;

    public DBNCloudsRootNode(DBNNode parent) {
        super(parent);
    }

    @Override
    public String getNodeDisplayName() {
        return "Clouds";
    }

    @Override
    public String getNodeDescription() {
        return "Cloud accounts and their database instances";
    }

    @Override
    public DBPImage getNodeIcon() {
        return ICON;
    }

    @Override
    public boolean hasChildren() {
        // Answers true without loading the clouds, so the tree shows an expander before
        // getChildren runs, even when it later yields an empty array.
        return true;
    }

    @Override
    public synchronized DBNCloudNode[] getChildren(DBRProgressMonitor monitor) throws DBException {
        if (children == null) {
            List<CPCloud<?, ?>> clouds = CPCloudUtils.getClouds();
            children = clouds.stream().map(cloud -> new DBNCloudNode(this, cloud)).toArray(DBNCloudNode[]::new);
        }
        return children;
    }

    /**
     * Forgets the cloud nodes, so the next getChildren reads the configurations again.
     */
    public void refreshCloudList() {
        dropChildren();
    }

    @Override
    protected synchronized void dropChildren() {
        children = null;
    }
}
