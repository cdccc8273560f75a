/* Stand-in for the host application: something that users sign in to; one session per space. */
package org.jkiss.dbeaver.model.auth;

public interface SMAuthSpace {
    String getAuthSpaceId();
}
