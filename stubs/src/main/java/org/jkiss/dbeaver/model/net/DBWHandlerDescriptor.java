/* Stand-in for the host application: a kind of network handler (SSH tunnel, SOCKS proxy). */
package org.jkiss.dbeaver.model.net;

import java.util.List;

public class DBWHandlerDescriptor {
    private static final List<DBWHandlerDescriptor> ALL = List.of(
        new DBWHandlerDescriptor("ssh_tunnel", "SSH tunnel"),
        new DBWHandlerDescriptor("socks_proxy", "SOCKS proxy"));

    private final String id;
    private final String label;

    private DBWHandlerDescriptor(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public static List<DBWHandlerDescriptor> getAll() {
        return ALL;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
