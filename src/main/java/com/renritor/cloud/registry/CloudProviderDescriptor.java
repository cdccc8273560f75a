/*
 * Reads one provider element's attributes once at construction. On first request it creates that
 * provider's configuration provider through ObjectType, gives it this descriptor's id and keeps it
 * for later calls.
 */
package com.renritor.cloud.registry;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPImage;
import org.jkiss.dbeaver.model.impl.AbstractContextDescriptor;
import org.jkiss.utils.CommonUtils;

/**
 * One "provider" element of the cloud provider extension point.
 */
public class CloudProviderDescriptor extends AbstractContextDescriptor {

    private final String id;
    private final String label;
    private final String displayName;
    private final String description;
    private final DBPImage icon;
    private final ObjectType configurationProviderType;
    private final List<String> aiEngines;
    private CPCloudConfigurationProvider<?> configurationProvider;

    CloudProviderDescriptor(IConfigurationElement config) {
        super(config);
        this.id = config.getAttribute("id");
        this.label = config.getAttribute("label");
        // CommonUtils.toString falls back to the label when the displayName attribute is absent.
        this.displayName = CommonUtils.toString(config.getAttribute("displayName"), label);
        this.description = config.getAttribute("description");
        this.icon = iconToImage(config.getAttribute("icon"));
        this.configurationProviderType = new ObjectType(this, config.getAttribute("configurationProvider"));
        String engines = config.getAttribute("aiEngines");
        // For example " postgresql, mysql" gives [postgresql, mysql]. An absent or empty attribute
        // gives an empty list, so supportsAiEngine answers false for every engine.
        this.aiEngines = CommonUtils.isEmpty(engines) ? List.of() : Arrays.stream(engines.split(",")).map(String::trim).toList();
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public DBPImage getIcon() {
        return icon;
    }

    /**
     * True when the provider's clouds can serve the AI engine.
     */
    public boolean supportsAiEngine(String engineId) {
        return aiEngines.contains(engineId);
    }

    /**
     * Created on first call and kept.
     */
    synchronized CPCloudConfigurationProvider<?> getConfigurationProvider() throws DBException {
        if (configurationProvider == null) {
            CPCloudConfigurationProvider<?> provider = configurationProviderType.createInstance(CPCloudConfigurationProvider.class);
            // The id must be set before the instance is kept, because the provider builds its JSON
            // file name from it; a null id would name the file "null.json".
            provider.setCloudProviderId(id);
            configurationProvider = provider;
        }
        return configurationProvider;
    }

    @Override
    public String toString() {
        return id;
    }
}
