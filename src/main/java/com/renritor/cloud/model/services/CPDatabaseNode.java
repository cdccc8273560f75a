package com.renritor.cloud.model.services;

import org.jkiss.dbeaver.model.DBPNamedObject;

/**
 * A database instance of a cloud. Its bean getters are the properties shown on the cloud page of
 * the connection editor; providers may extend it with their own.
 */
public class CPDatabaseNode implements DBPNamedObject {

    /**
     * The cloud zone an instance runs in.
     */
    public record Zone(String name) implements DBPNamedObject {
        @Override
        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private final String cloudResourceId;
    private final String name;
    private final String engine;
    private final Zone zone;
    private final String hostName;
    private final int port;
    private final String databaseName;

    public CPDatabaseNode(String cloudResourceId, String name, String engine, String zone, String hostName, int port, String databaseName) {
        this.cloudResourceId = cloudResourceId;
        this.name = name;
        this.engine = engine;
        this.zone = new Zone(zone);
        this.hostName = hostName;
        this.port = port;
        this.databaseName = databaseName;
    }

    /**
     * The id of the instance in its cloud; connections made from it keep it in their origin.
     */
    public String getCloudResourceId() {
        return cloudResourceId;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getEngine() {
        return engine;
    }

    public Zone getZone() {
        return zone;
    }

    public String getHostName() {
        return hostName;
    }

    public int getPort() {
        return port;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    @Override
    public String toString() {
        return name;
    }
}
