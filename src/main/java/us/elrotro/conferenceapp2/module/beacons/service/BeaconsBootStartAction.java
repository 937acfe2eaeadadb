/*
 * Runs once the beacon requirements are met, passing the stored context to the beacon manager to
 * start it.
 */
package us.elrotro.conferenceapp2.module.beacons.service;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Starts the beacon manager and clears the asking-for-permission state.
 */
class BeaconsBootStartAction implements Function0<Unit> {

    final Context context;
    final BeaconManager beaconManager;

    BeaconsBootStartAction(Context context, BeaconManager beaconManager) {
        this.context = context;
        this.beaconManager = beaconManager;
    }

    @Override
    public Unit invoke() {
        // The manager is started first, and only then marked as no longer asking for permission.
        beaconManager.start(context);
        beaconManager.setAskingForPermission(false);
        return null;
    }
}
