/* Stand-in for the host application: a "Project" combo of the workspace projects. */
package org.jkiss.dbeaver.ui.dialogs.connection;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.app.DBPWorkspace;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.UIUtils;

public class ProjectSelectorPanel {
    private final List<? extends DBPProject> projects;
    private DBPProject selectedProject;

    /** selected: the project chosen first (the active project when null); hSpan: columns taken in the parent grid. */
    public ProjectSelectorPanel(Composite parent, DBPProject selected, int hSpan) {
        DBPWorkspace workspace = DBWorkbench.getPlatform().getWorkspace();
        projects = workspace.getProjects();
        selectedProject = selected != null ? selected : workspace.getActiveProject();

        Composite panel = UIUtils.createComposite(parent, 2);
        GridData gd = new GridData();
        gd.horizontalSpan = hSpan;
        panel.setLayoutData(gd);
        Combo combo = UIUtils.createLabelCombo(panel, "Project", SWT.DROP_DOWN | SWT.READ_ONLY);
        for (DBPProject project : projects) {
            combo.add(project.getName());
        }
        combo.select(projects.indexOf(selectedProject));
        combo.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            selectedProject = projects.get(combo.getSelectionIndex());
            onProjectChange();
        }));
    }

    public DBPProject getSelectedProject() {
        return selectedProject;
    }

    /** Called after the user picks another project. */
    protected void onProjectChange() {
    }
}
