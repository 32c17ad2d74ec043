/*
 * Checks the app's start sequence. The splash timing and hand-off to MainActivity are tested,
 * along with the banner runnable replacing stored banners and the auto-login runnable's three
 * outcomes, and MainActivity's tab switching by bottom bar and by the "go_to_cart" action.
 * Background work is awaited with TestSupport.waitFor, while main-thread work is run by idling
 * Robolectric's main looper. visibleTab finds the shown tab fragment and also asserts that only
 * one is shown.
 */
package com.galralor.portal;

import static com.galralor.portal.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.db.BannerEntity;
import com.galralor.portal.db.util.BannerDao;
import com.galralor.portal.db.util.UserDao;
import com.galralor.portal.runnable.AutoLoginRunnable;
import com.galralor.portal.runnable.LoadBannerRunnable;
import com.galralor.portal.ui.activity.MainActivity;
import com.galralor.portal.ui.activity.splash.SplashActivity;
import com.galralor.portal.ui.fragment.home.CartFragment;
import com.galralor.portal.ui.fragment.home.HomeFragment;
import com.galralor.portal.ui.fragment.home.MineFragment;
import com.galralor.portal.ui.fragment.home.OrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/**
 * The start: splash to the main screen, banners and auto-login at start, the main screen's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensMainOnItsFirstTabAfterTwoSecondsAndLeavesTheBackStack() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 1900 ms nothing has started yet, so the delay is not shorter than two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        // 100 ms more, 2000 ms in total, reaches the delay and the next activity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself, so back from the main screen does not return to it.
        assertTrue(splash.isFinishing());

        // MainActivity is built from the intent the splash started, so the tab choice is checked
        // as the splash requested it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleTab(main) instanceof HomeFragment);
    }

    @Test
    public void bannersAtStartReplaceTheStoredHomeAndShopBanners() {
        // An old home banner with image "old.png" is stored first, so the test can see that
        // loading replaced it rather than adding to it.
        BannerDao.INSTANCE.put(java.util.Collections.singletonList(new BannerEntity(0, "home", "old.png", "old", null)));
        // The one-element array lets the anonymous callback set a flag the lambda below can read.
        boolean[] done = {false};
        new LoadBannerRunnable() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }
        }.run();
        waitFor(() -> done[0]);

        List<BannerEntity> home = BannerDao.INSTANCE.getHomeBanner();
        assertFalse(home.isEmpty());
        for (BannerEntity banner : home) assertFalse("old.png".equals(banner.getImgUrl()));
        // At least one home banner must carry both a link address and an activity name.
        assertTrue(home.stream().anyMatch(b -> b.getLinkAddress() != null && b.getActivityName() != null));
        assertFalse(BannerDao.INSTANCE.getShopBanner().isEmpty());
    }

    @Test
    public void autoLoginWithTheStoredTokenWritesTheUserAndSetsTheLoggedFlag() {
        TestSupport.logIn("13900000001");
        String userId = SPreferHelper.getInstance().getUserId();
        com.galralor.portal.db.UserEntity stale = UserDao.INSTANCE.queryByUserId(userId);
        // The stored user's phone is overwritten so a later read can show that auto-login rewrote
        // the record from the server.
        stale.phone = "stale";
        UserDao.INSTANCE.put(stale);

        new AutoLoginRunnable().run();
        // Right after run returns the flag is still false, so it is only set when the server's
        // answer arrives later.
        assertFalse(SPreferHelper.getInstance().getUserIsLogged());
        waitFor(() -> SPreferHelper.getInstance().getUserIsLogged());
        assertEquals("13900000001", UserDao.INSTANCE.queryByUserId(userId).phone);
    }

    @Test
    public void autoLoginThatCannotReachTheServerKeepsTheStoredLogin() {
        TestSupport.logIn("13900000002");
        // With the server unreachable, the stored login must still end up flagged as logged in.
        TestSupport.offline();
        new AutoLoginRunnable().run();
        waitFor(() -> SPreferHelper.getInstance().getUserIsLogged());
    }

    @Test
    public void autoLoginWithARefusedTokenLeavesTheFlagFalse() {
        // The flag starts true with a token the server does not know.
        SPreferHelper.getInstance().setUserToken("no-such-token").setUserIsLogged(true);
        new AutoLoginRunnable().run();
        // A wall-clock deadline makes waitFor act as a 1.5 s pause before the flag is checked.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(SPreferHelper.getInstance().getUserIsLogged());
    }

    @Test
    public void bottomBarSwitchesTabsAndGoToCartOpensTheCart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rb_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleTab(main) instanceof OrderFragment);
        main.findViewById(R.id.rb_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleTab(main) instanceof MineFragment);

        // newIntent delivers the action to the running activity. This checks the path for an
        // activity that is already open.
        controller.newIntent(new Intent(main, MainActivity.class).setAction("go_to_cart"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleTab(main) instanceof CartFragment);

        // A fresh activity launched with the same action must also open on the cart, which checks
        // the creation path separately.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class,
                new Intent().setAction("go_to_cart")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleTab(opened) instanceof CartFragment);
    }

    private static Fragment visibleTab(MainActivity main) {
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // String.valueOf turns a null tag into "null", so untagged fragments are never counted
            // as tabs.
            if (String.valueOf(fragment.getTag()).startsWith("tab") && !fragment.isHidden()) {
                assertEquals("one tab at a time", null, shown);
                shown = fragment;
            }
        }
        // The method returns null when no tab fragment is visible.
        return shown;
    }
}
