/*
 * Keeps one live cloud object per cloud id and hands it out. Nodes, file systems and sessions made
 * from a cloud therefore stay attached to the same object while its configuration is reloaded or
 * edited. Each registry provider loads its saved configurations, missing ids are filled in on
 * load, and the provider turns each enabled configuration into a cloud. The map is guarded by the
 * class lock, which every public method touching it takes. Connection helpers turn cloud database
 * instances into project connections and find them again by their origin.
 */
package com.renritor.cloud.model;

import com.renritor.cloud.model.navigator.DBNCloudDataSourceNode;
import com.renritor.cloud.model.services.CPDatabaseNode;
import com.renritor.cloud.registry.CPCloudConfigurationProvider;
import com.renritor.cloud.registry.CloudProviderDescriptor;
import com.renritor.cloud.registry.CloudProviderRegistry;
import com.renritor.cloud.registry.DataSourceOriginCloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.app.DBPDataSourceRegistry;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;
import org.jkiss.dbeaver.registry.DataSourceDescriptor;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.utils.CommonUtils;

/**
 * The live clouds (one per enabled configuration, by cloud id), cloud ids and cloud connections.
 */
public class CPCloudUtils {

    /**
     * Keyed by cloud id only, so two providers' clouds with the same id share one slot;
     * getLiveCloud replaces an entry whose provider differs.
     */
    private static final Map<String, CPCloud<?, ?>> liveClouds = new HashMap<>();

    /**
     * The live cloud of an enabled configuration, made on first use and kept across saves.
     * Without a configuration the kept cloud or the saved configuration is used (of the given
     * provider, or of any when null); with one, the cloud is given that configuration. Null when
     * the configuration is missing or disabled; a disabled one's cloud is dropped.
     */
    public static synchronized CPCloud<?, ?> getCloud(@Nullable String providerId, @NotNull String cloudId, @Nullable CPCloudConfiguration configuration) throws DBException {
        if (configuration != null) {
            // The provider is found by the configuration's exact class, not by the providerId
            // argument.
            CPCloudConfigurationProvider<?> provider = getConfigurationProvider(configuration.getClass());
            if (provider == null || !configuration.isEnabled()) {
                // Dropping the entry means that enabling the configuration again builds a new
                // cloud object.
                liveClouds.remove(cloudId);
                return null;
            }
            CPCloud<?, ?> cloud = getLiveCloud(provider, configuration);
            // Needed when the cloud already existed, because getLiveCloud reuses it without
            // touching its configuration.
            setConfiguration(cloud, configuration);
            return cloud;
        }
        // A kept cloud is answered as it is, without checking providerId or reloading the
        // configurations.
        CPCloud<?, ?> cloud = liveClouds.get(cloudId);
        if (cloud != null) {
            return cloud;
        }
        for (CloudProviderDescriptor descriptor : CloudProviderRegistry.getInstance().getCloudProviders()) {
            if (providerId != null && !providerId.equals(descriptor.getId())) {
                continue;
            }
            CPCloudConfigurationProvider<?> provider = CloudProviderRegistry.getInstance().getConfigurationProvider(descriptor.getId());
            if (provider == null) {
                continue;
            }
            for (CPCloudConfiguration cfg : loadConfigurations(provider)) {
                if (cloudId.equals(cfg.getCloudId())) {
                    // The first match in provider order wins; a disabled one answers null, and
                    // since the map had no entry, nothing needs dropping.
                    return cfg.isEnabled() ? getLiveCloud(provider, cfg) : null;
                }
            }
        }
        return null;
    }

    /**
     * The live clouds of all enabled configurations, in provider and saved order, each given its
     * configuration as saved (edits that were never saved are dropped).
     */
    public static synchronized List<CPCloud<?, ?>> getClouds() throws DBException {
        List<CPCloud<?, ?>> clouds = new ArrayList<>();
        for (CloudProviderDescriptor descriptor : CloudProviderRegistry.getInstance().getCloudProviders()) {
            CPCloudConfigurationProvider<?> provider = CloudProviderRegistry.getInstance().getConfigurationProvider(descriptor.getId());
            if (provider != null) {
                for (CPCloudConfiguration cfg : loadConfigurations(provider)) {
                    if (cfg.isEnabled()) {
                        // Passing the freshly loaded configuration replaces the one held by an
                        // already live cloud.
                        clouds.add(getCloud(descriptor.getId(), cfg.getCloudId(), cfg));
                    }
                }
            }
        }
        return clouds;
    }

