/*
 * Robolectric tests of BeaconManager: starting after a boot broadcast through
 * BeaconsBootBroadcastReceiver, restarting and stopping, and zone entries fired with
 * ProximityObserver.reportTagInRange, whose zones the tests address by beacon name, such as hall.
 * Each test starts with a config row and beacon 1, and tearDown stops the manager so no observer
 * stays started for the next test.
 */
package us.elrotro.conferenceapp2.module.beacons.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.estimote.proximity_sdk.proximity.ProximityObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.TestData;
import us.elrotro.conferenceapp2.module.beacons.model.BeaconEvent;

@RunWith(RobolectricTestRunner.class)
public class BeaconManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private BeaconManager beaconManager;

    @Before
    public void setUp() {
        // Both rows are inserted before initialize and getInstance run.
        TestData.insertConfig(null, null);
        TestData.insertBeacon(1, "AAAA-1", "hall", "Welcome", "standard");
        BeaconManager.initialize();
        beaconManager = BeaconManager.getInstance();
    }

    @After
    public void tearDown() {
        // Stops scanning so that no observer stays in ProximityObserver's static started list and
        // reacts to the next test's reports.
        beaconManager.stop();
    }

    /**
     * Finds the scanning notification by its text, not its id, and returns null when none is
     * posted.
     */
    private Notification scanningNotification() {
        for (Notification notification : shadowOf(notificationManager).getAllNotifications()) {
            if ("Looking for beacons nearby".equals(notification.extras.getString(Notification.EXTRA_TEXT))) {
                return notification;
            }
        }
        return null;
    }

    private void bootCompleted() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper, so idling lets the boot receiver and the
        // wizard's callback finish before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootWithRequirementsMetStartsScanning() {
        // With the permission granted and the adapter enabled, the wizard finds nothing missing
        // and takes its start path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        bootCompleted();

        assertTrue(beaconManager.isRunning());
        assertFalse(beaconManager.isAskingForPermission());
        assertEquals("beacon_channel", scanningNotification().getChannelId());
    }

    @Test
    public void bootWithARequirementMissingOrNoBluetoothAdapterStoresNotToAskAgain() {
        // With true, the permission stays ungranted and the adapter off, so requirements are
        // missing. With false, no adapter is expected, so the wizard reports an error. Both cases
        // must end stopped and store false.
        for (boolean bluetoothSupported : new boolean[]{true, false}) {
            ShadowBluetoothAdapter.setIsBluetoothSupported(bluetoothSupported);
            // Cleared on each pass so the second pass does not see the first pass's stored false.
            // getBoolean's default of true makes an unwritten key fail the check.
            PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
            bootCompleted();

            assertFalse(beaconManager.isRunning());
            assertFalse(beaconManager.isAskingForPermission());
            assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("should_ask_for_beacon_permission", true));
        }
    }

    @Test
    public void secondStartPicksUpNewBeaconsAndStopEndsScanning() {
        // The first start builds zones from beacon 1 only. The second start, after beacon 2 is
        // inserted, is expected to pick it up, shown by the room entry then posting a notification
        // under id 2.
        beaconManager.start(app);
        TestData.insertBeacon(2, "BBBB-2", "room", "Keynote", "link");
        beaconManager.start(app);
        ProximityObserver.reportTagInRange("room");
        assertEquals("Keynote", shadowOf(notificationManager).getNotification(2).extras.getString(Notification.EXTRA_TITLE));

        // After stop, a hall entry is expected to post nothing, and the scanning notification is
        // expected to be gone.
        beaconManager.stop();
        ProximityObserver.reportTagInRange("hall");
        assertFalse(beaconManager.isRunning());
        assertNull(scanningNotification());
        assertNull(shadowOf(notificationManager).getNotification(1));
    }

    @Test
    public void zoneEntryNotifiesOncePerBeaconAndBroadcastsEveryEntry() {
        final List<String> uuids = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                uuids.add(intent.getStringExtra("key_intent_beacons_uuid"));
            }
        }, new IntentFilter("intent_beacons"));
        beaconManager.start(app);

        // The entry notification uses beacon id 1 as its id, and it opens MainFragmentActivity
        // with ACTION_BEACONS 29 and the parcelled event.
        ProximityObserver.reportTagInRange("hall");
        final Notification notification = shadowOf(notificationManager).getNotification(1);
        assertEquals("Welcome description", notification.extras.getString(Notification.EXTRA_TEXT));
        final Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(29, intent.getIntExtra("ACTION_BEACONS", 0));
        assertEquals("Welcome", ((BeaconEvent) intent.getParcelableExtra("BEACON_MODEL")).getTitle());

        // Cleared so that a reposted notification 1 would show up. The second entry posts none,
        // while both entries reach the local receiver once the looper idles.
        notificationManager.cancelAll();
        ProximityObserver.reportTagInRange("hall");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notificationManager).getNotification(1));
        assertEquals(List.of("AAAA-1", "AAAA-1"), uuids);
    }
}
