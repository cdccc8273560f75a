/* Stand-in for the host application: the main window with its menus and the views in tabs. The workbench window,
   its page and the view sites are proxies answering only what the code calls. */
package standin.host;

import com.renritor.ui.UIServiceRemoteFS;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.IWorkbenchWindowInitializer;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.navigator.NavigatorUtils;

public class HostWindow {

    private final Shell shell;
    private final CTabFolder tabs;
    private IWorkbenchWindow window;
    private IWorkbenchPage page;
    /** Open views by id. */
    private final Map<String, IViewPart> views = new LinkedHashMap<>();

    HostWindow(Display display) {
        shell = new Shell(display);
        shell.setText("Host workbench");
        shell.setLayout(new FillLayout());
        shell.setSize(1000, 700);
        tabs = new CTabFolder(shell, SWT.BORDER);
        // Only getShell and getActivePage are answered here. Every other window method gives null
        // or a zero value, so getWorkbench, for one, is null, while an Eclipse workbench window
        // returns its workbench.
        window = proxy(IWorkbenchWindow.class, (m, a) -> switch (m) {
            case "getShell" -> shell;
            case "getActivePage" -> page;
            default -> null;
        });
        page = proxy(IWorkbenchPage.class, (m, a) -> switch (m) {
            // The showView overload that takes a secondary id and a mode also lands in this case.
            // Its secondary id and mode are ignored and only one view is kept per id, whereas
            // Eclipse opens a separate instance for each secondary id.
            case "showView" -> showView((String) a[0]);
            case "findView" -> views.get((String) a[0]);
            case "bringToTop", "activate" -> bringToTop((IWorkbenchPart) a[0]);
            case "getActivePart" -> getActiveView();
            case "getWorkbenchWindow" -> window;
            default -> null;
        });
        UIUtils.setActiveWorkbenchWindow(window);
        createMenus();

        IWorkbenchWindowConfigurer configurer = proxy(IWorkbenchWindowConfigurer.class,
            (m, a) -> "getWindow".equals(m) ? window : null);
        for (IConfigurationElement element : HostLauncher.elements("org.jkiss.dbeaver.workbenchWindowInitializer")) {
            try {
                HostLauncher.create(element.getAttribute("class"), IWorkbenchWindowInitializer.class)
                    .initializeWorkbenchWindow(configurer);
            } catch (DBException e) {
                DBWorkbench.getPlatformUI().showError("Window initializer", element.getAttribute("class"), e);
            }
        }
        run(() -> showView(NavigatorUtils.NAVIGATOR_VIEW_ID));
        shell.open();
    }

    public Shell getShell() {
        return shell;
    }

    /** The view of the selected tab, or null. */
    public IViewPart getActiveView() {
        CTabItem item = tabs.getSelection();
        return item == null ? null : (IViewPart) item.getData();
    }

    /** Opens the view once (class from the registry), then brings it to top. */
    public IViewPart showView(String id) throws PartInitException {
        IViewPart view = views.get(id);
        if (view == null) {
            IConfigurationElement element = null;
            for (IConfigurationElement e : HostLauncher.elements("org.eclipse.ui.views")) {
                if (id.equals(e.getAttribute("id"))) {
                    element = e;
                    break;
                }
            }
            if (element == null) {
                throw new PartInitException("No view " + id);
            }
            CTabItem item = new CTabItem(tabs, SWT.CLOSE);
            Composite composite = new Composite(tabs, SWT.NONE);
            composite.setLayout(new FillLayout());
            try {
                view = HostLauncher.create(element.getAttribute("class"), IViewPart.class);
                view.init(createSite(id));
                view.createPartControl(composite);
            } catch (Exception e) {
                item.dispose();
                composite.dispose();
                throw e instanceof PartInitException pe ? pe : new PartInitException("Cannot open view " + id, e);
            }
            IViewPart part = view;
            item.setText(part.getTitle() == null || part.getTitle().isEmpty() ? element.getAttribute("name") : part.getTitle());
            item.setControl(composite);
            item.setData(part);
            item.addDisposeListener(e -> {
                views.remove(id);
                part.dispose();
                composite.dispose();
            });
            views.put(id, part);
            composite.layout(true, true);
        }
        bringToTop(view);
        return view;
    }

