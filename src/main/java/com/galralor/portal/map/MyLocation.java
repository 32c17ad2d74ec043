/*
 * Singleton wrapper around the AMap location client that makes single-shot location requests and
 * caches the last good result. Callers get the instance, call init to build the option and client,
 * then call startLocation. Each result reaches onLocationChanged. That method hands the result to
 * the optional listener and posts it on the default EventBus as an EventAction. When the error
 * code is 0, it also stores the coordinates, city and full result for the getters. startLocation,
 * stopLocation and destroyLocationClient need init to have run first. After destroyLocationClient,
 * init must be called again.
 */
package com.galralor.portal.map;

import android.support.annotation.Nullable;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.galralor.portal.application.MyApplication;
import com.galralor.portal.eventbus.EventAction;

import org.greenrobot.eventbus.EventBus;

public class MyLocation implements AMapLocationListener {
    private OnLocationChangedListener mLocationChangedListener;
    private static MyLocation instance = null;
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mLocationClient = null;
    private LatLng myLatLng = null;
    /**
     * Starts empty and stays empty until a successful fix arrives with a non-empty city code.
     */
    private String myCity = "";
    private AMapLocation mAMapLocation = null;

    private MyLocation() {

    }

    /**
     * Double-checked: the second null test inside the lock stops two threads that both saw null
     * from each creating an instance.
     */
    public static MyLocation getInstance() {
        if (instance == null) {
            synchronized (MyLocation.class) {
                if (instance == null) {
                    instance = new MyLocation();
                }
            }
        }
        return instance;
    }

    /**
     * Each part is built only while it is null, so repeated calls reuse what exists. After
     * destroyLocationClient, only the client is rebuilt and the old option is reused.
     */
    public void init() {
        /**
         * 初始化定位
         */
        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
            //设置只定位一次
            mLocationOption.setOnceLocation(true);
            //单次定位时获取最新的定位结果
            mLocationOption.setOnceLocationLatest(true);
        }

        if (mLocationClient == null) {
            // The application context keeps the client from holding on to any activity.
            mLocationClient = new AMapLocationClient(MyApplication.getAppContext());
            mLocationClient.setLocationListener(this);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The listener and the EventBus post fire for every result, failures included. Only the
        // caching below depends on success.
        if (mLocationChangedListener != null) {
            mLocationChangedListener.onLocationChanged(aMapLocation);
        }
        EventBus.getDefault().post(new EventAction<>(aMapLocation, EventAction.ACTION_LOCATION_INFO_LISTENER));
        // An error code of 0 marks a successful fix; other results leave the cached values
        // unchanged.
        if (aMapLocation.getErrorCode() == 0) {
            myLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            Log.i("我的位置", "onLocationChanged: " + myLatLng.toString());
            // The city is updated only when the city code is non-empty, so an earlier city is kept
            // when it is missing, while the coordinates are still replaced.
            if (!aMapLocation.getCityCode().isEmpty())
                myCity = aMapLocation.getCity();
            mAMapLocation = aMapLocation;
        }
    }

    /**
     * 返回用户定位到的坐标
     */
    @Nullable
    public LatLng getMyLatLng() {
        // Null until the first successful fix.
        return myLatLng;
    }

    /**
     * 返回LocationInfo
     */
    @Nullable
    public AMapLocation getAMapLocation() {
        return mAMapLocation;
    }

    /**
     * 返回我当前定位到的城市
     */
    public String getMyCity() {
        return myCity;
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        //开始定位
        mLocationClient.startLocation();
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // Throws if init has not run or the client was destroyed, since mLocationClient is then
        // null.
        mLocationClient.stopLocation();
    }

    /**
     * 销毁定位客户端
     */
    public void destroyLocationClient() {
        // mLocationClient is cleared, so a later init() creates a new client.
        mLocationClient.onDestroy();
        mLocationClient = null;
    }

    public void setLocationChangedListener(OnLocationChangedListener mLocationChangedListener) {
        // Holds one listener only: a new call replaces the old one, and passing null stops the
        // callbacks.
        this.mLocationChangedListener = mLocationChangedListener;
    }

    public interface OnLocationChangedListener {
        void onLocationChanged(AMapLocation aMapLocation);
    }
}
