/* Stand-in for the host application: the connection settings of a connection. */
package org.jkiss.dbeaver.model;

/**
 * Only host, port and database here, without the host's credentials.
 */
public class DBPConnectionConfiguration {
    private String hostName;
    private String hostPort;
    private String databaseName;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostPort() {
        return hostPort;
    }

    public void setHostPort(String hostPort) {
        this.hostPort = hostPort;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }
}
