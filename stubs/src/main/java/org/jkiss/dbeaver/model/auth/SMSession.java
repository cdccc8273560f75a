/* Stand-in for the host application: a signed-in session of an auth space. */
package org.jkiss.dbeaver.model.auth;

public interface SMSession {
    String getSessionId();
    SMAuthSpace getSessionSpace();
}
