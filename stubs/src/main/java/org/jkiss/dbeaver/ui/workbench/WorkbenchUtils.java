/* Stand-in for the host application: the host's preference pages, read from the extension registry. */
package org.jkiss.dbeaver.ui.workbench;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;

public class WorkbenchUtils {
    private static PreferenceManager preferenceManager;

    /**
     * Built once from extension point "org.eclipse.ui.preferencePages" (page id, name, class, category).
     * A page sits under the page its category (a page id or a path of them) names, or at the top when there is no such page.
     */
    public static synchronized PreferenceManager getPreferenceManager() {
        if (preferenceManager == null) {
            preferenceManager = new PreferenceManager('/');
            Map<PreferenceNode, String> categories = new LinkedHashMap<>();
            Map<String, PreferenceNode> nodes = new LinkedHashMap<>();
            for (IConfigurationElement page : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.preferencePages")) {
                PreferenceNode node = new PreferenceNode(page.getAttribute("id"), page.getAttribute("name"), null, page.getAttribute("class"));
                nodes.put(node.getId(), node);
                categories.put(node, page.getAttribute("category"));
            }
            categories.forEach((node, category) -> {
                // a category may be a path of page ids: its last id is the parent
                PreferenceNode parent = category == null ? null : nodes.get(category.substring(category.lastIndexOf('/') + 1));
                if (parent != null) {
                    parent.add(node);
                } else {
                    preferenceManager.addToRoot(node);
                }
            });
        }
        return preferenceManager;
    }

    /** Removes pages by path, page ids joined by '/' from the top. */
    public static void removePreferencePages(String[] paths) {
        for (String path : paths) {
            getPreferenceManager().remove(path);
        }
    }

    public static boolean isPreferencePageExists(String pageId) {
        for (IPreferenceNode node : getPreferenceManager().getElements(PreferenceManager.PRE_ORDER)) {
            if (node.getId().equals(pageId)) {
                return true;
            }
        }
        return false;
    }
}
