package com.renritor.cloud.registry;

/**
 * Told after a provider saved its cloud configurations; may be called from any thread.
 */
public interface CPCloudConfigurationListener {

    void handleCloudConfigurationChange();
}
