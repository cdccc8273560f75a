/* Stand-in for the host application: its "Connections" preference page, listing each project's connection count. */
package standin.host;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.runtime.DBWorkbench;

public class PrefPageConnections extends PreferencePage implements IWorkbenchPreferencePage {

    public PrefPageConnections() {
        noDefaultAndApplyButton();
    }

    @Override
    public void init(IWorkbench workbench) {
    }

    @Override
    protected Control createContents(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
        for (DBPProject project : DBWorkbench.getPlatform().getWorkspace().getProjects()) {
            new Label(composite, SWT.NONE).setText(
                project.getName() + ": " + project.getDataSourceRegistry().getDataSources().size() + " connection(s)");
        }
        return composite;
    }
}
