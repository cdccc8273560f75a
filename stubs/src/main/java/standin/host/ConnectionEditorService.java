/* Stand-in for the host application: the connection editor (UIServiceConnections): the Main tab with the
   connection's name and the auth panel configurators, then the pages of the container's IDialogPageProvider. */
package standin.host;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogPage;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.runtime.DBRRunnableContext;
import org.jkiss.dbeaver.runtime.ui.UIServiceConnections;
import org.jkiss.dbeaver.ui.IDataSourceConnectionEditor;
import org.jkiss.dbeaver.ui.IDataSourceConnectionEditorSite;
import org.jkiss.dbeaver.ui.IDialogPageProvider;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.utils.CommonUtils;

public class ConnectionEditorService implements UIServiceConnections {

    @Override
    public void openConnectionEditor(DBPDataSourceContainer container, String pageId) {
        new EditorDialog(UIUtils.getActiveWorkbenchShell(), container, pageId).open();
    }

    static class EditorDialog extends Dialog implements IDataSourceConnectionEditorSite {
        private final DBPDataSourceContainer container;
        private final String pageId;
        private final List<IObjectPropertyConfigurator<Object, DBPDataSourceContainer>> authConfigurators = new ArrayList<>();
        private final List<IDialogPage> pages = new ArrayList<>();

        EditorDialog(Shell shell, DBPDataSourceContainer container, String pageId) {
            super(shell);
            this.container = container;
            this.pageId = pageId;
        }

        @Override
        public DBPDataSourceContainer getActiveDataSource() {
            return container;
        }

        @Override
        public DBRRunnableContext getRunnableContext() {
            return UIUtils.getDialogRunnableContext();
        }

        @Override
        protected boolean isResizable() {
            return true;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Control createDialogArea(Composite parent) {
            getShell().setText("Connection '" + container.getName() + "'");
            Composite area = (Composite) super.createDialogArea(parent);
            TabFolder folder = new TabFolder(area, SWT.TOP);
            GridData folderData = new GridData(GridData.FILL_BOTH);
            folderData.widthHint = 500;
            folderData.heightHint = 450;
            folder.setLayoutData(folderData);

            Composite main = new Composite(folder, SWT.NONE);
            main.setLayout(new GridLayout(2, false));
            // The connection name is shown read-only here. The host's connection editor lets the
            // user rename the connection.
            UIUtils.createLabelText(main, "Name", container.getName(), SWT.BORDER | SWT.READ_ONLY);
            Group authPanel = new Group(main, SWT.NONE);
            authPanel.setText("Authentication");
            authPanel.setLayout(new GridLayout(2, false));
            GridData gd = new GridData(GridData.FILL_HORIZONTAL);
            gd.horizontalSpan = 2;
            authPanel.setLayoutData(gd);
            for (IConfigurationElement element : HostLauncher.elements("org.jkiss.dbeaver.ui.authPanelConfigurator")) {
                HostWindow.run(() -> authConfigurators.add(HostLauncher.create(element.getAttribute("class"), IObjectPropertyConfigurator.class)));
            }
            for (IObjectPropertyConfigurator<Object, DBPDataSourceContainer> configurator : authConfigurators) {
                configurator.createControl(authPanel, container, () -> {});
                configurator.loadSettings(container);
            }
            TabItem mainItem = new TabItem(folder, SWT.NONE);
            mainItem.setText("Main");
            mainItem.setControl(main);

            IDialogPageProvider provider = AdapterManager.getDefault().getAdapter(container, IDialogPageProvider.class);
            TabItem selected = mainItem;
            if (provider != null) {
                for (IDialogPage page : provider.getDialogPages(false, true)) {
                    if (page instanceof IDataSourceConnectionEditor editor) {
                        editor.setSite(this);
                    }
                    page.createControl(folder);
                    TabItem item = new TabItem(folder, SWT.NONE);
                    item.setText(CommonUtils.notEmpty(page.getTitle()));
                    item.setControl(page.getControl());
                    item.setData(page);
                    pages.add(page);
                    if (page instanceof IWizardPage wizardPage && wizardPage.getName().equals(pageId)) {
                        selected = item;
                    }
                }
            }
            Listener activation = e -> activate(folder.getSelection()[0]);
            folder.addListener(SWT.Selection, activation);
            // Closing the editor selects the remaining tabs one by one: that activates none.
            folder.addListener(SWT.Dispose, e -> folder.removeListener(SWT.Selection, activation));
            folder.setSelection(selected);
            activate(selected);
            return area;
        }

        private static void activate(TabItem item) {
            if (item.getData() instanceof IDataSourceConnectionEditor editor) {
                editor.activatePage();
            }
        }

        @Override
        protected void okPressed() {
            for (IObjectPropertyConfigurator<Object, DBPDataSourceContainer> configurator : authConfigurators) {
                configurator.saveSettings(container);
            }
            for (IDialogPage page : pages) {
                if (page instanceof IDataSourceConnectionEditor editor) {
                    editor.saveSettings(container);
                }
            }
            super.okPressed();
        }
    }
}
