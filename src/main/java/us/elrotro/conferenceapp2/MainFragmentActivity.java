/*
 * Hosts the beacon dialogs and the popup banner. On a fresh start it may show the banner, counting
 * each display in shared preferences, and it shows a beacon dialog when launched from a beacon
 * notification intent. onNewIntent runs the same notification check for an activity that is
 * already running. While resumed, it listens for local "intent_beacons" broadcasts and passes each
 * uuid to BeaconDialogFragment.
 */
package us.elrotro.conferenceapp2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import us.elrotro.conferenceapp2.managers.SharedPrefManager;
import us.elrotro.conferenceapp2.model.ConfigModel;
import us.elrotro.conferenceapp2.module.banners.PopupBannerDialog;
import us.elrotro.conferenceapp2.module.beacons.fragment.BeaconDialogFragment;
import us.elrotro.conferenceapp2.module.beacons.model.BeaconEvent;

public class MainFragmentActivity extends FragmentActivity implements BeaconDialogFragment.BeaconsDialogClickListener {

    /**
     * Preference key for the number of banner displays so far. The value survives across launches,
     * so the limit counts displays over all of them.
     */
    private static final String POPUP_DISPLAY_COUNTER_KEY = "popup_display_counter";

    /**
     * BeaconManager broadcasts each zone entry while this activity is resumed.
     */
    private final BroadcastReceiver beaconsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BeaconDialogFragment.showDialog(getSupportFragmentManager(), intent.getStringExtra("key_intent_beacons_uuid"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null only on a fresh start. Recreation after a configuration change therefore neither
        // counts nor shows the banner again, and does not replay the notification's dialog.
        if (savedInstanceState == null) {
            showPopupBanner();
            showBeaconFromNotification(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls return this notification intent rather than the one
        // that first started the activity.
        setIntent(intent);
        showBeaconFromNotification(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only between onResume and onPause, so broadcasts sent while
        // the activity is paused or stopped reach no dialog here.
        LocalBroadcastManager.getInstance(this).registerReceiver(beaconsReceiver, new IntentFilter("intent_beacons"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(beaconsReceiver);
        super.onPause();
    }

    @Override
    public void onBeaconsDialogButtonClicked(BeaconEvent event) {
        // No detail screen is part of this module: the dialog just closes.
    }

    private void showBeaconFromNotification(Intent intent) {
        // Without the extra, getIntExtra returns 0, so ordinary launches show no beacon dialog.
        if (intent.getIntExtra("ACTION_BEACONS", 0) == 29) {
            BeaconDialogFragment.show(getSupportFragmentManager(), (BeaconEvent) intent.getParcelableExtra("BEACON_MODEL"));
        }
    }

    private void showPopupBanner() {
        final SharedPrefManager prefManager = new SharedPrefManager(this);
        final int counter = prefManager.getInt(POPUP_DISPLAY_COUNTER_KEY);
        final ConfigModel config = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
        // The counter is raised before show, so a display counts even if the user closes it at
        // once; for example, a stored 0 becomes 1 on the first launch. With no config row, there
        // is no banner and no count.
        if (config != null && counter < PopupBannerDialog.POPUP_DISPLAY_COUNTER_LIMIT) {
            prefManager.set(POPUP_DISPLAY_COUNTER_KEY, counter + 1);
            PopupBannerDialog.newInstance(config.getPopupBannerImageUrl(), config.getPopupBannerRedirectUrl())
                    .show(getSupportFragmentManager(), PopupBannerDialog.TAG);
        }
    }
}
