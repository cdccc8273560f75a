package com.renritor.cloud.model;

import java.util.UUID;

import org.jkiss.dbeaver.model.auth.SMAuthSpace;
import org.jkiss.dbeaver.model.auth.SMSession;
import org.jkiss.dbeaver.model.auth.SMSessionContext;

/**
 * A signed-in session of a cloud, kept by the session context it was opened in. Providers may
 * extend it to hold their tokens.
 */
public class CPCloudSession<CLOUD extends CPCloud<?, ?>> implements SMSession {

    private final CLOUD cloud;
    private final SMSessionContext context;
    private final String sessionId = UUID.randomUUID().toString();

    public CPCloudSession(CLOUD cloud, SMSessionContext context) {
        this.cloud = cloud;
        this.context = context;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SMAuthSpace getSessionSpace() {
        return cloud;
    }

    /**
     * Closes the session and removes it from its context, so the next use opens a new one.
     */
    public void closeSession() {
        context.removeSession(this);
    }
}
