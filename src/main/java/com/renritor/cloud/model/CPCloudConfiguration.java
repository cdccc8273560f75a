package com.renritor.cloud.model;

import java.util.List;

import org.jkiss.dbeaver.DBException;

/**
 * Settings of one cloud account, saved by its provider's configuration provider. The cloud id is
 * unique within the provider.
 */
public interface CPCloudConfiguration {

    String getCloudId();

    void setCloudId(String cloudId);

    String getCloudName();

    void setCloudName(String cloudName);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    /**
     * A default configuration can be neither deleted nor disabled.
     */
    boolean isDefaultConfiguration();

    /**
     * Zones the tunnels may be placed in; null or empty when the cloud has no zones.
     */
    String[] getEnabledZones();

    List<? extends CPCloudServiceAccount> getServiceAccounts() throws DBException;

    void setServiceAccounts(List<? extends CPCloudServiceAccount> serviceAccounts) throws DBException;
}
