/*
 * Stand-in for the Estimote Proximity SDK, which no registry serves. There are no beacons here:
 * while started, an observer posts its scanning notification (as the SDK's foreground service
 * does), and reportTagInRange, this stand-in's own entry, runs the enter action of each started
 * zone with that tag.
 */
package com.estimote.proximity_sdk.proximity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ProximityObserver {

    private static final int SCANNING_NOTIFICATION_ID = Integer.MAX_VALUE;
    private static final List<ProximityObserver> STARTED = new ArrayList<>();

    private final NotificationManager notificationManager;
    private final Notification notification;
    private final List<ProximityZone> zones = new ArrayList<>();

    ProximityObserver(Context context, Notification notification) {
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notification = notification;
    }

    public ProximityZone.Builder zoneBuilder() {
        return new ProximityZone.Builder();
    }

    public ProximityObserver addProximityZone(ProximityZone zone) {
        zones.add(zone);
        return this;
    }

    public Handler start() {
        STARTED.add(this);
        notificationManager.notify(SCANNING_NOTIFICATION_ID, notification);
        return () -> {
            STARTED.remove(this);
            notificationManager.cancel(SCANNING_NOTIFICATION_ID);
        };
    }

    public static void reportTagInRange(String tag) {
        for (ProximityObserver observer : new ArrayList<>(STARTED)) {
            for (ProximityZone zone : observer.zones) {
                if (zone.tag.equals(tag)) {
                    zone.onEnterAction.invoke();
                }
            }
        }
    }

    public interface Handler {
        void stop();
    }
}
