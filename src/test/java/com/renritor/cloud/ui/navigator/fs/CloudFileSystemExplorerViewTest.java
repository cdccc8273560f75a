package com.renritor.cloud.ui.navigator.fs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.renritor.cloud.model.navigator.CPCloudRegionProvider;
import com.renritor.cloud.ui.CloudTestSupport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jkiss.dbeaver.model.navigator.DBNNode;
import org.jkiss.dbeaver.model.navigator.fs.DBNFileSystemRoot;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;
import org.jkiss.dbeaver.ui.navigator.NavigatorUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The cloud file explorer. */
class CloudFileSystemExplorerViewTest extends CloudTestSupport {

    @BeforeAll
    static void start() throws Exception {
        startHost(true, false, true);
    }

    /** Storage roots with the region loaded once in the background; reload on a new configuration, an unknown region kept empty; a failed lookup not retried at once; a second open raises the view. */
    @Test
    void storageRootsRegionReloadAndReopen() throws Exception {
        Path file = inventoryFile(INVENTORY);
        saveConfigurations(file, "alpha");
        window.executeCommand("com.renritor.cloud.ui.command.openFileExplorer");
        CloudFileSystemExplorerView view = (CloudFileSystemExplorerView) window.getActiveView();
        TreeViewer viewer = view.getNavigatorViewer();
        Tree tree = viewer.getTree();
        viewer.expandAll();
        assertEquals("alpha", tree.getItem(0).getText(0));
        assertEquals("backups", tree.getItem(0).getItem(0).getText(0));
        assertEquals("...", tree.getItem(0).getItem(0).getText(1));
        waitFor(() -> {
            if (!tree.getItem(0).getExpanded()) {
                viewer.expandAll();
            }
            return tree.getItem(0).getItemCount() == 1 && "eu-1".equals(tree.getItem(0).getItem(0).getText(1));
        });

        Files.writeString(file, INVENTORY.replace(", \"region\": \"eu-1\"", ""));
        CPCloudRegionProvider root = (CPCloudRegionProvider) ((DBNFileSystemRoot) tree.getItem(0).getItem(0).getData()).getRoot();
        assertEquals("eu-1", root.getCloudRegion(new VoidProgressMonitor()), "the region is read once");

        // A change reloads the roots; a region the cloud doesn't know is kept as an empty one.
        saveConfigurations(file, "beta");
        waitFor(() -> {
            if (Stream.of(tree.getItems()).anyMatch(fs -> !fs.getExpanded())) {
                viewer.expandAll();
            }
            return tree.getItemCount() == 2 && Stream.of(tree.getItems()).allMatch(fs -> fs.getItemCount() == 1 && fs.getItem(0).getText(1).isEmpty());
        });

        // A region lookup that fails is not started again at once: once the reload has ended, the roots are listed anew
        // (jobs held back), then the cloud refuses their region lookups.
        AtomicInteger failedLookups = new AtomicInteger();
        Job.getJobManager().addJobChangeListener(new JobChangeAdapter() {
            @Override
            public void done(IJobChangeEvent event) {
                if ("Load cloud region name".equals(event.getJob().getName()) && !event.getResult().isOK()) {
                    failedLookups.incrementAndGet();
                }
            }
        });
        flush();
        waitFor(Job.getJobManager()::isIdle);
        Job.getJobManager().suspend();
        ((DBNNode) viewer.getInput()).refreshNode(new VoidProgressMonitor(), this);
        flush();
        viewer.expandAll();
        Files.writeString(file, INVENTORY.replace("key-1", "key-2"));
        Job.getJobManager().resume();
        waitFor(() -> failedLookups.get() >= 2);
        flush();
        assertEquals(2, failedLookups.get());
        assertEquals(List.of("...", "..."), Stream.of(tree.getItems()).map(fs -> fs.getItem(0).getText(1)).toList());

        window.showView(NavigatorUtils.NAVIGATOR_VIEW_ID);
        window.executeCommand("com.renritor.cloud.ui.command.openFileExplorer");
        assertSame(view, window.getActiveView());
    }
}
