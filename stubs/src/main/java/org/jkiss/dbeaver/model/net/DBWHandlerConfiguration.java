/* Stand-in for the host application: the settings of one network handler of a profile; the password is a secret. */
package org.jkiss.dbeaver.model.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class DBWHandlerConfiguration {
    private final String handlerId;
    private boolean enabled;
    private String userName;
    private transient String password;
    private final Map<String, String> properties = new LinkedHashMap<>();

    public DBWHandlerConfiguration(String handlerId) {
        this.handlerId = handlerId;
    }

    public String getHandlerId() {
        return handlerId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
