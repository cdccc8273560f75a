package com.renritor.cloud.ui;

import com.renritor.cloud.registry.CPCloudConfigurationProvider;
import com.renritor.cloud.registry.CloudProviderRegistry;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.AfterAll;

import standin.host.HostLauncher;
import standin.host.HostWindow;
import standin.inventory.InventoryConfiguration;

/**
 * Starts the host (once per test class: each class runs in its own JVM) in a fresh workspace, with the
 * stand-in provider, and drives SWT: modal dialogs are answered from the event loop.
 */
public abstract class CloudTestSupport {

    protected static final String INVENTORY = """
        {"accessKey": "key-1", "zones": ["eu-1"],
         "databases": [{"id": "db-1", "name": "orders", "engine": "postgresql", "zone": "eu-1", "host": "localhost", "port": 5432, "database": "orders"},
                       {"id": "db-2", "name": "billing", "engine": "mysql", "zone": "eu-2", "host": "localhost", "port": 3306, "database": "billing"}],
         "buckets": [{"name": "backups", "region": "eu-1"}]}""";

    protected static Path workspace;
    protected static HostWindow window;

    /** Starts the host; with a window for tests that open views or run commands; projects besides "General". */
    protected static void startHost(boolean configManager, boolean distributed, boolean withWindow, String... projects) throws Exception {
        workspace = Files.createTempDirectory("cloud-ws");
        for (String project : projects) {
            Files.createDirectory(workspace.resolve(project));
        }
        HostLauncher host = HostLauncher.start(workspace, configManager, distributed);
        if (withWindow) {
            window = host.openWindow();
        }
    }

    @AfterAll
    static void deleteWorkspace() throws Exception {
        if (workspace != null) {
            try (Stream<Path> files = Files.walk(workspace)) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    protected static Path inventoryFile(String json) throws Exception {
        return Files.writeString(Files.createTempFile(workspace, "inventory", ".json"), json);
    }

    /** Saves enabled configurations of the inventory provider reading the given file with key "key-1". */
    protected static List<InventoryConfiguration> saveConfigurations(Path file, String... names) throws Exception {
        CPCloudConfigurationProvider<InventoryConfiguration> provider = CloudProviderRegistry.getInstance().getConfigurationProvider("inventory");
        List<InventoryConfiguration> configurations = new ArrayList<>(provider.loadCloudConfigurations());
        for (String name : names) {
            InventoryConfiguration cfg = new InventoryConfiguration();
            cfg.setCloudId("inventory-" + name);
            cfg.setCloudName(name);
            cfg.setInventoryFile(file.toString());
            cfg.setAccessKey("key-1");
            configurations.add(cfg);
        }
        provider.saveCloudConfigurations(configurations);
        return configurations;
    }

    /**
     * Runs the action on the next shell (a dialog) that opens, visible and with the given title (any title when null),
     * while the caller blocks in the event loop.
     */
    protected static void answer(String title, Consumer<Shell> action) {
        Display display = Display.getDefault();
        List<Shell> before = Arrays.asList(display.getShells());
        display.timerExec(100, new Runnable() {
            @Override
            public void run() {
                Stream.of(display.getShells()).filter(s -> !before.contains(s) && s.isVisible() && (title == null || title.equals(s.getText())))
                    .findFirst().ifPresentOrElse(action, () -> display.timerExec(100, this));
            }
        });
    }

    /** The open shell with the given title. */
    protected static Shell findShell(String title) {
        return Stream.of(Display.getDefault().getShells()).filter(s -> title.equals(s.getText())).findFirst().orElseThrow();
    }

    /** Answers the next dialog by pressing its button with the given text. */
    protected static void answerPress(String buttonText, List<String> seenTitles) {
        answer(null, shell -> {
            seenTitles.add(shell.getText());
            press(shell, buttonText);
        });
    }

    protected static void press(Composite parent, String text) {
        Button button = find(parent, Button.class, b -> text.equals(b.getText().replace("&", "")));
        if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
            button.setSelection(!button.getSelection());
        }
        button.notifyListeners(SWT.Selection, new Event());
    }

    /** The control right after the label with the given text (a label-and-field pair). */
    protected static <T extends Control> T after(Composite parent, String label, Class<T> type) {
        Label found = find(parent, Label.class, l -> label.equals(l.getText()));
        List<Control> siblings = Arrays.asList(found.getParent().getChildren());
        return type.cast(siblings.get(siblings.indexOf(found) + 1));
    }

    protected static <T extends Widget> T find(Composite parent, Class<T> type, Predicate<T> test) {
        List<T> found = findAll(parent, type);
        return found.stream().filter(test).findFirst().orElseThrow(() -> new AssertionError("No " + type.getSimpleName() + " in " + parent));
    }

    protected static <T extends Widget> List<T> findAll(Composite parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite composite) {
                found.addAll(findAll(composite, type));
            }
        }
        return found;
    }

    /** Runs the event loop (and background jobs) until the condition holds; fails after 10 seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        Display display = Display.getDefault();
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Condition not reached in time");
            }
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
    }

    protected static void flush() {
        Display display = Display.getDefault();
        for (int i = 0; i < 20; i++) {
            while (display.readAndDispatch()) {
                // drain
            }
            display.timerExec(10, () -> { });
            display.sleep();
        }
    }
}
