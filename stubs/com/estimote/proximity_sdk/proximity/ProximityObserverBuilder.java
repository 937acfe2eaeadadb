/*
 * Stand-in for the Estimote Proximity SDK, which no registry serves: builds a ProximityObserver.
 * Only the notification of the foreground scanning service is kept; the other settings tune a
 * real Bluetooth scan and are accepted as they are.
 */
package com.estimote.proximity_sdk.proximity;

import android.app.Notification;
import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ProximityObserverBuilder {

    private final Context context;
    private Notification notification;

    public ProximityObserverBuilder(Context context, EstimoteCloudCredentials cloudCredentials) {
        this.context = context;
    }

    public ProximityObserverBuilder withBalancedPowerMode() {
        return this;
    }

    public ProximityObserverBuilder withOnErrorAction(Function1<? super Throwable, Unit> onError) {
        return this;
    }

    public ProximityObserverBuilder withScannerInForegroundService(Notification notification) {
        this.notification = notification;
        return this;
    }

    public ProximityObserverBuilder withEstimoteSecureMonitoringDisabled() {
        return this;
    }

    public ProximityObserverBuilder withTelemetryReportingDisabled() {
        return this;
    }

    public ProximityObserver build() {
        return new ProximityObserver(context, notification);
    }
}
