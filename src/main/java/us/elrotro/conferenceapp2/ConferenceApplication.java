/*
 * Opens the app's database when the process starts, so later static queries find it open.
 */
package us.elrotro.conferenceapp2;

import android.app.Application;

import us.elrotro.conferenceapp2.module.beacons.db.BeaconDbHelper;

public class ConferenceApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BeaconDbHelper.open(this);
    }
}
