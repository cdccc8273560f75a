/* Stand-in for the host application: the navigator root: the project nodes, then the extra nodes. */
package org.jkiss.dbeaver.model.navigator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class DBNRoot extends DBNNode {
    private final DBNModel model;
    private final List<DBNProject> projects = new ArrayList<>();
    private final List<DBNNode> extraNodes = new CopyOnWriteArrayList<>();

    DBNRoot(DBNModel model, List<? extends DBPProject> projects) {
        super(null);
        this.model = model;
        for (DBPProject project : projects) {
            this.projects.add(new DBNProject(this, project));
        }
    }

    @Override
    public DBNModel getModel() {
        return model;
    }

    @Override
    public String getNodeDisplayName() {
        return "Root";
    }

    @Override
    public boolean hasChildren() {
        return true;
    }

    @Override
    public DBNNode[] getChildren(DBRProgressMonitor monitor) {
        List<DBNNode> children = new ArrayList<>(projects);
        children.addAll(extraNodes);
        return children.toArray(new DBNNode[0]);
    }

    public DBNProject[] getProjects() {
        return projects.toArray(new DBNProject[0]);
    }

    public DBNProject getProjectNode(DBPProject project) {
        for (DBNProject node : projects) {
            if (node.getProject() == project) {
                return node;
            }
        }
        return null;
    }

    public <T extends DBNNode> T getExtraNode(Class<T> type) {
        for (DBNNode node : extraNodes) {
            if (type.isInstance(node)) {
                return type.cast(node);
            }
        }
        return null;
    }

    public void addExtraNode(DBNNode node) {
        extraNodes.add(node);
        model.fireNodeChanged(this);
    }
}
