/* Stand-in for the host application: the messages the application shows to the user. */
package org.jkiss.dbeaver.runtime;

public interface DBPPlatformUI {
    void showError(String title, String message, Throwable error);
    void showError(String title, String message);
}
