// Stands in for the AMap location SDK's AMapLocationClientOption: one fix per start.
package com.amap.api.location;

public class AMapLocationClientOption {
    /** The client gives one fix per start, the only mode the app asks for. */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        return this;
    }

    /** The client always reports the newest fix the device has, so this asks for nothing more. */
    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        return this;
    }
}
