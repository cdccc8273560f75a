package com.renritor.cloud.ai;

import com.renritor.cloud.model.CPCloud;
import com.renritor.cloud.model.CPCloudUtils;
import com.renritor.cloud.registry.CloudProviderDescriptor;
import com.renritor.cloud.registry.CloudProviderRegistry;
import com.renritor.model.ai.auth.AICredentialsProvider;

import java.util.List;

import org.jkiss.dbeaver.DBException;

/**
 * AI engine credentials that come from a cloud, named by its cloud id.
 */
public class CloudCredentialsProvider implements AICredentialsProvider {

    private final String cloudId;

    public CloudCredentialsProvider(String cloudId, String engineId) {
        this.cloudId = cloudId;
    }

    public String getCloudId() {
        return cloudId;
    }

    /**
     * The enabled clouds whose provider lists the engine among its AI engines.
     */
    public static List<CPCloud<?, ?>> getAvailableClouds(String engineId) throws DBException {
        return CPCloudUtils.getClouds().stream().filter(cloud -> {
            CloudProviderDescriptor provider = CloudProviderRegistry.getInstance().getCloudProvider(cloud.getProvider().getCloudProviderId());
            return provider != null && provider.supportsAiEngine(engineId);
        }).toList();
    }
}
