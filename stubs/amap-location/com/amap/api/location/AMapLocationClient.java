// Stands in for the AMap location SDK's AMapLocationClient: the device's newest fix from Android's LocationManager
// and its city from Android's Geocoder, looked up off the main thread and reported on it.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AMapLocationClient {
    private static final int NO_PERMISSION = 12;
    private static final int NO_FIX = 13;
    private final Context context;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    /** Bumped by start and stop, so a result of an earlier start is dropped. */
    private volatile int run;
    private boolean destroyed;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** The app's option asks for one fix per start, which is all this client gives. */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        if (destroyed) return;
        locate(++run);
    }

    public void stopLocation() {
        run++;
    }

    public void onDestroy() {
        stopLocation();
        destroyed = true;
        listener = null;
        worker.shutdown();
    }

    private void locate(final int thisRun) {
        worker.execute(() -> {
            AMapLocation result = find();
            main.post(() -> {
                if (thisRun != run || listener == null) return;
                listener.onLocationChanged(result);
            });
        });
    }

    private AMapLocation find() {
        Location newest = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getAllProviders()) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) newest = fix;
            }
        } catch (SecurityException e) {
            return new AMapLocation(NO_PERMISSION, "缺少定位权限: " + e.getMessage());
        }
        if (newest == null) return new AMapLocation(NO_FIX, "定位失败，设备没有可用的位置");
        AMapLocation result = new AMapLocation(newest);
        try {
            @SuppressWarnings("deprecation")
            List<Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(newest.getLatitude(), newest.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                result.setPlace(a.getLocality(), a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "");
            }
        } catch (IOException | IllegalArgumentException e) {
            // No geocoder answer: the position goes out with an empty city.
        }
        return result;
    }
}
