// Stands in for the AMap location SDK's AMapLocationClientOption: one fix per start, or a fix every 2 s.
package com.amap.api.location;

public class AMapLocationClientOption {
    boolean onceLocation;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    /** The client always reports the newest fix the device has, so this asks for nothing more. */
    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        return this;
    }
}
