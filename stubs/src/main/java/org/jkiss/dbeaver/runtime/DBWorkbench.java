/* Stand-in for the host application: access to the running platform, its UI and its services. */
package org.jkiss.dbeaver.runtime;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.app.DBPPlatform;
import org.jkiss.dbeaver.model.impl.AbstractDescriptor;

public class DBWorkbench {
    private static final Log log = Log.getLog(DBWorkbench.class);
    private static final Map<Class<?>, Object> services = new HashMap<>();

    private static volatile DBPPlatform platform;
    private static volatile DBPPlatformUI platformUI;

    public static DBPPlatform getPlatform() {
        return platform;
    }

    public static void setPlatform(DBPPlatform platform) {
        DBWorkbench.platform = platform;
    }

    public static DBPPlatformUI getPlatformUI() {
        return platformUI;
    }

    public static void setPlatformUI(DBPPlatformUI platformUI) {
        DBWorkbench.platformUI = platformUI;
    }

    public static boolean isDistributed() {
        return platform.isDistributed();
    }

    /**
     * The service of a type, from <service name="type" class="implementation"/> of extension point
     * "org.jkiss.dbeaver.services"; made once, null when none is contributed.
     */
    public static synchronized <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("org.jkiss.dbeaver.services")) {
                if (type.getName().equals(e.getAttribute("name"))) {
                    try {
                        service = new AbstractDescriptor.ObjectType(null, e.getAttribute("class")).createInstance(type);
                        services.put(type, service);
                    } catch (DBException ex) {
                        log.error("Cannot create service " + type.getName(), ex);
                    }
                    break;
                }
            }
        }
        return type.cast(service);
    }
}
