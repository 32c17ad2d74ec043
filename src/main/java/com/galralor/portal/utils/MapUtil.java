/*
 * Formats distances and starts driving routes in an installed map app. Each open method builds
 * that app's own URI scheme with start and destination coordinates and names, and sends it as an
 * ACTION_VIEW intent restricted to that app's package. Callers should check the matching
 * is…Installed method first, because startActivity throws ActivityNotFoundException when no
 * activity in the package handles the intent.
 */
package com.galralor.portal.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.galralor.portal.application.MyApplication;

import java.util.Locale;

/**
 * Distance text and hand-off to an installed map app for a route. Coordinates are AMap's (GCJ-02).
 */
public class MapUtil {

    /**
     * These package names are used both for the install check and for Intent.setPackage.
     */
    private static final String GAODE = "com.autonavi.minimap";
    private static final String BAIDU = "com.baidu.BaiduMap";
    private static final String TENCENT = "com.tencent.map";

    /**
     * "850m" below a kilometre, "1.2km" from there.
     */
    public static String getDistance(double metres) {
        // Below 1000 the metres are truncated, not rounded, so 999.9 gives "999m". Locale.US
        // forces a dot separator, so 1234 gives "1.2km" on every device.
        if (metres < 1000) return (int) metres + "m";
        return String.format(Locale.US, "%.1fkm", metres / 1000);
    }

    public static boolean isGdMapInstalled() {
        return isInstalled(GAODE);
    }

    public static boolean isBaiduMapInstalled() {
        return isInstalled(BAIDU);
    }

    public static boolean isTencentMapInstalled() {
        return isInstalled(TENCENT);
    }

    private static boolean isInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is absent, and that
            // exception is the only "no" answer.
            MyApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openGaoDeNavi(Context context, double sLat, double sLng, String sName, double dLat, double dLng, String dName) {
        // sourceApplication, sname and dname are URI-encoded, while the numeric coordinates are
        // appended as Java's double text.
        open(context, GAODE, "amapuri://route/plan/?sourceApplication=" + encode(context.getPackageName())
                + "&slat=" + sLat + "&slon=" + sLng + "&sname=" + encode(start(sName))
                + "&dlat=" + dLat + "&dlon=" + dLng + "&dname=" + encode(dName) + "&dev=0&t=0");
    }

    public static void openBaiDuNavi(Context context, double sLat, double sLng, String sName, double dLat, double dLng, String dName) {
        // The origin and destination values are each encoded whole, so the separators '|', ':' and
        // ',' inside them do not break the query. coord_type=gcj02 declares the coordinate system
        // to this app.
        open(context, BAIDU, "baidumap://map/direction?origin=" + encode("name:" + start(sName) + "|latlng:" + sLat + "," + sLng)
                + "&destination=" + encode("name:" + dName + "|latlng:" + dLat + "," + dLng)
                + "&coord_type=gcj02&mode=driving&src=" + encode(context.getPackageName()));
    }

    public static void openTencentMap(Context context, double sLat, double sLng, String sName, double dLat, double dLng, String dName) {
        // The start name falls back to the default label, while the destination name is passed as
        // given (empty if null).
        open(context, TENCENT, "qqmap://map/routeplan?type=drive&from=" + encode(start(sName)) + "&fromcoord=" + sLat + "," + sLng
                + "&to=" + encode(dName) + "&tocoord=" + dLat + "," + dLng + "&referer=" + encode(context.getPackageName()));
    }

    private static String start(String name) {
        // An empty or null start name becomes a fixed label, so the start point is never sent
        // unnamed.
        return name == null || name.isEmpty() ? "我的位置" : name;
    }

    private static String encode(String text) {
        // A null becomes "" before encoding, so a missing destination name yields an empty
        // parameter rather than "null".
        return Uri.encode(text == null ? "" : text);
    }

    private static void open(Context context, String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity context, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
