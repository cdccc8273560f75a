package com.renritor.cloud.registry;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renritor.cloud.model.CPCloud;
import com.renritor.cloud.model.CPCloudConfiguration;
import com.renritor.cloud.model.CPCloudServiceAccount;
import com.renritor.cloud.model.CPCloudUtils;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.utils.CommonUtils;

/**
 * Loads and saves the configurations of one cloud provider, as a JSON list in
 * "&lt;workspace&gt;/.cloud/&lt;provider id&gt;.json", and makes clouds from them. A provider
 * subclass names its classes in the constructor and implements {@link #createCloud}.
 */
public abstract class CPCloudConfigurationProvider<T extends CPCloudConfiguration> {

    private final Class<T> configurationClass;
    private final Class<? extends CPCloudServiceAccount> serviceAccountClass;
    private final Gson gson;
    private String cloudProviderId;

    protected CPCloudConfigurationProvider(Class<T> configurationClass, Class<? extends CPCloudServiceAccount> serviceAccountClass) {
        this.configurationClass = configurationClass;
        this.serviceAccountClass = serviceAccountClass;
        // Service accounts are declared by their interface, so they are read as the provider's class.
        this.gson = new GsonBuilder()
            .setPrettyPrinting()
            .registerTypeAdapter(CPCloudServiceAccount.class,
                (JsonDeserializer<CPCloudServiceAccount>) (json, type, context) -> context.deserialize(json, serviceAccountClass))
            .create();
    }

    /**
     * A new cloud for the configuration; the live cloud of a saved one comes from
     * {@link CPCloudUtils#getCloud}.
     */
    public abstract CPCloud<T, ?> createCloud(T configuration);

    public String getCloudProviderId() {
        return cloudProviderId;
    }

    void setCloudProviderId(String cloudProviderId) {
        this.cloudProviderId = cloudProviderId;
    }

    public Class<T> getCloudConfigurationClass() {
        return configurationClass;
    }

    public Class<? extends CPCloudServiceAccount> getCloudServiceAccountClass() {
        return serviceAccountClass;
    }

    /**
     * New objects on each call, in saved order; an empty list when nothing was saved yet.
     */
    public List<T> loadCloudConfigurations() throws DBException {
        Path file = getConfigurationFile();
        if (!Files.exists(file)) {
            return new ArrayList<>();
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            List<T> configurations = gson.fromJson(reader, getListType());
            return configurations == null ? new ArrayList<>() : configurations;
        } catch (IOException | JsonParseException e) {
            throw new DBException("Error reading cloud configurations from " + file, e);
        }
    }

    /**
     * Replaces all saved configurations of the provider, gives the live clouds their new
     * configurations and tells the configuration listeners.
     */
    public void saveCloudConfigurations(List<? extends T> configurations) throws DBException {
        Set<String> cloudIds = new HashSet<>();
        for (T configuration : configurations) {
            if (!CommonUtils.isEmpty(configuration.getCloudId()) && !cloudIds.add(configuration.getCloudId())) {
                throw new DBException("Cloud id '" + configuration.getCloudId() + "' is used by two configurations");
            }
        }
        Path file = getConfigurationFile();
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, gson.toJson(configurations, getListType()));
        } catch (IOException e) {
            throw new DBException("Error saving cloud configurations to " + file, e);
        }
        CPCloudUtils.updateClouds(cloudProviderId, configurations);
        CPCloudConfigurationRegistry.getInstance().fireConfigurationChanged();
    }

    private Type getListType() {
        return TypeToken.getParameterized(List.class, configurationClass).getType();
    }

    private Path getConfigurationFile() {
        return DBWorkbench.getPlatform().getWorkspace().getAbsolutePath().resolve(".cloud").resolve(cloudProviderId + ".json");
    }
}
