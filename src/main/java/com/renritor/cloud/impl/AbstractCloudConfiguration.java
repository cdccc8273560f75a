/*
 * Holds the settings shared by every provider's configuration as plain fields with accessors, plus
 * the id its secrets are keyed by. The list setters copy their argument, but the getters return
 * the held list itself. Edits made through a getter therefore change this configuration in place.
 */
package com.renritor.cloud.impl;

import com.renritor.cloud.model.CPCloudConfiguration;
import com.renritor.cloud.model.CPCloudServiceAccount;

import java.util.ArrayList;
import java.util.List;

import org.jkiss.dbeaver.model.net.DBWNetworkProfile;
import org.jkiss.dbeaver.model.secret.DBSSecretSubject;

/**
 * Base of provider configurations: the common settings, tunnel profiles, service accounts and
 * enabled zones. Subclasses add their own fields; all fields are saved with Gson. The
 * configuration is the secret subject of its tunnel profiles.
 */
public abstract class AbstractCloudConfiguration implements CPCloudConfiguration, DBSSecretSubject {

    private String cloudId;
    private String cloudName;
    /**
     * A new configuration starts enabled.
     */
    private boolean enabled = true;
    private boolean defaultConfiguration;
    private String[] enabledZones;
    private List<DBWNetworkProfile> tunnelProfiles = new ArrayList<>();
    private List<CPCloudServiceAccount> serviceAccounts = new ArrayList<>();

    @Override
    public String getCloudId() {
        return cloudId;
    }

    @Override
    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    @Override
    public String getCloudName() {
        return cloudName;
    }

    @Override
    public void setCloudName(String cloudName) {
        this.cloudName = cloudName;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isDefaultConfiguration() {
        return defaultConfiguration;
    }

    @Override
    public String[] getEnabledZones() {
        return enabledZones;
    }

    public void setEnabledZones(String[] enabledZones) {
        this.enabledZones = enabledZones;
    }

    public List<DBWNetworkProfile> getTunnelProfiles() {
        return tunnelProfiles;
    }

    public void setTunnelProfiles(List<DBWNetworkProfile> tunnelProfiles) {
        // Copies the list, so later changes to the caller's list do not reach the configuration; a
        // null argument throws NullPointerException from the ArrayList constructor.
        this.tunnelProfiles = new ArrayList<>(tunnelProfiles);
    }

    @Override
    public List<CPCloudServiceAccount> getServiceAccounts() {
        return serviceAccounts;
    }

    @Override
    public void setServiceAccounts(List<? extends CPCloudServiceAccount> serviceAccounts) {
        this.serviceAccounts = new ArrayList<>(serviceAccounts);
    }

    @Override
    public String getSecretSubjectId() {
        // Keyed by cloud id alone, without the provider id used in the auth space id; e.g. cloud
        // "aws-1" gives "cloud/aws-1".
        return "cloud/" + cloudId;
    }

    @Override
    public String toString() {
        // E.g. name "Prod" and id "aws-1" print "Prod (aws-1)".
        return cloudName + " (" + cloudId + ")";
    }
}
