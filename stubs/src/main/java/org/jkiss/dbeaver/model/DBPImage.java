/* Stand-in for the host application: an image reference; the UI draws a blank placeholder per location. */
package org.jkiss.dbeaver.model;

public interface DBPImage {
    String getLocation();
}
