/* Stand-in for the host application: service that lets the user set up remote file systems. */
package com.renritor.ui;

public interface UIServiceRemoteFS {
    /** Opens the setup UI; false when there is none. */
    boolean configureRemoteFS();
}
