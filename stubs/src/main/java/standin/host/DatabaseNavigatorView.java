/* Stand-in for the host application: the database navigator view of the workspace projects, with the contributed
   node actions and Edit Connection in its context menu. */
package standin.host;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.navigator.DBNDataSource;
import org.jkiss.dbeaver.model.navigator.DBNNode;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.runtime.ui.UIServiceConnections;
import org.jkiss.dbeaver.ui.DBeaverIcons;
import org.jkiss.dbeaver.ui.navigator.NavigatorUtils;
import org.jkiss.dbeaver.ui.navigator.actions.NavigatorNodeActionHandlerAbstract;
import org.jkiss.dbeaver.ui.navigator.database.NavigatorViewBase;

public class DatabaseNavigatorView extends NavigatorViewBase {

    private final List<NavigatorNodeActionHandlerAbstract> nodeActions = new ArrayList<>();

    public DatabaseNavigatorView() throws DBException {
        for (IConfigurationElement element : HostLauncher.elements("org.jkiss.dbeaver.navigator.nodeAction")) {
            nodeActions.add(HostLauncher.create(element.getAttribute("class"), NavigatorNodeActionHandlerAbstract.class));
        }
    }

    @Override
    public void createPartControl(Composite parent) {
        super.createPartControl(parent);
        setPartName("Database Navigator");
        Control tree = getNavigatorViewer().getControl();
        Menu menu = new Menu(tree);
        menu.addListener(SWT.Show, e -> fillMenu(menu));
        tree.setMenu(menu);
    }

    private void fillMenu(Menu menu) {
        for (MenuItem item : menu.getItems()) {
            item.dispose();
        }
        DBNNode node = NavigatorUtils.getSelectedNode(getNavigatorViewer());
        if (node == null) {
            return;
        }
        for (NavigatorNodeActionHandlerAbstract action : nodeActions) {
            if (action.isEnabledFor(node)) {
                HostWindow.item(menu, action.getNodeActionToolTip(node), () -> action.handleNodeAction(node, false))
                    .setImage(DBeaverIcons.getImage(action.getNodeActionIcon(node)));
            }
        }
        if (node instanceof DBNDataSource dataSource) {
            HostWindow.item(menu, "Edit Connection", () -> DBWorkbench.getService(UIServiceConnections.class)
                .openConnectionEditor(dataSource.getDataSourceContainer(), null));
        }
    }
}
