/* Stand-in for the host application: a named set of network handler settings.
   Plain fields, so Gson can save it; handler passwords go to a secret controller. */
package org.jkiss.dbeaver.model.net;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.secret.DBSSecretController;
import org.jkiss.dbeaver.model.secret.DBSSecretSubject;

public class DBWNetworkProfile {
    public static final Comparator<DBWNetworkProfile> PROFILE_NAME_COMPARATOR =
        Comparator.comparing(DBWNetworkProfile::getProfileName, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));

    private String profileId = UUID.randomUUID().toString();
    private String profileName;
    /** Id of the secret subject that owns the profile. */
    private String profileSource;
    private final Map<String, String> properties = new LinkedHashMap<>();
    private final List<DBWHandlerConfiguration> configurations = new ArrayList<>();

    public String getProfileId() {
        return profileId;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setSecretSubject(DBSSecretSubject secretSubject) {
        this.profileSource = secretSubject == null ? null : secretSubject.getSecretSubjectId();
    }

    public String getProfileSource() {
        return profileSource;
    }

    public List<DBWHandlerConfiguration> getConfigurations() {
        return configurations;
    }

    public void resolveSecrets(DBSSecretController controller) throws DBException {
        for (DBWHandlerConfiguration cfg : configurations) {
            cfg.setPassword(controller.getPrivateSecretValue(secretKey(cfg)));
        }
    }

    public void persistSecrets(DBSSecretController controller) throws DBException {
        for (DBWHandlerConfiguration cfg : configurations) {
            controller.setPrivateSecretValue(secretKey(cfg), cfg.getPassword());
        }
    }

    private String secretKey(DBWHandlerConfiguration cfg) {
        return "network/" + (profileSource == null ? "" : profileSource + "/") + profileId + "/" + cfg.getHandlerId() + "/password";
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DBWNetworkProfile p && profileId.equals(p.profileId);
    }

    @Override
    public int hashCode() {
        return profileId.hashCode();
    }

    @Override
    public String toString() {
        return profileName;
    }
}
