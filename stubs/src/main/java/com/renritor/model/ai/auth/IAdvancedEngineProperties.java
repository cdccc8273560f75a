/* Stand-in for the host application: the settings of an AI engine that can take its credentials from a provider. */
package com.renritor.model.ai.auth;

import org.jkiss.dbeaver.DBException;

public interface IAdvancedEngineProperties<CREDENTIALS> {
    void setAuthProvider(AICredentialsProvider provider);

    AICredentialsProvider getCredentialsProvider() throws DBException;
}
