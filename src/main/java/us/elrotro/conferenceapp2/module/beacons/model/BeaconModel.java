/*
 * An immutable beacon row holding the id, uuid and name columns, which BeaconDbHelper's getBeacons
 * copies from each cursor row.
 */
package us.elrotro.conferenceapp2.module.beacons.model;

public class BeaconModel {

    private final Integer id;
    private final String uuid;
    private final String name;

    public BeaconModel(Integer id, String uuid, String name) {
        this.id = id;
        this.uuid = uuid;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }
}
