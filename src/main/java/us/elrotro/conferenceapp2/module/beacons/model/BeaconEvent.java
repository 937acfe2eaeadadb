/*
 * An immutable event for one beacon that travels through parcels. writeToParcel writes the id,
 * then the title, description and action type, and CREATOR reads them back in that same order,
 * which both sides must keep.
 */
package us.elrotro.conferenceapp2.module.beacons.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a beacon shows: parcelled into the dialog's arguments and the notification's intent.
 */
public class BeaconEvent implements Parcelable {

    public enum Type { standard }

    private final int beaconId;
    private final String title;
    private final String description;
    private final String actionType;

    public BeaconEvent(int beaconId, String title, String description, String actionType) {
        this.beaconId = beaconId;
        this.title = title;
        this.description = description;
        this.actionType = actionType;
    }

    public int getBeaconId() {
        return beaconId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getActionType() {
        return actionType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(beaconId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(actionType);
    }

    public static final Creator<BeaconEvent> CREATOR = new Creator<BeaconEvent>() {
        @Override
        public BeaconEvent createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three readString calls map to title,
            // description and action type in write order.
            return new BeaconEvent(in.readInt(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public BeaconEvent[] newArray(int size) {
            return new BeaconEvent[size];
        }
    };
}
