package com.renritor.cloud.model;

import com.renritor.model.datasource.parameters.DBPParametersConfiguration;

/**
 * Parameters (of a secret manager, for instance) that refer to a cloud by its id.
 */
public interface DBPCloudParametersConfiguration extends DBPParametersConfiguration {

    String getCloudId();

    void setCloudId(String cloudId);
}
