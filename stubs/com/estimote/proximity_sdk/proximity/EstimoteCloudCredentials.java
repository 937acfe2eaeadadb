/*
 * Stand-in for the Estimote Proximity SDK, which no registry serves: the cloud credentials an
 * observer is built with. There is no Estimote cloud here, so nothing keeps them.
 */
package com.estimote.proximity_sdk.proximity;

public class EstimoteCloudCredentials {

    public EstimoteCloudCredentials(String appId, String appToken) {
    }
}
