/*
 * Holds one process-wide list of configuration listeners. fireConfigurationChanged calls each of
 * them in the order they were added, as CPCloudConfigurationProvider does after saving.
 */
package com.renritor.cloud.registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of cloud configuration changes.
 */
public class CPCloudConfigurationRegistry {

    private static final CPCloudConfigurationRegistry instance = new CPCloudConfigurationRegistry();

    public static CPCloudConfigurationRegistry getInstance() {
        return instance;
    }

    /**
     * Copy-on-write, so a fire iterates a snapshot: a listener may add or remove listeners, itself
     * included, while it is being called, and callers on any thread need no lock.
     */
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

    public void fireConfigurationChanged() {
        for (CPCloudConfigurationListener listener : listeners) {
            listener.handleCloudConfigurationChange();
        }
    }
}
