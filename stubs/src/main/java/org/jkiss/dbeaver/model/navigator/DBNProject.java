/* Stand-in for the host application: the navigator node of a project. */
package org.jkiss.dbeaver.model.navigator;

import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class DBNProject extends DBNNode {
    private final DBPProject project;
    private final DBNProjectDatabases databases;

    DBNProject(DBNNode parent, DBPProject project) {
        super(parent);
        this.project = project;
        this.databases = new DBNProjectDatabases(this, project);
    }

    public DBPProject getProject() { return project; }
    public DBNProjectDatabases getDatabases() { return databases; }
    @Override public String getNodeDisplayName() { return project.getName(); }
    @Override public boolean hasChildren() { return true; }

    @Override
    public DBNNode[] getChildren(DBRProgressMonitor monitor) {
        return new DBNNode[] {databases};
    }
}
