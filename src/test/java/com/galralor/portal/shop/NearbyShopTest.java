/*
 * Tests the nearby-shop list, the city choice and the shop page under Robolectric against shop
 * data on the test backend. openNearby builds the list with whatever position and city extras it
 * is given, and rows and row read its RecyclerView, whose adapter holds one footer item beyond the
 * shops. pickCity runs the city screen by touching its letter bar and feeds the chosen city back
 * as an activity result. tapInfoWindow taps the map marker's info window and returns the sheet it
 * opens. One test adds shops to the server's shops map and removes them in finally so later tests
 * see only the usual three.
 */
package com.galralor.portal.shop;

import static com.galralor.portal.TestSupport.find;
import static com.galralor.portal.TestSupport.text;
import static com.galralor.portal.TestSupport.type;
import static com.galralor.portal.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galralor.portal.R;
import com.galralor.portal.ShadowCityGeocoder;
import com.galralor.portal.TestApp;
import com.galralor.portal.TestSupport;
import com.galralor.portal.bean.NearbyShopBean;
import com.galralor.portal.ui.activity.shop.CityChooseActivity;
import com.galralor.portal.ui.activity.shop.NearbyShopActivity;
import com.galralor.portal.ui.activity.shop.ScannerQRCodeActivity;
import com.galralor.portal.ui.activity.shop.ShopInfoActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/**
 * Nearby shops, the city choice and the shop page, from the list the home tab opens with its position and city.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyShopTest {

    @Test
    public void listsTheCityShopsNearestFirstWithDistancesAndAPickOpensTheShopPage() {
        NearbyShopActivity nearby = openNearby(22.5410, 113.9400, "深圳市");
        RecyclerView list = nearby.findViewById(R.id.rv_nearby_shop);
        // The list loads asynchronously; two 深圳市 shops come back, nearest first.
        waitFor(() -> rows(list) == 2);
        assertEquals("南山科技园店", text(row(list, 0), R.id.tv_shop_name));
        // Distances under a kilometre show in metres and larger ones in km, as 568m and 12.1km
        // show.
        assertEquals("568m", text(row(list, 0), R.id.tv_distance));
        assertEquals("09:00-22:00", text(row(list, 0), R.id.tv_business_hours));
        assertEquals("福田中心店", text(row(list, 1), R.id.tv_shop_name));
        assertEquals("12.1km", text(row(list, 1), R.id.tv_distance));

        // The picked shop travels as a parcelable data extra together with the device position.
        row(list, 1).performClick();
        Intent next = shadowOf(nearby).getNextStartedActivity();
        assertEquals(ShopInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s1002", next.<NearbyShopBean.DataBean.ListBean>getParcelableExtra("data").getId());
        assertEquals(22.5410, next.getDoubleExtra("lat", 0), 0);
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        // Twelve extra 东莞市 shops, ids d0 to d11, all at longitude 113.75 and at latitudes from
        // 23.010 to 23.021 (23.01 + 11 / 1000.0), so seen from 23.0 the nearest is d0.
        Map<String, JsonObject> shops = TestSupport.field(TestApp.server, "shops");
        for (int i = 0; i < 12; i++) {
            shops.put("d" + i, JsonParser.parseString("{id:d" + i + ",shopName:'东莞" + i + "号店',city:'东莞市',shopAddress:'东莞',"
                    + "mondayToFridayBusinessTime:'9-21',latitudeLongitude:'" + (23.01 + i / 1000.0) + ",113.75'}").getAsJsonObject());
        }
        try {
            NearbyShopActivity nearby = openNearby(23.0, 113.75, "东莞市");
            RecyclerView list = nearby.findViewById(R.id.rv_nearby_shop);
            // The first page holds ten shops, so position 10 is the footer, and scrolling to it
            // loads the remaining two.
            waitFor(() -> rows(list) == 10);
            list.scrollToPosition(10);
            waitFor(() -> rows(list) == 12);
            // Appending keeps the order: the first row is still the nearest shop.
            list.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("东莞0号店", text(row(list, 0), R.id.tv_shop_name));
        } finally {
            // The shops map belongs to the server shared by other tests, so the extra shops are
            // removed even when an assertion fails.
            for (int i = 0; i < 12; i++) shops.remove("d" + i);
        }
    }

    @Test
    @Config(shadows = ShadowCityGeocoder.class)
    public void withoutACityTheSearchTakesEveryCityUntilAFixOrAPickAndThenTheLocatedOrPickedOne() {
        // With no city and position 0,0 the search spans every city: 中心 matches 福田中心店 and 天河体育中心店,
        // and an empty search shows all three shops.
        NearbyShopActivity nearby = openNearby(0, 0, null);
        RecyclerView list = nearby.findViewById(R.id.rv_nearby_shop);
        type(nearby, R.id.et_search_shop, "中心");
        waitFor(() -> rows(list) == 2);
        type(nearby, R.id.et_search_shop, "");
        waitFor(() -> rows(list) == 3);
        // Picking 广州市 narrows the list to its one shop.
        pickCity(nearby, "G", "广州市");
        waitFor(() -> rows(list) == 1);

        // With the device placed in 深圳市 through the shadow geocoder, a list opened without a city
        // locates itself, shows that city's two shops and filters 中心 down to 福田中心店.
        ShadowCityGeocoder.placeDevice(22.5410, 113.9400, "深圳市");
        NearbyShopActivity located = openNearby(0, 0, null);
        RecyclerView shops = located.findViewById(R.id.rv_nearby_shop);
        waitFor(() -> rows(shops) == 2);
        type(located, R.id.et_search_shop, "中心");
        waitFor(() -> rows(shops) == 1 && "福田中心店".equals(text(row(shops, 0), R.id.tv_shop_name)));
    }

    @Test
    public void cityChoiceGroupsByInitialJumpsByTheLetterBarAndTheListReloadsForTheChosenCity() {
        NearbyShopActivity nearby = openNearby(22.5410, 113.9400, "深圳市");
        RecyclerView list = nearby.findViewById(R.id.rv_nearby_shop);
        waitFor(() -> rows(list) == 2);

        pickCity(nearby, "B", "北京市");
        // A city with no shops gives an empty list, and the city label still changes to it.
        waitFor(() -> rows(list) == 0);
        assertEquals("北京市", ((TextView) nearby.findViewById(R.id.tv_city)).getText().toString());

        pickCity(nearby, "G", "广州市");
        waitFor(() -> rows(list) == 1);
        assertEquals("天河体育中心店", text(row(list, 0), R.id.tv_shop_name));
        assertEquals("广州市", ((TextView) nearby.findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void shopPageShowsTheShopDialsOffersTheInstalledMapAppsAndScansToOrder() {
        NearbyShopActivity nearby = openNearby(22.5410, 113.9400, "深圳市");
        RecyclerView list = nearby.findViewById(R.id.rv_nearby_shop);
        waitFor(() -> rows(list) == 2);
        row(list, 0).performClick();
        ShopInfoActivity shop = Robolectric.buildActivity(ShopInfoActivity.class, shadowOf(nearby).getNextStartedActivity())
                .setup().get();
        // The info window's text is found by its 距您 prefix once the distance is known.
        waitFor(() -> find(shop.getWindow().getDecorView(), t -> t.startsWith("距您")) != null);
        // The page's distance is asserted as 567m, while the list showed 568m for the same shop.
        assertEquals("距您567m", find(shop.getWindow().getDecorView(), t -> t.startsWith("距您")).getText().toString());
        assertEquals("深圳市南山区科苑路15号A栋1层", ((TextView) shop.findViewById(R.id.tv_address)).getText().toString());
        shop.findViewById(R.id.iv_telephone).performClick();
        Intent dial = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is the scheme-specific part of the dial Intent's data URI.
        assertEquals("0755-86000001", dial.getData().getSchemeSpecificPart());

        // With no map app installed, the sheet hides all three map entries, and cancel closes it.
        Dialog sheet = tapInfoWindow(shop);
        for (int id : new int[]{R.id.tv_gaode_map, R.id.tv_baidu_map, R.id.tv_tencent_map}) {
            assertEquals(View.GONE, sheet.findViewById(id).getVisibility());
        }
        sheet.findViewById(R.id.tv_dialog_cancel).performClick();
        assertFalse(sheet.isShowing());

        // Registering a package named com.autonavi.minimap makes only that entry usable; choosing
        // it launches a route-planning Intent to that package and closes the sheet.
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gaode);
        sheet = tapInfoWindow(shop);
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_baidu_map).getVisibility());
        sheet.findViewById(R.id.tv_gaode_map).performClick();
        Intent navi = shadowOf(shop).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navi.getPackage());
        assertTrue(navi.getDataString().startsWith("amapuri://route/plan/"));
        assertFalse(sheet.isShowing());

        // Scan-to-order opens the scanner and closes the shop page.
        shop.findViewById(R.id.btn_confirm).performClick();
        assertEquals(ScannerQRCodeActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shop.isFinishing());
    }

    /** Opens the nearby list as the home tab does, with the position and city it knows. */
    private static NearbyShopActivity openNearby(double lat, double lng, String city) {
        // city may be null, the case the search-every-city test covers.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbyShopActivity.class)
                .putExtra("lat", lat).putExtra("lng", lng).putExtra("city", city);
        return Robolectric.buildActivity(NearbyShopActivity.class, intent).setup().get();
    }

    /** Opens the city choice from the list, touches letter on the letter bar, takes the city on top and hands it back. */
    private static void pickCity(NearbyShopActivity nearby, String letter, String city) {
        // The city screen is started for a result, and the request is kept so the result can be
        // delivered back to the list.
        nearby.findViewById(R.id.tv_city).performClick();
        Intent request = shadowOf(nearby).getNextStartedActivityForResult().intent;
        CityChooseActivity choose = Robolectric.buildActivity(CityChooseActivity.class, request).setup().get();
        RecyclerView cities = choose.findViewById(R.id.rv_city);
        // Cities load asynchronously; the first row shows header A and the second hides its header
        // because it shares the letter.
        waitFor(() -> cities.getAdapter().getItemCount() > 0);
        assertEquals("A", text(cities.getChildAt(0), R.id.tv_letter));
        assertEquals(View.GONE, cities.getChildAt(1).findViewById(R.id.tv_letter).getVisibility());

        View bar = choose.findViewById(R.id.sideBar);
        // Treats the bar as 27 equal slots and touches the middle of the letter's slot: for G,
        // index 6, y = height * 6.5 / 27.
        float y = bar.getHeight() * ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(letter) + 0.5f) / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The touch scrolls the city list so the letter's first city is on top with its header
        // shown.
        View top = row(cities, ((LinearLayoutManager) cities.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(letter, text(top, R.id.tv_letter));
        assertEquals(city, text(top, R.id.tv_name));
        // Tapping the name finishes the screen with RESULT_OK, and that result Intent is handed to
        // the list as its activity result.
        top.findViewById(R.id.tv_name).performClick();
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        shadowOf(nearby).receiveResult(request, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
    }

    /** A tap on the shop marker's info window, as the map takes it; returns the sheet it opens. */
    private static Dialog tapInfoWindow(ShopInfoActivity shop) {
        // The info window is the parent of the 距您 label; its centre, converted from window
        // coordinates into the map's own, is where the tap lands.
        View window = (View) find(shop.getWindow().getDecorView(), t -> t.startsWith("距您")).getParent();
        View map = shop.findViewById(R.id.map_view_shop_map);
        int[] at = new int[2];
        int[] mapAt = new int[2];
        window.getLocationInWindow(at);
        map.getLocationInWindow(mapAt);
        float x = at[0] - mapAt[0] + window.getWidth() / 2f;
        float y = at[1] - mapAt[1] + window.getHeight() / 2f;
        // A down and an up 50 ms apart make a tap; idling 500 ms lets delayed click handling run
        // before the dialog is read.
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    /** Rows of the list's own adapter (the list adds a footer). */
    private static int rows(RecyclerView list) {
        // An adapter count of 3, for example, means 2 shops.
        return list.getAdapter().getItemCount() - 1;
    }

    private static View row(RecyclerView list, int position) {
        // Returns null for a position that is not laid out, so callers read rows only after
        // waiting or scrolling to them.
        return list.getLayoutManager().findViewByPosition(position);
    }

}
