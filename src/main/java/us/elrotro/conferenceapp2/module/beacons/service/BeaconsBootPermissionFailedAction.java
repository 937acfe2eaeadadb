/*
 * Handles a failed beacon permission request by ending the manager's pending-request state and
 * saving the do-not-ask choice under the should_ask_for_beacon_permission preference key.
 */
package us.elrotro.conferenceapp2.module.beacons.service;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import us.elrotro.conferenceapp2.managers.SharedPrefManager;

/**
 * Clears the asking-for-permission state and stores that the beacon permission should not be asked again.
 */
class BeaconsBootPermissionFailedAction implements Function1<Throwable, Unit> {

    final BeaconManager beaconManager;
    final SharedPrefManager prefManager;

    BeaconsBootPermissionFailedAction(BeaconManager beaconManager, SharedPrefManager prefManager) {
        this.beaconManager = beaconManager;
        this.prefManager = prefManager;
    }

    @Override
    public Unit invoke(Throwable throwable) {
        // The throwable is never inspected, so every kind of failure leads to the same two updates
        // as a grant does.
        beaconManager.setAskingForPermission(false);
        prefManager.set("should_ask_for_beacon_permission", false);
        return null;
    }
}
