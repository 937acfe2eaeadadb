/*
 * Loads one config row, chosen by its app_id text, from the database BeaconDbHelper holds, and
 * returns it as an immutable value with four string getters.
 */
package us.elrotro.conferenceapp2.model;

import android.database.Cursor;

import us.elrotro.conferenceapp2.module.beacons.db.BeaconDbHelper;

/**
 * The app's config row: Estimote's cloud credentials and the popup banner.
 */
public class ConfigModel {

    private final String estimoteAppId;
    private final String estimoteToken;
    private final String popupBannerImageUrl;
    private final String popupBannerRedirectUrl;

    private ConfigModel(String estimoteAppId, String estimoteToken, String popupBannerImageUrl, String popupBannerRedirectUrl) {
        this.estimoteAppId = estimoteAppId;
        this.estimoteToken = estimoteToken;
        this.popupBannerImageUrl = popupBannerImageUrl;
        this.popupBannerRedirectUrl = popupBannerRedirectUrl;
    }

    /**
     * BeaconDbHelper.open must have run first. Returns null when no row has the id; if several
     * rows do, the first one the query yields wins.
     */
    public static ConfigModel getByAppId(String appId) {
        try (Cursor cursor = BeaconDbHelper.getDatabase().query("config", new String[]{"estimote_app_id",
                        "estimote_token", "popup_banner_image_url", "popup_banner_redirect_url"},
                "app_id = ?", new String[]{appId}, null, null, null)) {
            // Column indexes follow the projection order, and a NULL column reads back as a null
            // string.
            return cursor.moveToFirst()
                    ? new ConfigModel(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3))
                    : null;
        }
    }

    public String getEstimoteAppId() {
        return estimoteAppId;
    }

    public String getEstimoteToken() {
        return estimoteToken;
    }

    public String getPopupBannerImageUrl() {
        return popupBannerImageUrl;
    }

    public String getPopupBannerRedirectUrl() {
        return popupBannerRedirectUrl;
    }
}