    /** Runs a contributed command's handler with the active shell, window and the active view's selection. */
    public Object executeCommand(String commandId) throws Exception {
        for (IConfigurationElement handler : HostLauncher.elements("org.eclipse.ui.handlers")) {
            if (commandId.equals(handler.getAttribute("commandId"))) {
                IViewPart view = getActiveView();
                ISelectionProvider provider = view == null ? null : view.getSite().getSelectionProvider();
                ISelection selection = provider == null ? StructuredSelection.EMPTY : provider.getSelection();
                EvaluationContext context = new EvaluationContext(null, selection);
                context.addVariable(ISources.ACTIVE_SHELL_NAME, shell);
                context.addVariable(ISources.ACTIVE_WORKBENCH_WINDOW_NAME, window);
                context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, selection);
                return HostLauncher.create(handler.getAttribute("class"), IHandler.class)
                    .execute(new ExecutionEvent(null, Map.of(), null, context));
            }
        }
        throw new IllegalArgumentException("No handler for " + commandId);
    }

    /**
     * Selects the tab and focuses the part but notifies no part listeners, unlike an Eclipse page,
     * which reports a part brought to top or activated to its listeners.
     */
    private Object bringToTop(IWorkbenchPart part) {
        for (CTabItem item : tabs.getItems()) {
            if (item.getData() == part) {
                tabs.setSelection(item);
                part.setFocus();
            }
        }
        return null;
    }

    private IViewSite createSite(String id) {
        ISelectionProvider[] selectionProvider = new ISelectionProvider[1];
        // This site answers only the methods listed. getActionBars and all other site methods
        // return null here, while an Eclipse view site returns the view's action bars.
        return proxy(IViewSite.class, (m, a) -> switch (m) {
            case "getId" -> id;
            case "getPage" -> page;
            case "getWorkbenchWindow" -> window;
            case "getShell" -> shell;
            case "setSelectionProvider" -> selectionProvider[0] = (ISelectionProvider) a[0];
            case "getSelectionProvider" -> selectionProvider[0];
            default -> null;
        });
    }

    private void createMenus() {
        Menu bar = new Menu(shell, SWT.BAR);
        shell.setMenuBar(bar);
        Menu file = menu(bar, "&File");
        item(file, "E&xit", shell::close);

        Menu commands = menu(bar, "&Commands");
        for (IConfigurationElement command : HostLauncher.elements("org.eclipse.ui.commands")) {
            item(commands, command.getAttribute("name"), () -> executeCommand(command.getAttribute("id")));
        }

        Menu tools = menu(bar, "&Tools");
        item(tools, "AI Settings...", () -> new AISettingsDialog(shell).open());
        item(tools, "Secret Manager...", () -> new SecretManagerDialog(shell).open());
        item(tools, "Configure Remote File Systems...", () -> {
            UIServiceRemoteFS service = DBWorkbench.getService(UIServiceRemoteFS.class);
            if (service == null || !service.configureRemoteFS()) {
                MessageDialog.openInformation(shell, "Remote File Systems", "No remote file system can be configured.");
            }
        });

        Menu windowMenu = menu(bar, "&Window");
        Menu showView = menu(windowMenu, "Show &View");
        for (IConfigurationElement view : HostLauncher.elements("org.eclipse.ui.views")) {
            item(showView, view.getAttribute("name"), () -> showView(view.getAttribute("id")));
        }
        item(windowMenu, "&Preferences...", () -> UIUtils.showPreferencesFor(shell, null, null));
    }

    private static Menu menu(Menu parent, String text) {
        MenuItem item = new MenuItem(parent, SWT.CASCADE);
        item.setText(text);
        Menu menu = new Menu(item);
        item.setMenu(menu);
        return menu;
    }

    static MenuItem item(Menu menu, String text, Action action) {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.addListener(SWT.Selection, e -> run(action));
        return item;
    }

    /** Runs a user action, showing what it throws. */
    static void run(Action action) {
        try {
            action.run();
        } catch (Exception e) {
            DBWorkbench.getPlatformUI().showError("Error", e.getMessage(), e);
        }
    }

    interface Action {
        void run() throws Exception;
    }

    interface Answer {
        Object answer(String method, Object[] args) throws Exception;
    }

    /** A proxy of the interface: Object methods by identity, the rest by the answer (default values for null). */
    static <T> T proxy(Class<T> type, Answer answer) {
        return type.cast(Proxy.newProxyInstance(HostWindow.class.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            switch (m.getName()) {
                case "equals":
                    return p == a[0];
                case "hashCode":
                    return System.identityHashCode(p);
                case "toString":
                    return type.getSimpleName();
                default:
                    Object result = answer.answer(m.getName(), a);
                    Class<?> rt = m.getReturnType();
                    return result == null && rt.isPrimitive() && rt != void.class ? Array.get(Array.newInstance(rt, 1), 0) : result;
            }
        }));
    }
}
