/* Stand-in for the host application: the navigator model: its root, node lookup and change listeners. */
package org.jkiss.dbeaver.model.navigator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.app.DBPWorkspace;
import org.jkiss.dbeaver.model.auth.SMSessionContext;
import org.jkiss.dbeaver.model.impl.AbstractDescriptor;
import org.jkiss.dbeaver.model.navigator.fs.DBNFileSystems;

public class DBNModel {
    private static final Log log = Log.getLog(DBNModel.class);

    private final DBPWorkspace workspace;
    private final List<Consumer<DBNNode>> listeners = new CopyOnWriteArrayList<>();
    private DBNRoot root;

    public DBNModel(DBPWorkspace workspace) {
        this.workspace = workspace;
    }

    /**
     * Built on first call: a node per project, the file systems node, then a node per
     * <rootNode class/> of extension point "org.jkiss.dbeaver.navigator" (constructor taking the parent node).
     */
    public synchronized DBNRoot getRoot() {
        if (root == null) {
            root = new DBNRoot(this, workspace.getProjects());
            root.addExtraNode(new DBNFileSystems(root));
            for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("org.jkiss.dbeaver.navigator")) {
                if ("rootNode".equals(e.getName())) {
                    try {
                        Class<? extends DBNNode> nodeClass = new AbstractDescriptor.ObjectType(null, e.getAttribute("class")).getObjectClass(DBNNode.class);
                        root.addExtraNode(nodeClass.getConstructor(DBNNode.class).newInstance(root));
                    } catch (Exception ex) {
                        log.error("Cannot create navigator root node " + e.getAttribute("class"), ex);
                    }
                }
            }
        }
        return root;
    }

    /** The node of a connection, or null. */
    public DBNDatabaseNode getNodeByObject(Object object) {
        // Only connection nodes are found here; the host's model also finds the nodes of database
        // objects.
        if (object instanceof DBPDataSourceContainer ds) {
            DBNProject projectNode = getRoot().getProjectNode(ds.getProject());
            return projectNode == null ? null : projectNode.getDatabases().getDataSource(ds);
        }
        return null;
    }

    public SMSessionContext getModelAuthContext() {
        return workspace.getAuthContext();
    }

    public void addListener(Consumer<DBNNode> listener) {
        listeners.add(listener);
    }

    public void removeListener(Consumer<DBNNode> listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners get only the changed node, at once on the caller's thread, in place of the host's
     * typed navigator events.
     */
    public void fireNodeChanged(DBNNode changedNode) {
        for (Consumer<DBNNode> listener : listeners) {
            listener.accept(changedNode);
        }
    }
}
