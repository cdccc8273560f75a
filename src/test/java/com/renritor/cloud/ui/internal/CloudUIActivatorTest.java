package com.renritor.cloud.ui.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.renritor.cloud.ui.CloudTestSupport;
import com.renritor.cloud.ui.explorer.CloudConfigurationPrefPage;
import com.renritor.ui.UIServiceRemoteFS;

import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.workbench.WorkbenchUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 7 and 15 without the configuration-manager permission. */
class CloudUIActivatorTest extends CloudTestSupport {

    @BeforeAll
    static void start() throws Exception {
        startHost(false, false, true);
    }

    /** The page is removed, the explorer has no edit controls and the remote FS service opens nothing. */
    @Test
    void withoutPermissionNoCloudManagement() throws Exception {
        assertFalse(WorkbenchUtils.isPreferencePageExists(CloudConfigurationPrefPage.PAGE_ID));
        saveConfigurations(inventoryFile(INVENTORY), "alpha");
        window.executeCommand("com.renritor.cloud.ui.command.openExplorer");
        Shell explorer = findShell("Cloud explorer");
        Tree tree = find(explorer, Tree.class, t -> true);
        waitFor(() -> tree.getItemCount() == 1);
        assertEquals(List.of(), findAll(explorer, ToolBar.class));
        explorer.close();

        answer(null, Shell::close);
        assertFalse(DBWorkbench.getService(UIServiceRemoteFS.class).configureRemoteFS());
    }
}
