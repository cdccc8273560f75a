package com.renritor.cloud.model;

/**
 * An account that services use to reach the cloud. Implementations have a public constructor
 * taking the id and are saved with the configuration (Gson).
 */
public interface CPCloudServiceAccount {

    String getId();
}
