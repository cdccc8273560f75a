/* Stand-in for the host application: an icon known by its location. */
package org.jkiss.dbeaver.model;

public class DBIcon implements DBPImage {
    private final String location;

    public DBIcon(String location) {
        this.location = location;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return location;
    }
}