    /**
     * Called after a provider saved its configurations: its live clouds get their new
     * configuration, or are dropped when it is gone or disabled.
     */
    public static synchronized void updateClouds(String providerId, Collection<? extends CPCloudConfiguration> configurations) throws DBException {
        // Iterates over a copy because getCloud and remove change the map, which would break an
        // iterator over the map itself.
        for (Map.Entry<String, CPCloud<?, ?>> entry : List.copyOf(liveClouds.entrySet())) {
            if (providerId.equals(entry.getValue().getProvider().getCloudProviderId())) {
                CPCloudConfiguration cfg = configurations.stream()
                    .filter(c -> entry.getKey().equals(c.getCloudId())).findFirst().orElse(null);
                if (cfg == null) {
                    liveClouds.remove(entry.getKey());
                } else {
                    // Sets the new configuration on the kept cloud, or drops the cloud when the
                    // configuration is disabled or no provider has its class.
                    getCloud(providerId, entry.getKey(), cfg);
                }
            }
        }
    }

    /**
     * The configuration provider whose configuration class is exactly the given one.
     */
    public static CPCloudConfigurationProvider<?> getConfigurationProvider(Class<?> configurationClass) {
        for (CloudProviderDescriptor descriptor : CloudProviderRegistry.getInstance().getCloudProviders()) {
            CPCloudConfigurationProvider<?> provider = CloudProviderRegistry.getInstance().getConfigurationProvider(descriptor.getId());
            // Compared with ==, so a subclass of a provider's configuration class matches no
            // provider.
            if (provider != null && provider.getCloudConfigurationClass() == configurationClass) {
                return provider;
            }
        }
        return null;
    }

    /**
     * A cloud id that no saved configuration of the provider uses: "&lt;provider id&gt;-&lt;n&gt;".
     */
    public static String generateCloudId(CloudProviderDescriptor cloudProvider) throws DBException {
        CPCloudConfigurationProvider<?> provider = CloudProviderRegistry.getInstance().getConfigurationProvider(cloudProvider.getId());
        // Configurations are loaded with missing ids filled first, so those fill-ins count as
        // used; without a provider the number starts at 1. E.g. saved ids "aws-1" and "aws-3" give
        // "aws-2".
        return nextCloudId(cloudProvider.getId(), provider == null ? List.of() : loadConfigurations(provider));
    }

    /**
     * Gives every configuration without an id a new one, unique in the list.
     */
    public static void assignMissingCloudIds(String providerId, List<? extends CPCloudConfiguration> configurations) {
        for (CPCloudConfiguration cfg : configurations) {
            if (CommonUtils.isEmpty(cfg.getCloudId())) {
                // Each call rereads the list, including ids set earlier in this loop. With "aws-1"
                // present and two empty ids, the first gets "aws-2" and the second "aws-3".
                cfg.setCloudId(nextCloudId(providerId, configurations));
            }
        }
    }

