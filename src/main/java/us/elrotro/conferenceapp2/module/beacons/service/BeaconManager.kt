/*
 * Runs Estimote proximity scanning through a single shared instance. start builds a
 * foreground-service notification, then an observer using cloud credentials from the app config,
 * then one far-range zone per beacon row from BeaconDbHelper, and starts the observer while
 * keeping the handler it returns. Entering a zone posts a system notification for the beacon's
 * event, at most once per beacon as recorded in the database, and also sends a local broadcast
 * with the beacon uuid. stop ends every stored handler, and calling start while already running
 * does a stop followed by a fresh start. initialize must run before getInstance.
 */
package us.elrotro.conferenceapp2.module.beacons.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.content.LocalBroadcastManager

import com.estimote.proximity_sdk.proximity.EstimoteCloudCredentials
import com.estimote.proximity_sdk.proximity.ProximityObserver
import com.estimote.proximity_sdk.proximity.ProximityObserverBuilder
import com.estimote.proximity_sdk.proximity.ProximityZone

import java.util.concurrent.atomic.AtomicBoolean

import us.elrotro.conferenceapp2.Constant
import us.elrotro.conferenceapp2.MainFragmentActivity
import us.elrotro.conferenceapp2.model.ConfigModel
import us.elrotro.conferenceapp2.module.beacons.db.BeaconDbHelper
import us.elrotro.conferenceappdemo.R

/**
 * The private constructor means the only instance is the one that initialize creates.
 */
class BeaconManager private constructor() {
    /**
     * This is rebuilt on every start and is assigned only after _scanningNotification, because the
     * builder consumes that notification.
     */
    private lateinit var _proximityObserver: ProximityObserver
    private lateinit var _scanningNotification: Notification
    private val _channelId = "beacon_channel"
    private val _channelName = "Beacons"
    /**
     * Cleared and refilled from the database on each start, so the zones follow the current beacon
     * rows.
     */
    private var _beaconZones: MutableList<ProximityZone> = ArrayList()
    /**
     * Holds the handlers returned by start; stop stops each one and then empties the list.
     */
    private var _beaconHandlers: MutableList<ProximityObserver.Handler> = ArrayList()
    var isAskingForPermission: Boolean = false
    /**
     * The toggles in start and stop run only after the current state is checked, so start always
     * sets this to true and stop always sets it to false.
     */
    private var _isRunning: Boolean = false

    companion object {
        private lateinit var INSTANCE: BeaconManager
        /**
         * getAndSet means only the first call, even across threads, sees false and builds the
         * instance; every later call does nothing.
         */
        private var initialized = AtomicBoolean(false)
        @JvmStatic
        fun getInstance(): BeaconManager {
            // Because INSTANCE is lateinit, this throws UninitializedPropertyAccessException if
            // initialize has not run.
            return INSTANCE
        }

        @JvmStatic
        fun initialize() {
            if (!initialized.getAndSet(true)) {
                INSTANCE = BeaconManager()

            }
        }
    }

    /**
     * Needs _proximityObserver to be set already. Beacons are read when this is called, and each
     * becomes a far-range zone tagged with the beacon name. Exit and change actions do nothing.
     */
    private fun createProximityZones(context: Context) {
        val activeBeacons = BeaconDbHelper.getAllBeacons()
        // Clearing first keeps a restart from adding the previous zones a second time.
        _beaconZones.clear()
        for (beacon in activeBeacons) {
            val zone = _proximityObserver.zoneBuilder().forTag(beacon.name).inFarRange()
                .withOnEnterAction {
                    // The context passed to start is captured here and used for every later enter
                    // event.
                    showNotification(context, beacon.uuid)
                    showPopup(context, beacon.uuid)
                }
                .withOnExitAction { }
                .withOnChangeAction { }
                .create()
            _beaconZones.add(zone)
        }
    }

    /**
     * Credentials come from the ConfigModel for Constant.APP_ID. Any scanner error calls stop,
     * which ends the handlers and clears the running flag.
     */
    private fun getProximityObserver(context: Context): ProximityObserver {
        val config = ConfigModel.getByAppId(Constant.APP_ID.toString())
        val estimoteAppId = config.estimoteAppId
        val estimoteToken = config.estimoteToken

        val cloudCredentials = EstimoteCloudCredentials(estimoteAppId, estimoteToken)

        return ProximityObserverBuilder(context, cloudCredentials)
            .withBalancedPowerMode()
            .withOnErrorAction { stop() }
            .withScannerInForegroundService(_scanningNotification)
            .withEstimoteSecureMonitoringDisabled()
            .withTelemetryReportingDisabled()
            .build()
    }

