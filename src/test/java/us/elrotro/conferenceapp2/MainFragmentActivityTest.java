/*
 * Robolectric tests that drive MainFragmentActivity with local beacon broadcasts, notification
 * intents and repeated launches, against rows TestData puts into the database. Each activity is
 * set up to the resumed state, so its receiver is registered, and is kept in launched so the
 * @After step can pause it. Dialogs are looked up by fragment tag after the main looper idles,
 * which first runs pending broadcasts and fragment transactions.
 */
package us.elrotro.conferenceapp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.module.banners.PopupBannerDialog;
import us.elrotro.conferenceapp2.module.beacons.db.BeaconDbHelper;
import us.elrotro.conferenceappdemo.R;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

    /**
     * Every controller built by launch, in launch order; launched.get(0) is the first activity.
     */
    private final List<ActivityController<MainFragmentActivity>> launched = new ArrayList<>();

    /**
     * Pauses each activity, so none stays registered for the next test's broadcasts.
     */
    @After
    public void pauseActivities() {
        for (ActivityController<MainFragmentActivity> controller : launched) {
            controller.pause();
        }
    }

    private MainFragmentActivity launch(Intent intent) {
        // setup drives the activity through create, start and resume, so it is registered for
        // broadcasts when this method returns.
        launched.add(Robolectric.buildActivity(MainFragmentActivity.class, intent).setup());
        return launched.get(launched.size() - 1).get();
    }

    private static DialogFragment dialog(MainFragmentActivity activity, String tag) {
        // LocalBroadcastManager and DialogFragment.show both post their work to the main looper,
        // so the lookup must wait for that work to run. A tag with no fragment yields null.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    private static void broadcast(MainFragmentActivity activity, String uuid) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("intent_beacons").putExtra("key_intent_beacons_uuid", uuid));
    }

    @Test
    public void beaconBroadcastShowsItsDialogOnce() {
        // Beacon 1 has action type standard and beacon 2 has link, so their buttons are expected
        // to read OK and See details.
        TestData.insertBeacon(1, "AAAA-1", "hall", "Welcome", "standard");
        TestData.insertBeacon(2, "BBBB-2", "room", "Keynote", "link");
        final MainFragmentActivity activity = launch(null);

        broadcast(activity, "AAAA-1");
        final DialogFragment shown = dialog(activity, "AAAA-1");
        assertEquals("Welcome", text(shown, R.id.fragment_dialog_beacon_title));
        assertEquals("Welcome description", text(shown, R.id.fragment_dialog_beacon_description));
        assertEquals("OK", text(shown, R.id.fragment_dialog_beacon_button));
        shown.dismiss();

        // Both the same uuid after dismissal and a uuid with no beacon row are expected to show no
        // dialog.
        broadcast(activity, "AAAA-1");
        broadcast(activity, "CCCC-3");
        assertNull(dialog(activity, "AAAA-1"));
        assertNull(dialog(activity, "CCCC-3"));

        broadcast(activity, "BBBB-2");
        assertEquals("See details", text(dialog(activity, "BBBB-2"), R.id.fragment_dialog_beacon_button));
    }

    @Test
    public void notificationIntentShowsTheDialogWhoseButtonDismissesIt() {
        TestData.insertBeacon(1, "AAAA-1", "hall", "Welcome", "standard");
        // The event is read after insertBeacon, so beacon 1's row exists. ACTION_BEACONS 29 is the
        // value showBeaconFromNotification checks.
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class)
                .putExtra("ACTION_BEACONS", 29).putExtra("BEACON_MODEL", BeaconDbHelper.getEvent(1));
        final MainFragmentActivity activity = launch(intent);

        dialog(activity, "AAAA-1").getDialog().findViewById(R.id.fragment_dialog_beacon_button).performClick();
        assertNull(dialog(activity, "AAAA-1"));

        // The same intent, delivered again, reaches onNewIntent, and the dialog is expected back
        // even though its button closed it before.
        launched.get(0).newIntent(intent);
        assertEquals("Welcome", text(dialog(activity, "AAAA-1"), R.id.fragment_dialog_beacon_title));
    }

    @Test
    public void popupBannerShowsOnTwoLaunchesOpensItsRedirectAndCloses() {
        TestData.insertConfig("http://127.0.0.1/banner.png", "www.example.com/program");
        final ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        final Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com/program"));
        // Registers a browser activity for that http view intent, so the intent resolves under
        // Robolectric.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(browse, browser);

        final MainFragmentActivity first = launch(null);
        dialog(first, PopupBannerDialog.TAG).getDialog().findViewById(R.id.dialog_popup_banner__popupImageView).performClick();
        assertEquals(browse.getData(), shadowOf(first).getNextStartedActivity().getData());
        assertNull(dialog(first, PopupBannerDialog.TAG));

        // All launches in this test share the same preferences, so the second launch sees a
        // display count of 1 and still gets the banner.
        final MainFragmentActivity second = launch(null);
        dialog(second, PopupBannerDialog.TAG).getDialog().findViewById(R.id.dialog_popup_banner__closeImageView).performClick();
        assertNull(dialog(second, PopupBannerDialog.TAG));

        // With two displays counted, the third launch is expected to show no banner.
        assertNull(dialog(launch(null), PopupBannerDialog.TAG));
    }
}