    /**
     * Adds a connection per cloud instance to the project (the active one when null); an instance
     * already added is answered by its existing connection.
     */
    public static List<DBPDataSourceContainer> createDataSourcesFromCloudNodes(@Nullable DBPProject project, @Nullable DBRProgressMonitor monitor, List<DBNCloudDataSourceNode> nodes) throws DBException {
        if (project == null) {
            // Falls back to the workspace's active project; with none, there is nowhere to add
            // connections.
            project = DBWorkbench.getPlatform().getWorkspace().getActiveProject();
            if (project == null) {
                throw new DBException("No project to add cloud connections to");
            }
        }
        if (monitor == null) {
            monitor = new VoidProgressMonitor();
        }
        DBPDataSourceRegistry registry = project.getDataSourceRegistry();
        List<DBPDataSourceContainer> dataSources = new ArrayList<>();
        monitor.beginTask("Add cloud connections", nodes.size());
        try {
            for (DBNCloudDataSourceNode node : nodes) {
                CPCloud<?, ?> cloud = node.getCloud();
                CPDatabaseNode instance = node.getInstance();
                monitor.subTask(instance.getName());
                // The id ties the connection to its cloud and resource, e.g. cloud "aws-1" and
                // resource "db7" give "cloud-aws-1-db7"; finding it in the registry is how repeats
                // are detected.
                String id = "cloud-" + cloud.getCloudId() + "-" + instance.getCloudResourceId();
                DBPDataSourceContainer dataSource = registry.getDataSource(id);
                // An existing connection is answered as it is; its host, port and database are not
                // updated from the instance.
                if (dataSource == null) {
                    DBPConnectionConfiguration connection = new DBPConnectionConfiguration();
                    connection.setHostName(instance.getHostName());
                    connection.setHostPort(String.valueOf(instance.getPort()));
                    connection.setDatabaseName(instance.getDatabaseName());
                    // The origin records provider, cloud id, resource id and cloud name, so
                    // getCloudDataSources can find the connection later.
                    dataSource = new DataSourceDescriptor(registry, id, instance.getName(), connection, new DataSourceOriginCloud<>(
                        cloud.getProvider().getCloudProviderId(), cloud.getCloudId(), instance.getCloudResourceId(), cloud.getName()));
                    registry.addDataSource(dataSource);
                }
                dataSources.add(dataSource);
                monitor.worked(1);
            }
        } finally {
            // Runs even when a node fails; connections added before the failure stay in the
            // registry.
            monitor.done();
        }
        return dataSources;
    }

    /**
     * The connections made from the configuration's cloud, in every project.
     */
    public static List<DBPDataSourceContainer> getCloudDataSources(CPCloudConfiguration configuration) {
        List<DBPDataSourceContainer> dataSources = new ArrayList<>();
        for (DBPProject project : DBWorkbench.getPlatform().getWorkspace().getProjects()) {
            for (DBPDataSourceContainer dataSource : project.getDataSourceRegistry().getDataSources()) {
                // Only connections with a cloud origin are looked at, and the match is on the
                // origin's cloud id.
                if (dataSource.getOrigin() instanceof DataSourceOriginCloud<?, ?> origin
                    && CommonUtils.equalObjects(origin.getCloudId(), configuration.getCloudId())) {
                    dataSources.add(dataSource);
                }
            }
        }
        return dataSources;
    }

    private static List<? extends CPCloudConfiguration> loadConfigurations(CPCloudConfigurationProvider<?> provider) throws DBException {
        List<? extends CPCloudConfiguration> configurations = provider.loadCloudConfigurations();
        // Ids are filled in the loaded objects only; nothing is saved here.
        assignMissingCloudIds(provider.getCloudProviderId(), configurations);
        return configurations;
    }

    private static String nextCloudId(String providerId, Collection<? extends CPCloudConfiguration> configurations) {
        Set<String> usedIds = new HashSet<>();
        configurations.forEach(c -> usedIds.add(c.getCloudId()));
        // Ends because the set of used ids is finite; the lowest unused number wins, gaps
        // included.
        for (int i = 1; ; i++) {
            String cloudId = providerId + "-" + i;
            if (!usedIds.contains(cloudId)) {
                return cloudId;
            }
        }
    }

    private static CPCloud<?, ?> getLiveCloud(CPCloudConfigurationProvider<?> provider, CPCloudConfiguration configuration) {
        CPCloud<?, ?> cloud = liveClouds.get(configuration.getCloudId());
        // A provider mismatch means the id now belongs to another provider's configuration, so the
        // old cloud is replaced.
        if (cloud == null || cloud.getProvider() != provider) {
            cloud = createCloud(provider, configuration);
            liveClouds.put(configuration.getCloudId(), cloud);
        }
        return cloud;
    }

    private static <C extends CPCloudConfiguration> CPCloud<C, ?> createCloud(CPCloudConfigurationProvider<C> provider, CPCloudConfiguration configuration) {
        // Class.cast throws ClassCastException when the configuration is not of the provider's
        // class.
        return provider.createCloud(provider.getCloudConfigurationClass().cast(configuration));
    }

    private static <C extends CPCloudConfiguration> void setConfiguration(CPCloud<C, ?> cloud, CPCloudConfiguration configuration) {
        // Cast through the cloud's own provider to meet the generic type; a configuration of
        // another class throws ClassCastException.
        cloud.setCloudConfiguration(cloud.getProvider().getCloudConfigurationClass().cast(configuration));
    }
}
