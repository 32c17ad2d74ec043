/*
 * Tests the test location screen: its map is shown and has a map object, and its button first
 * toasts the location error while the device has no fix, then the fix's position and city once
 * placeDevice sets one. After the screen is destroyed it must be off the event bus, and after the
 * location client is released a new screen's button still yields a toast.
 */
package com.galralor.portal.home;

import static com.galralor.portal.ShadowCityGeocoder.placeDevice;
import static com.galralor.portal.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps2d.MapView;
import com.galralor.portal.R;
import com.galralor.portal.ShadowCityGeocoder;
import com.galralor.portal.ShadowPageWebView;
import com.galralor.portal.map.MyLocation;
import com.galralor.portal.test.TestGetLocationActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The test location screen: its map, and the button's fix (position and city) or the error when the device has none;
 * closing it and releasing the location client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCityGeocoder.class, ShadowPageWebView.class})
public class TestLocationScreenTest {

    @Test
    public void theButtonShowsTheErrorWithoutAFixThenThePositionAndCity() {
        ActivityController<TestGetLocationActivity> opened = Robolectric.buildActivity(TestGetLocationActivity.class).setup();
        TestGetLocationActivity screen = opened.get();
        MapView map = screen.findViewById(R.id.testMapView);
        // isShown needs the map and all its parents visible in an attached window.
        assertTrue(map.isShown());
        assertNotNull(map.getMap());

        screen.findViewById(R.id.getLocationButton).performClick();
        // The result comes back on another thread; the toast count tells when each tap's answer
        // has been shown.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("error:13  定位失败，设备没有可用的位置", ShadowToast.getTextOfLatestToast());

        placeDevice(22.5405, 113.9345, "深圳市");
        screen.findViewById(R.id.getLocationButton).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        String shown = ShadowToast.getTextOfLatestToast();
        assertTrue(shown, shown.contains("经纬度：22.5405,113.9345") && shown.contains("城市：深圳市"));

        // Closed, the screen leaves the bus; a released client is made anew for the next screen.
        opened.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen));
        // The third toast is the only sign that the new screen's button reached a working client.
        MyLocation.getInstance().destroyLocationClient();
        Robolectric.buildActivity(TestGetLocationActivity.class).setup().get().findViewById(R.id.getLocationButton).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 3);
    }
}
