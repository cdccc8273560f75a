/* Stand-in for the host application: its start. Reads the contributions into the extension registry, builds the
   platform, starts the plug-in's bundle activator and opens the main window. */
package standin.host;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.Manifest;

import org.eclipse.core.internal.registry.ExtensionRegistry;
import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.impl.AbstractDescriptor;
import org.jkiss.dbeaver.registry.BasePlatform;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.DesktopPlatformUI;
import org.osgi.framework.BundleActivator;

/**
 * Start command: {@code mvn -q compile exec:java} with the options {@code -Dhost.workspace=DIR} (default ./workspace),
 * {@code -Dhost.configManager=false} (drops the "configuration-manager" permission) and {@code -Dhost.distributed=true}
 * (distributed mode with the "project-manager" permission).
 * <p>
 * Tests start the same host without its window: {@link #start} once per JVM (the registry provider, services and
 * preference pages are process-wide), then {@link #openWindow} when they need the main window. plugin.xml,
 * stubs/plugin.xml and META-INF/MANIFEST.MF are read from the current directory (the project folder).
 */
public final class HostLauncher {

    /** The host's extension points; plugin.xml declares the plug-in's own two. */
    private static final String[] HOST_POINTS = {
        "org.eclipse.ui.commands", "org.eclipse.ui.handlers", "org.eclipse.ui.views", "org.eclipse.ui.preferencePages",
        "org.eclipse.core.runtime.adapters", "org.jkiss.dbeaver.services", "org.jkiss.dbeaver.navigator",
        "org.jkiss.dbeaver.navigator.nodeAction", "org.jkiss.dbeaver.fileSystem",
        "org.jkiss.dbeaver.ui.authPanelConfigurator", "org.jkiss.dbeaver.ai.credentialsProvider",
        "org.jkiss.dbeaver.workbenchWindowInitializer", "org.jkiss.dbeaver.ui.propertyConfigurator"};

    /** The host's own contributions: its navigator view, connections preference page and connection editor. */
    private static final String HOST_XML = """
        <?xml version="1.0" encoding="UTF-8"?>
        <plugin>
            <extension point="org.eclipse.ui.views">
                <view id="org.jkiss.dbeaver.core.databaseNavigator" name="Database Navigator" class="standin.host.DatabaseNavigatorView"/>
            </extension>
            <extension point="org.eclipse.ui.preferencePages">
                <page id="org.jkiss.dbeaver.preferences.main.connections" name="Connections" class="standin.host.PrefPageConnections"/>
            </extension>
            <extension point="org.jkiss.dbeaver.services">
                <service name="org.jkiss.dbeaver.runtime.ui.UIServiceConnections" class="standin.host.ConnectionEditorService"/>
            </extension>
        </plugin>
        """;

    private static final Log log = Log.getLog(HostLauncher.class);

    private static HostLauncher host;

    private HostWindow window;

    private HostLauncher() {
    }

    /** Starts the host without a window; a second call in the same JVM fails. */
    public static synchronized HostLauncher start(Path workspace, boolean configManager, boolean distributed) throws Exception {
        if (host != null) {
            throw new IllegalStateException("The host is already started in this JVM");
        }
        Object token = new Object();
        IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
        IContributor hostContributor = ContributorFactorySimple.createContributor("org.jkiss.dbeaver.core");
        for (String point : HOST_POINTS) {
            ((ExtensionRegistry) registry).addExtensionPoint(point, hostContributor, false, point, null, token);
        }
        registry.addContribution(new ByteArrayInputStream(HOST_XML.getBytes(StandardCharsets.UTF_8)), hostContributor,
            false, "host", null, token);
        addContribution(registry, Path.of("plugin.xml"), "com.renritor.cloud.ui", token);
        addContribution(registry, Path.of("stubs", "plugin.xml"), "standin.inventory", token);
        RegistryFactory.setDefaultRegistryProvider(() -> registry);

        for (IConfigurationElement factory : elements("org.eclipse.core.runtime.adapters")) {
            AdapterManager.getDefault().registerAdapters(create(factory.getAttribute("class"), IAdapterFactory.class),
                Class.forName(factory.getAttribute("adaptableType")));
        }

        Set<String> permissions = new HashSet<>();
        if (configManager) {
            permissions.add("configuration-manager");
        }
        if (distributed) {
            permissions.add("project-manager");
        }
        DBWorkbench.setPlatform(new BasePlatform(workspace.toAbsolutePath(), permissions, distributed));
        DBWorkbench.setPlatformUI(new DesktopPlatformUI());

        try (InputStream in = Files.newInputStream(Path.of("META-INF", "MANIFEST.MF"))) {
            String activator = new Manifest(in).getMainAttributes().getValue("Bundle-Activator");
            create(activator.trim(), BundleActivator.class).start(null);
        }
        host = new HostLauncher();
        return host;
    }

    /** Creates and opens the main window (once) on the current display; the window initializers run here. */
    public HostWindow openWindow() {
        if (window == null) {
            window = new HostWindow(Display.getDefault());
        }
        return window;
    }

    public static void main(String[] args) throws Exception {
        Display display = Display.getDefault();
        HostLauncher launcher = start(
            Path.of(System.getProperty("host.workspace", "workspace")),
            !"false".equals(System.getProperty("host.configManager")),
            Boolean.getBoolean("host.distributed"));
        Window.setExceptionHandler(e -> log.error("Unhandled event loop exception", e));
        Shell shell = launcher.openWindow().getShell();
        while (!shell.isDisposed()) {
            try {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            } catch (RuntimeException e) {
                // As a workbench does, an error in one event is logged and the window goes on.
                log.error("Unhandled event loop exception", e);
            }
        }
        display.dispose();
        System.exit(0);
    }

    static IConfigurationElement[] elements(String point) {
        return Platform.getExtensionRegistry().getConfigurationElementsFor(point);
    }

    /** A new instance of a contributed class (public no-arg constructor). */
    static <T> T create(String className, Class<T> type) throws DBException {
        return new AbstractDescriptor.ObjectType(null, className).createInstance(type);
    }

    private static void addContribution(IExtensionRegistry registry, Path file, String contributor, Object token) throws Exception {
        if (Files.exists(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                registry.addContribution(in, ContributorFactorySimple.createContributor(contributor), false,
                    file.toString(), null, token);
            }
        }
    }
}
