/*
 * Writes fixture rows straight into the database BeaconDbHelper holds, so the Application must
 * have opened it first.
 */
package us.elrotro.conferenceapp2;

import us.elrotro.conferenceapp2.module.beacons.db.BeaconDbHelper;

/**
 * Rows that the conference's server would deliver.
 */
public class TestData {

    public static void insertBeacon(int id, String uuid, String name, String title, String actionType) {
        BeaconDbHelper.getDatabase().execSQL("INSERT INTO beacons (id, uuid, name) VALUES (?, ?, ?)", new Object[]{id, uuid, name});
        // Each beacon gets one event whose description is its title plus " description"; for
        // example, Welcome gives Welcome description.
        BeaconDbHelper.getDatabase().execSQL("INSERT INTO beacon_events (beacon_id, title, description, action_type) VALUES (?, ?, ?, ?)",
                new Object[]{id, title, title + " description", actionType});
    }

    public static void insertConfig(String popupImageUrl, String popupRedirectUrl) {
        // Values follow the config columns in order, with app_id first as the string of APP_ID, as
        // ConfigModel looks it up.
        BeaconDbHelper.getDatabase().execSQL("INSERT INTO config VALUES (?, ?, ?, ?, ?)",
                new Object[]{String.valueOf(Constant.APP_ID), "estimote-app", "estimote-token", popupImageUrl, popupRedirectUrl});
    }
}
