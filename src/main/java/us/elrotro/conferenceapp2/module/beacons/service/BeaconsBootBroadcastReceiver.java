/*
 * On each broadcast it receives, it re-initializes BeaconManager, marks it as asking for
 * permission, and lets RequirementsWizard pick one of three callbacks. The first starts scanning
 * when every requirement is met, the second runs when some requirements are missing, and the third
 * runs on an error.
 */
package us.elrotro.conferenceapp2.module.beacons.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.estimote.mustard.rx_goodness.rx_requirements_wizard.RequirementsWizard;

import us.elrotro.conferenceapp2.managers.SharedPrefManager;

/**
 * Starts beacon scanning after a reboot, once the requirements are met.
 */
public class BeaconsBootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BeaconManager.initialize();
        final BeaconManager beaconManager = BeaconManager.getInstance();
        final SharedPrefManager prefManager = new SharedPrefManager(context);
        // Set before the check runs, so the flag is true while the wizard decides.
        beaconManager.setAskingForPermission(true);
        RequirementsWizard.fulfillRequirements(context,
                new BeaconsBootStartAction(context, beaconManager),
                new BeaconsBootPermissionGrantedAction(beaconManager, prefManager),
                new BeaconsBootPermissionFailedAction(beaconManager, prefManager));
    }
}
