package us.elrotro.conferenceapp2;

public class Constant {

    /**
     * This app's id in the conference's config table.
     */
    public static final int APP_ID = 1;
}
