package com.renritor.cloud.registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jkiss.dbeaver.Log;

/**
 * Keeps the listeners of cloud configuration changes.
 */
public class CPCloudConfigurationRegistry {

    private static final Log log = Log.getLog(CPCloudConfigurationRegistry.class);

    private static final CPCloudConfigurationRegistry instance = new CPCloudConfigurationRegistry();

    public static CPCloudConfigurationRegistry getInstance() {
        return instance;
    }

    private final List<CPCloudConfigurationListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * With notifyNow the listener is also called at once.
     */
    public void addConfigurationChangeListener(CPCloudConfigurationListener listener, boolean notifyNow) {
        listeners.add(listener);
        if (notifyNow) {
            listener.handleCloudConfigurationChange();
        }
    }

    public void removeConfigurationChangeListener(CPCloudConfigurationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Calls every listener; one that fails is logged and the others are still called.
     */
    public void fireConfigurationChanged() {
        for (CPCloudConfigurationListener listener : listeners) {
            try {
                listener.handleCloudConfigurationChange();
            } catch (RuntimeException e) {
                log.error("Cloud configuration listener failed", e);
            }
        }
    }
}
