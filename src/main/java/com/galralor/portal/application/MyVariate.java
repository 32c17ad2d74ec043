package com.galralor.portal.application;

/**
 * Values shared by the whole process.
 */
public class MyVariate {

    private static final MyVariate instance = new MyVariate();

    /** When the home tab last asked for a location and the nearby shops (ms). */
    public long lastRequestLocationTime_home;

    public static MyVariate getInstance() {
        return instance;
    }
}
