/*
 * Tests the main screen's home tab against the test backend server, with the device's fix set
 * through placeDevice and web pages fetched by the page-loading web view shadow. Each test keeps
 * its screen's controller so close() can take the screen down and turn the server's invite switch
 * back on, which keeps one test's state out of the next. The tests cover the banners saved by the
 * splash screen, the invite entry and its page, the nearby shop count across fixes and the 85
 * second gap between fixes, and where each home entry leads.
 */
package com.galralor.portal.home;

import static com.galralor.portal.ShadowCityGeocoder.placeDevice;
import static com.galralor.portal.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galralor.portal.R;
import com.galralor.portal.ShadowCityGeocoder;
import com.galralor.portal.ShadowPageWebView;
import com.galralor.portal.TestApp;
import com.galralor.portal.application.API;
import com.galralor.portal.application.MyVariate;
import com.galralor.portal.db.util.BannerDao;
import com.galralor.portal.map.MyLocation;
import com.galralor.portal.ui.activity.MainActivity;
import com.galralor.portal.ui.activity.coupon.MyCouponActivity;
import com.galralor.portal.ui.activity.shop.NearbyShopActivity;
import com.galralor.portal.ui.activity.shop.ScannerQRCodeActivity;
import com.galralor.portal.ui.activity.splash.SplashActivity;
import com.galralor.portal.webview.X5CommWebViewActivity;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The home tab of the main screen: banners, the invite entry, the nearby shop count after a fix, the entries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCityGeocoder.class, ShadowPageWebView.class})
public class HomeTabTest {

    // Set by openMain or a test; a test that destroys its screen itself clears it, so close() does
    // not destroy it twice.
    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        // Reset here so the switch is on again even when a test failed after turning it off.
        TestApp.server.setInviteActivity(true);
        if (controller != null) controller.pause().stop().destroy();
    }

    private MainActivity openMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static Intent click(MainActivity main, View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the intent the click started, or null when it started none.
        return shadowOf(main).getNextStartedActivity();
    }

    // Waits in real time while still running the main looper, so answers from other threads get
    // run; a plain sleep would leave them queued.
    private static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void bannersStoredAtStartShowTheirImagesAndALinkedOneOpensItsPage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two banners are expected from the backend; 2 s of looper time then let the splash screen
        // start the next screen, whose intent builds the main screen.
        waitFor(() -> BannerDao.INSTANCE.getHomeBanner().size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        MainActivity main = controller.get();
        Banner banner = main.findViewById(R.id.banner);
        // The banner's first child is its ViewPager; the wait ends only when both pages show a
        // loaded image.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        waitFor(() -> pages.getChildCount() == 2
                && ((ImageView) pages.getChildAt(0)).getDrawable() != null
                && ((ImageView) pages.getChildAt(1)).getDrawable() != null);

        Intent page = click(main, pages.getChildAt(0));
        assertEquals(X5CommWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(TestApp.server.url() + "activity#/", page.getStringExtra("url"));
        // The second banner has no link, so its tap starts nothing and the helper returns null.
        assertNull("a banner without a link opens nothing", click(main, pages.getChildAt(1)));
    }

    @Test
    public void inviteEntryFollowsTheServerSwitchAndOpensTheInvitePage() {
        View invite = openMain().findViewById(R.id.rl_invitation_free);
        waitFor(() -> invite.getVisibility() == View.VISIBLE);
        Intent page = click(controller.get(), invite);
        assertEquals(API.getUrl("activity#/"), page.getStringExtra("url"));
        X5CommWebViewActivity web = Robolectric.buildActivity(X5CommWebViewActivity.class, page).setup().get();
        // The page shadow fetches the invite page from the backend and reports its title.
        waitFor(() -> WebPageTest.title(web).equals("邀请有礼"));
        // Destroyed here so a second main screen can be built with the switch off.
        controller.pause().stop().destroy();

        TestApp.server.setInviteActivity(false);
        MainActivity main = openMain();
        // With the switch off the entry never turns visible, so there is no condition to wait for,
        // only a fixed 1.5 s.
        idleFor(1500);
        assertEquals(View.GONE, main.findViewById(R.id.rl_invitation_free).getVisibility());
    }

    @Test
    public void aFixShowsTheCountOfShopsNearItAndANewFixIsTakenAfter85SecondsAlsoAfterAPause() {
        // The shop count for this fix is expected to be 1; for the second fix below it is 0.
        placeDevice(22.5405, 113.9345, null);
        MainActivity main = openMain();
        TextView count = main.findViewById(R.id.tv_nearby_shop_count);
        waitFor(() -> "1".contentEquals(count.getText()));

        placeDevice(39.9087, 116.3975, null);
        main.findViewById(R.id.rb_order).performClick();
        main.findViewById(R.id.rb_home).performClick();
        // Less than 85 s have passed since the last fix, so the tab switch takes no new fix and
        // the count stays 1 though the device moved.
        idleFor(1500);
        assertEquals("no new fix within 85 s", "1", count.getText().toString());

        // Backdating the last fix time by 86 s makes the next return to the home tab take a new
        // fix.
        MyVariate.getInstance().lastRequestLocationTime_home = System.currentTimeMillis() - 86000;
        main.findViewById(R.id.rb_order).performClick();
        main.findViewById(R.id.rb_home).performClick();
        waitFor(() -> "0".contentEquals(count.getText()));

        placeDevice(22.5405, 113.9345, null);
        MyVariate.getInstance().lastRequestLocationTime_home = System.currentTimeMillis() - 86000;
        // A pause and resume with an old fix time also takes a new fix.
        controller.pause().resume();
        waitFor(() -> "1".contentEquals(count.getText()));

        // A fix that arrives after the screen is gone asks for the count and drops the answer.
        controller.pause().stop().destroy();
        // Cleared so close() does not destroy this screen again.
        controller = null;
        // The 2 s wait lets this late fix's request and its dropped answer run inside this test.
        MyLocation.getInstance().startLocation();
        idleFor(2000);
    }

    @Test
    public void entriesOpenTheScannerTheCouponsAndTheNearbyShopsAtTheFix() {
        placeDevice(23.1291, 113.3240, "广州市");
        MainActivity main = openMain();
        waitFor(() -> "1".contentEquals(((TextView) main.findViewById(R.id.tv_nearby_shop_count)).getText()));

        assertEquals(ScannerQRCodeActivity.class.getName(),
                click(main, main.findViewById(R.id.rl_scanner)).getComponent().getClassName());
        assertEquals(MyCouponActivity.class.getName(),
                click(main, main.findViewById(R.id.rl_my_coupon)).getComponent().getClassName());
        Intent nearby = click(main, main.findViewById(R.id.rl_nearby_shop));
        assertEquals(NearbyShopActivity.class.getName(), nearby.getComponent().getClassName());
        // The nearby shops screen gets the fix's position and city as extras.
        assertEquals(23.1291, nearby.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(113.3240, nearby.getDoubleExtra("lng", 0), 1e-9);
        assertEquals("广州市", nearby.getStringExtra("city"));
    }
}
