/*
 * Stand-in for the Estimote Proximity SDK, which no registry serves: the cloud credentials an
 * observer is built with. There is no Estimote cloud here, so nothing reads them.
 */
package com.estimote.proximity_sdk.proximity;

public class EstimoteCloudCredentials {

    final String appId;
    final String appToken;

    public EstimoteCloudCredentials(String appId, String appToken) {
        this.appId = appId;
        this.appToken = appToken;
    }
}
