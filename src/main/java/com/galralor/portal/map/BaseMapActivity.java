/*
 * Base activity that hosts an AMap 2D map view, set up with a blue dot showing the user's location
 * and zoom level 15. A subclass supplies the map view's id. onCreate finds that view, gets its map
 * and applies the location style. The pause, resume, save and destroy callbacks each pass through
 * to the MapView so the map follows the activity's lifecycle.
 */
package com.galralor.portal.map;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.galralor.portal.ui.activity.BaseActivity;

/**
 * Subclasses name their MapView through getMapViewId(). That view must exist once super.onCreate
 * returns, otherwise findViewById yields null and mMapView.onCreate throws.
 */
public abstract class BaseMapActivity extends BaseActivity {
    protected MapView mMapView = null;
    /**
     * Filled in onCreate from the MapView; subclasses use it for markers and camera moves.
     */
    protected AMap aMap;
    protected MyLocationStyle myLocationStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before findViewById so the layout holding the map view is already in place.
        super.onCreate(savedInstanceState);
        mMapView = (MapView) findViewById(getMapViewId());
        mMapView.onCreate(savedInstanceState);// 此方法必须调用
        //获取地图对象
        if (aMap == null) {
            // Fetched only while aMap is null, so a map object already assigned is kept.
            aMap = mMapView.getMap();
        }
        //自定义系统定位蓝点
        myLocationStyle = new MyLocationStyle();
        //设置连续定位的间隔（毫秒）
        myLocationStyle.interval(2000);
        //设置定位的类型
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
        //设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false
        aMap.setMyLocationEnabled(true);
        //设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        //设置地图缩放级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));//值越高地图越精细 ，3~20
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is torn down after the activity's own teardown.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map is resumed along with the activity so that drawing and the location dot restart.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map writes its state into the same bundle that onCreate later passes to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Read once in onCreate; it must name a MapView in the subclass's layout.
     */
    @IdRes
    protected abstract int getMapViewId();
}