    private fun getScanningNotification(context: Context): Notification {
        val notification: Notification
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // On Android O and later a channel is required; it is created once under _channelId and
        // reused if the system already has it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            var notificationChannel = notificationManager.getNotificationChannel(_channelId)
            if (notificationChannel == null) {
                notificationChannel = NotificationChannel(
                    _channelId, _channelName, NotificationManager.IMPORTANCE_HIGH
                )
                notificationChannel.lightColor = Color.GREEN
                notificationChannel.enableVibration(true)
                notificationManager.createNotificationChannel(notificationChannel)
            }
            notification = NotificationCompat.Builder(context, _channelId)
                .setSmallIcon(R.drawable.notif_icon)
                .setContentTitle(context.resources.getString(R.string.app_name))
                .setContentText(context.resources.getString(R.string.beacon_notification_text))
                .setPriority(Notification.PRIORITY_MIN)
                .build()
        } else {
            notification = Notification.Builder(context)
                .setSmallIcon(R.drawable.notif_icon)
                .setContentTitle(context.resources.getString(R.string.app_name))
                .setContentText(context.resources.getString(R.string.beacon_notification_text))
                .setPriority(Notification.PRIORITY_MIN)
                .build()
        }
        return notification
    }

    /**
     * The order is required: the notification comes before the observer, the observer comes before
     * the zones that its zoneBuilder makes, and the zones are added before the observer starts.
     */
    fun start(context: Context) {
        if (!_isRunning) {
            _scanningNotification = getScanningNotification(context)
            _proximityObserver = getProximityObserver(context)
            createProximityZones(context)
            for (zone in _beaconZones) {
                _proximityObserver.addProximityZone(zone)
            }
            _beaconHandlers.add(_proximityObserver.start())
            _isRunning = !_isRunning
        } else {
            // Reset
            stop()
            start(context)
        }
    }

    /**
     * Does nothing when not running. Only the handlers are stopped; the observer and zones stay
     * until the next start replaces them.
     */
    fun stop() {
        if (_isRunning) {
            for (beaconHandler in _beaconHandlers) {
                beaconHandler.stop()
            }
            _beaconHandlers.clear()
            _isRunning = !_isRunning
        }
    }

    fun isRunning(): Boolean {
        return _isRunning
    }

    /**
     * The broadcast stays in-process and reaches only receivers registered with
     * LocalBroadcastManager for the action intent_beacons.
     */
    internal fun showPopup(context: Context, beaconUuid: String) {
        val i = Intent("intent_beacons")
        i.putExtra("key_intent_beacons_uuid", beaconUuid)

        LocalBroadcastManager.getInstance(context).sendBroadcast(i)
    }

    /**
     * Nothing is shown when the uuid has no beacon row, when containsShown reports the beacon as
     * already shown, or when the beacon has no event. Because updateShown runs before posting,
     * later entries skip this notification, while showPopup still broadcasts every time.
     */
    internal fun showNotification(context: Context, beaconUuid: String) {
        val beaconModel = BeaconDbHelper.getBeacon(beaconUuid)
        if (beaconModel != null && !BeaconDbHelper.containsShown(
                beaconModel.id,
                beaconModel.uuid
            )
        ) {
            val eventModel = BeaconDbHelper.getEvent(beaconModel.id)
            if (eventModel != null) {
                BeaconDbHelper.updateShown(beaconModel.id, beaconModel.uuid);
                val notifyIntent = Intent(context, MainFragmentActivity::class.java)
                notifyIntent.putExtra(
                    "ACTION_BEACONS",
                    29
                )
                notifyIntent.putExtra("BEACON_MODEL", eventModel)
                notifyIntent.putExtra("IS_NOTIFICATION", true)
                notifyIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
                // The beacon id is the request code, so each beacon gets its own PendingIntent,
                // and FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
                val pendingIntent = PendingIntent.getActivities(
                    context, beaconModel.id!!, arrayOf(notifyIntent),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )

                val notificationBuilder: NotificationCompat.Builder
                // Uses the same channel as the scanning notification.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationBuilder =
                        NotificationCompat.Builder(context, _channelId)
                } else {
                    notificationBuilder =
                        NotificationCompat.Builder(context)
                }
                notificationBuilder
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.notif_icon)
                    .setContentTitle(eventModel.title)
                    .setContentText(eventModel.description)
                    .setContentIntent(pendingIntent)


                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // The beacon id is also the notification id, so a repeat for the same id replaces
                // the earlier notification instead of stacking.
                notificationManager.notify(beaconModel.id!!, notificationBuilder.build())
            }
        }
    }

}
