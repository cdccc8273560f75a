/* Stand-in for the host application: the navigator node of a project: its connections, then the folders and files
   of the project's folder in the workspace. */
package org.jkiss.dbeaver.model.navigator;

import java.util.ArrayList;
import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.runtime.DBWorkbench;

public class DBNProject extends DBNNode {
    private final DBPProject project;
    private final DBNProjectDatabases databases;

    DBNProject(DBNNode parent, DBPProject project) {
        super(parent);
        this.project = project;
        this.databases = new DBNProjectDatabases(this, project);
    }

    public DBPProject getProject() {
        return project;
    }

    public DBNProjectDatabases getDatabases() {
        return databases;
    }

    @Override
    public String getNodeDisplayName() {
        return project.getName();
    }

    @Override
    public boolean hasChildren() {
        return true;
    }

    @Override
    public DBNNode[] getChildren(DBRProgressMonitor monitor) throws DBException {
        List<DBNNode> children = new ArrayList<>();
        children.add(databases);
        // Lists the folder named after the project under the workspace path, not the host's own
        // project resources.
        children.addAll(DBNResource.list(this, DBWorkbench.getPlatform().getWorkspace().getAbsolutePath().resolve(project.getName())));
        return children.toArray(new DBNNode[0]);
    }
}
