/*
 * Pairs a cloud provider descriptor with one of its cloud configurations, so UI code can list,
 * compare and save configurations across providers. The static loader goes through each registered
 * provider that has a configuration provider, loads its configurations, runs
 * CPCloudUtils.assignMissingCloudIds on them and wraps each one, then sorts the result by cloud
 * name. Equality and hashing follow the configuration's cloud id, so a separately built descriptor
 * can stand in for a loaded one in list lookups.
 */
package com.renritor.cloud.ui.explorer;

import com.renritor.cloud.model.CPCloudConfiguration;
import com.renritor.cloud.model.CPCloudUtils;
import com.renritor.cloud.registry.CPCloudConfigurationProvider;
import com.renritor.cloud.registry.CloudProviderDescriptor;
import com.renritor.cloud.registry.CloudProviderRegistry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.utils.CommonUtils;

public class CloudConfigurationDescriptor {

    /**
     * Both fields can be replaced through setters, but hashCode follows the configuration's cloud
     * id, so changing either while the descriptor sits in a hash-based collection leaves it filed
     * under the old hash.
     */
    private CloudProviderDescriptor cloudProvider;
    private CPCloudConfiguration configuration;

    public CloudConfigurationDescriptor(CloudProviderDescriptor cloudProvider, CPCloudConfiguration configuration) {
        this.cloudProvider = cloudProvider;
        this.configuration = configuration;
    }

    public CloudProviderDescriptor getCloudProvider() {
        return cloudProvider;
    }

    public void setCloudProvider(CloudProviderDescriptor cloudProvider) {
        this.cloudProvider = cloudProvider;
    }

    public CPCloudConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(CPCloudConfiguration configuration) {
        this.configuration = configuration;
    }

    public static List<CloudConfigurationDescriptor> getAllCloudConfigurations() throws DBException {
        List<CloudConfigurationDescriptor> descriptors = new ArrayList<>();
        for (CloudProviderDescriptor cpDescriptor : CloudProviderRegistry.getInstance().getCloudProviders()) {
            CPCloudConfigurationProvider<?> configurationProvider = CloudProviderRegistry.getInstance().getConfigurationProvider(cpDescriptor.getId());
            // Providers without a configuration provider contribute nothing, rather than failing
            // the whole load.
            if (configurationProvider == null) {
                continue;
            }
            List<? extends CPCloudConfiguration> configurations = configurationProvider.loadCloudConfigurations();
            // The id pass runs before wrapping, because equals and hashCode below depend on the
            // cloud id.
            CPCloudUtils.assignMissingCloudIds(cpDescriptor.getId(), configurations);
            for (CPCloudConfiguration configuration : configurations) {
                descriptors.add(new CloudConfigurationDescriptor(cpDescriptor, configuration));
            }
        }
        // Comparator.comparing uses natural String order, so the sort is case-sensitive and needs
        // every cloud name to be non-null.
        descriptors.sort(Comparator.comparing(o -> o.getConfiguration().getCloudName()));
        return descriptors;
    }

    @Override
    public String toString() {
        // For a configuration named "Work" with id "w1" this yields "Work(w1)".
        return configuration.getCloudName() + "(" + configuration.getCloudId() + ")";
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is the cloud id alone, so a separate instance with the same id matches a loaded
        // entry in contains and in the save lookup. Without an id only the same instance matches,
        // as in hashCode.
        return obj == this || obj instanceof CloudConfigurationDescriptor && configuration.getCloudId() != null &&
            CommonUtils.equalObjects(configuration.getCloudId(), ((CloudConfigurationDescriptor) obj).getConfiguration().getCloudId());
    }

    @Override
    public int hashCode() {
        // Matches equals: the same id gives the same hash, and without an id the identity hash is
        // used.
        return configuration.getCloudId() == null ? super.hashCode() : configuration.getCloudId().hashCode();
    }
}
