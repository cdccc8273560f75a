/* Stand-in for the host application: context menus of controls. */
package org.jkiss.dbeaver.ui;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class UIWidgets {
    /** Gives the control a context menu that the listener fills anew each time it is shown. */
    public static MenuManager setControlContextMenu(Control control, IMenuListener menuListener) {
        MenuManager menuManager = new MenuManager();
        menuManager.setRemoveAllWhenShown(true);
        menuManager.addMenuListener(menuListener);
        control.setMenu(menuManager.createContextMenu(control));
        control.addDisposeListener(e -> menuManager.dispose());
        return menuManager;
    }

    /** Adds Copy (the selected rows' text) and Collapse all. */
    public static void fillDefaultTreeContextMenu(IContributionManager manager, Tree tree) {
        manager.add(new Action("Copy") {
            @Override
            public void run() {
                String text = Arrays.stream(tree.getSelection()).map(TreeItem::getText).collect(Collectors.joining("\n"));
                if (!text.isEmpty()) {
                    Clipboard clipboard = new Clipboard(tree.getDisplay());
                    clipboard.setContents(new Object[]{text}, new Transfer[]{TextTransfer.getInstance()});
                    clipboard.dispose();
                }
            }
        });
        manager.add(new Action("Collapse all") {
            @Override
            public void run() {
                for (TreeItem item : tree.getItems()) {
                    item.setExpanded(false);
                }
            }
        });
    }
}
