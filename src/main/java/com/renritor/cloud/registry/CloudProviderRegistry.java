/*
 * Builds, on the first getInstance, a list of descriptors from every "provider" element
 * contributed to the cloud provider extension point. Elements with other tags are skipped, and the
 * list keeps the extension registry's order. Lookups scan that list by id.
 * getConfigurationProvider goes from a provider id to the descriptor's cached configuration
 * provider, turning an unknown id or a creation failure into null.
 */
package com.renritor.cloud.registry;

import com.renritor.cloud.model.CPCloudConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.utils.CommonUtils;

/**
 * The cloud providers contributed to "com.renritor.cloud.ui.cloudProvider", in load order.
 */
public class CloudProviderRegistry {

    private static final Log log = Log.getLog(CloudProviderRegistry.class);

    private static final String CLOUD_PROVIDER_EXTENSION_ID = "com.renritor.cloud.ui.cloudProvider"; //$NON-NLS-1$
    private static final String TAG_PROVIDER = "provider"; //$NON-NLS-1$

    private static CloudProviderRegistry instance;

    /**
     * Synchronized so that concurrent first calls build a single registry.
     */
    public synchronized static CloudProviderRegistry getInstance() {
        if (instance == null) {
            instance = new CloudProviderRegistry(Platform.getExtensionRegistry());
        }
        return instance;
    }

    private final List<CloudProviderDescriptor> cloudProviders = new ArrayList<>();

    private CloudProviderRegistry(IExtensionRegistry registry) {
        for (IConfigurationElement ext : registry.getConfigurationElementsFor(CLOUD_PROVIDER_EXTENSION_ID)) {
            if (TAG_PROVIDER.equals(ext.getName())) {
                cloudProviders.add(new CloudProviderDescriptor(ext));
            }
        }
    }

    public List<CloudProviderDescriptor> getCloudProviders() {
        return cloudProviders;
    }

    /**
     * A linear scan where the first match wins if two providers share an id; a null id matches a
     * provider that lacks an id attribute.
     */
    public CloudProviderDescriptor getCloudProvider(String id) {
        for (CloudProviderDescriptor provider : cloudProviders) {
            if (CommonUtils.equalObjects(provider.getId(), id)) {
                return provider;
            }
        }
        return null;
    }

    /**
     * The provider's configuration provider (one instance per provider), or null when the provider
     * is unknown or its configuration provider cannot be created (logged).
     */
    @SuppressWarnings("unchecked")
    public <T extends CPCloudConfiguration> CPCloudConfigurationProvider<T> getConfigurationProvider(String providerId) {
        CloudProviderDescriptor provider = getCloudProvider(providerId);
        if (provider == null) {
            return null;
        }
        try {
            // The cast is unchecked, so callers must ask for the configuration type the provider
            // was declared with.
            return (CPCloudConfigurationProvider<T>) provider.getConfigurationProvider();
        } catch (DBException e) {
            // The failure is logged here rather than thrown, so callers only need to handle the
            // null result.
            log.error("Error creating configuration provider of cloud '" + providerId + "'", e);
            return null;
        }
    }
}
