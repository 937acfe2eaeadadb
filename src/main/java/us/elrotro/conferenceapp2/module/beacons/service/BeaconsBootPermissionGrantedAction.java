/*
 * Handles a successful beacon requirements check with the same two updates as the failure action,
 * so the permission is not asked again whichever way the request ends.
 */
package us.elrotro.conferenceapp2.module.beacons.service;

import com.estimote.mustard.rx_goodness.rx_requirements_wizard.Requirement;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import us.elrotro.conferenceapp2.managers.SharedPrefManager;

/**
 * Clears the asking-for-permission state and stores that the beacon permission should not be asked again.
 */
class BeaconsBootPermissionGrantedAction implements Function1<List<? extends Requirement>, Unit> {

    final BeaconManager beaconManager;
    final SharedPrefManager prefManager;

    BeaconsBootPermissionGrantedAction(BeaconManager beaconManager, SharedPrefManager prefManager) {
        this.beaconManager = beaconManager;
        this.prefManager = prefManager;
    }

    @Override
    public Unit invoke(List<? extends Requirement> requirements) {
        // The requirements list is not read; only the fact that this callback ran matters.
        beaconManager.setAskingForPermission(false);
        prefManager.set("should_ask_for_beacon_permission", false);
        return null;
    }
}
