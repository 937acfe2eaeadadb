/*
 * Stand-in for Estimote's requirements wizard, which no registry serves. It asks the user
 * nothing: it checks Android's state, the location permission granted and Bluetooth on, and
 * reports that all are met, which are missing, or an error where there is no Bluetooth adapter.
 */
package com.estimote.mustard.rx_goodness.rx_requirements_wizard;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class RequirementsWizard {

    public static void fulfillRequirements(Context context, Function0<Unit> onRequirementsFulfilled,
                                           Function1<List<? extends Requirement>, Unit> onRequirementsMissing,
                                           Function1<Throwable, Unit> onError) {
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        if (adapter == null) {
            onError.invoke(new IllegalStateException("No Bluetooth adapter"));
            return;
        }
        final List<Requirement> missing = new ArrayList<>();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Requirement.LOCATION_PERMISSION);
        }
        if (!adapter.isEnabled()) {
            missing.add(Requirement.BLUETOOTH_ENABLED);
        }
        if (missing.isEmpty()) {
            onRequirementsFulfilled.invoke();
        } else {
            onRequirementsMissing.invoke(missing);
        }
    }
}
