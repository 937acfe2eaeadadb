/*
 * Keeps the app's one SQLiteDatabase in a static field set by open, and serves static reads and
 * writes over four tables: beacons, their events, beacon and uuid pairs already shown, and the
 * config row. open must run first; until then the field is null, and the methods that query or
 * insert fail with a NullPointerException.
 */
package us.elrotro.conferenceapp2.module.beacons.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.module.beacons.model.BeaconEvent;
import us.elrotro.conferenceapp2.module.beacons.model.BeaconModel;

/**
 * The app's database. Its rows come from the conference's server; the Application opens it once.
 */
public class BeaconDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "conference.db";
    private static final int DATABASE_VERSION = 1;

    private static SQLiteDatabase database;

    private BeaconDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Each call opens the database through a new helper and replaces the field. SQLiteOpenHelper
     * calls onCreate when the file does not exist yet.
     */
    public static void open(Context context) {
        database = new BeaconDbHelper(context).getWritableDatabase();
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Runs only when the database is first created. With version 1 and an empty onUpgrade, an
     * existing file keeps its schema.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // UUIDs compare case-insensitively, as the same uuid may be written in either case.
        db.execSQL("CREATE TABLE beacons (id INTEGER PRIMARY KEY, uuid TEXT COLLATE NOCASE, name TEXT)");
        db.execSQL("CREATE TABLE beacon_events (beacon_id INTEGER, title TEXT, description TEXT, action_type TEXT)");
        // Holds one row per beacon and uuid already shown. NOCASE lets containsShown match
        // "aaaa-1" against a stored "AAAA-1".
        db.execSQL("CREATE TABLE beacons_shown (beacon_id INTEGER, uuid TEXT COLLATE NOCASE)");
        db.execSQL("CREATE TABLE config (app_id TEXT, estimote_app_id TEXT, estimote_token TEXT,"
                + " popup_banner_image_url TEXT, popup_banner_redirect_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A null selection with no arguments returns every row, ordered by id.
     */
    public static List<BeaconModel> getAllBeacons() {
        return getBeacons(null);
    }

    /**
     * COLLATE NOCASE on the column makes the match case-insensitive. When several rows match, the
     * one with the lowest id is returned.
     */
    public static BeaconModel getBeacon(String uuid) {
        final List<BeaconModel> beacons = getBeacons("uuid = ?", uuid);
        return beacons.isEmpty() ? null : beacons.get(0);
    }

    /**
     * SQLite's affinity rules compare the text id with the INTEGER key, so "2" finds row 2.
     */
    public static BeaconModel getBeaconById(String id) {
        final List<BeaconModel> beacons = getBeacons("id = ?", id);
        return beacons.isEmpty() ? null : beacons.get(0);
    }

    /**
     * Returns the first event row for the beacon, or null when the beacon has none. beaconId is
     * passed into the result, not read back from the row.
     */
    public static BeaconEvent getEvent(Integer beaconId) {
        try (Cursor cursor = database.query("beacon_events", new String[]{"title", "description", "action_type"},
                "beacon_id = ?", new String[]{String.valueOf(beaconId)}, null, null, null)) {
            return cursor.moveToFirst()
                    ? new BeaconEvent(beaconId, cursor.getString(0), cursor.getString(1), cursor.getString(2))
                    : null;
        }
    }

    public static boolean containsShown(Integer id, String uuid) {
        return DatabaseUtils.queryNumEntries(database, "beacons_shown", "beacon_id = ? AND uuid = ?",
                new String[]{String.valueOf(id), uuid}) > 0;
    }

    /**
     * Inserts without a uniqueness check, so a repeated call stores a duplicate pair;
     * containsShown still just answers true.
     */
    public static void updateShown(Integer id, String uuid) {
        final ContentValues values = new ContentValues();
        values.put("beacon_id", id);
        values.put("uuid", uuid);
        database.insert("beacons_shown", null, values);
    }

    /**
     * Returns an empty list, not null, when nothing matches.
     */
    private static List<BeaconModel> getBeacons(String selection, String... selectionArgs) {
        final List<BeaconModel> beacons = new ArrayList<>();
        try (Cursor cursor = database.query("beacons", new String[]{"id", "uuid", "name"},
                selection, selectionArgs, null, null, "id")) {
            while (cursor.moveToNext()) {
                beacons.add(new BeaconModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return beacons;
    }
}
