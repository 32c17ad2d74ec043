package com.galralor.portal;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.galralor.portal.application.ActivityCollector;
import com.galralor.portal.application.MyApplication;
import com.galralor.portal.application.MyVariate;
import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.bean.ShopCommodityBean;
import com.galralor.portal.db.util.AddressDao;
import com.galralor.portal.db.util.BannerDao;
import com.galralor.portal.db.util.ShoppingCartDao;
import com.galralor.portal.db.util.UserDao;
import com.galralor.portal.map.MyLocation;
import com.galralor.portal.ui.fragment.home.HomeFragment;
import com.lzy.okgo.OkGo;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import server.BackendServer;

/**
 * The app under test: MyApplication, with the backend stand-in started once for the whole run and the base URL setting
 * pointed at it. Robolectric makes a new application for each test but keeps the classes loaded, so the process-wide
 * singletons an earlier test's application made are dropped or bound to this one first.
 */
public class TestApp extends MyApplication {

    public static final BackendServer server;

    static {
        try {
            server = BackendServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("portal.api", server.url());
        TestSupport.onlyTheBackendHost();
    }

    @Override
    public void onCreate() {
        set(MyLocation.class, "instance", null);
        set(OkGo.class, "instance", null);
        set(EventBus.class, "defaultInstance", null);
        super.onCreate();
        set(SPreferHelper.class, "preferences", null);
        set(SPreferHelper.class, "instance", newInstance(SPreferHelper.class));
        set(UserDao.class, "box", mBoxStore.boxFor(com.galralor.portal.db.UserEntity.class));
        set(BannerDao.class, "box", mBoxStore.boxFor(com.galralor.portal.db.BannerEntity.class));
        set(ShoppingCartDao.class, "box", mBoxStore.boxFor(com.galralor.portal.db.ShoppingCartEntity.class));
        set(AddressDao.class, "box", mBoxStore.boxFor(com.galralor.portal.db.AddressEntity.class));
        ((List<?>) get(ActivityCollector.class, "activities")).clear();
        MyVariate.getInstance().lastRequestLocationTime_home = 0;
        // ButterKnife turns clicks back on by a message to the main looper; a test may end before it runs.
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ShopCommodityBean.Companion.getInstance().setData(null);
    }

    /**
     * Robolectric ends each test here. A screen's timers (the code countdowns, the order's pay countdown) go on posting
     * to the main looper: the screens' windows are taken down so that their views ask for no more frames, which the
     * next test's set-up would otherwise run. The home tab's nearby-shop timer runs on its own thread and would take a
     * later test's fix: it is cancelled.
     */
    @Override
    public void onTerminate() {
        for (Object activity : new ArrayList<>((List<?>) get(ActivityCollector.class, "activities"))) {
            View decor = ((Activity) activity).getWindow().peekDecorView();
            if (decor != null && decor.isAttachedToWindow()) ((Activity) activity).getWindowManager().removeViewImmediate(decor);
            if (!(activity instanceof FragmentActivity)) continue;
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                Timer timer = fragment instanceof HomeFragment ? TestSupport.field(fragment, "mGetNearestShopTimer") : null;
                if (timer != null) timer.cancel();
            }
        }
        super.onTerminate();
    }

    private static Object get(Class<?> cls, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a static field, final ones too (the DAO objects keep their box in one). */
    private static void set(Class<?> cls, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> cls) {
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
