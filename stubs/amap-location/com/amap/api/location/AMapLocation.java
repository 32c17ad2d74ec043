// Stands in for the AMap location SDK's AMapLocation: a position with the city, or an error code.
package com.amap.api.location;

import android.location.Location;

import java.util.Locale;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";
    private String city = "";
    private String address = "";

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    /** 0 for a fix. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** Empty when the city could not be found. */
    public String getCity() {
        return city;
    }

    /** Empty when the city could not be found. */
    public String getCityCode() {
        return city.isEmpty() ? "" : String.format(Locale.ROOT, "%04d", (city.hashCode() & 0x7fffffff) % 10000);
    }

    public String getAddress() {
        return address;
    }

    /** Where the fix came from: the provider and its accuracy. */
    public String getLocationDetail() {
        return errorCode != 0 ? errorInfo : getProvider() + " ±" + getAccuracy() + "m";
    }

    void setPlace(String city, String address) {
        this.city = city == null ? "" : city;
        this.address = address == null ? "" : address;
    }
}
