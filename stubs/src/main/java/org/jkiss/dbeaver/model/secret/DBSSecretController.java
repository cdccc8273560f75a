/* Stand-in for the host application: a store of secret values. */
package org.jkiss.dbeaver.model.secret;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.registry.FileSecretController;
import org.jkiss.dbeaver.runtime.DBWorkbench;

public interface DBSSecretController {
    /** The global store: "secrets.properties" in the workspace folder. */
    static DBSSecretController getGlobalSecretController() throws DBException {
        return new FileSecretController(DBWorkbench.getPlatform().getWorkspace().getAbsolutePath().resolve("secrets.properties"));
    }

    String getPrivateSecretValue(String key) throws DBException;

    /** A null value removes the key. */
    void setPrivateSecretValue(String key, String value) throws DBException;
}
