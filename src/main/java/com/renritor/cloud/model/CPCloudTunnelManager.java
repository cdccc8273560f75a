package com.renritor.cloud.model;

import java.util.List;

import org.jkiss.dbeaver.model.net.DBWNetworkProfile;

/**
 * A cloud whose tunnel profiles can be edited. The lists are written back whole.
 */
public interface CPCloudTunnelManager {

    List<DBWNetworkProfile> getTunnelProfiles();

    void setTunnelProfiles(List<DBWNetworkProfile> profiles);
}
