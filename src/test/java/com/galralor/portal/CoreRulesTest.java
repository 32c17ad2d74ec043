/*
 * Tests the rules other code relies on. Preference strings are stored in a different form and read
 * back unchanged, with "" for unset or null values. OkGoUtil.post sends a 200 reply to onSuccess
 * and other codes to onFailure. Version strings compare part by part, and NetUtil splits URLs into
 * base and path. The wifi name is given only for a wifi network, and a later failed
 * round-background load clears an earlier one.
 */
package com.galralor.portal;

import static com.galralor.portal.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.view.View;


import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.bean.Param;
import com.galralor.portal.utils.APKVersionUtils;
import com.galralor.portal.utils.GlideUtil;
import com.galralor.portal.utils.NetUtil;
import com.galralor.portal.utils.OkGoUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The rules the start rests on: the encrypted preferences and OkGoUtil's handling of the server's codes; the utilities'
 * version order, URL split, wifi name and round background.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void preferencesStoreStringsEncryptedAndReadThemBack() {
        SPreferHelper.getInstance().setPhone("13800000000").setUserId("u1001");
        String stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("app_preferences", Context.MODE_PRIVATE).getString("phone", null);
        // The raw stored value under "phone" in "app_preferences" must differ from the plain
        // number, while the getter returns the original.
        assertNotEquals("13800000000", stored);
        assertEquals("13800000000", SPreferHelper.getInstance().getPhone());
        assertEquals("u1001", SPreferHelper.getInstance().getUserId());
        // A key never set reads as "", not null.
        assertEquals("", SPreferHelper.getInstance().getUserToken());
        // Storing null also reads back as "".
        SPreferHelper.getInstance().setLastShopAddress(null);
        assertEquals("", SPreferHelper.getInstance().getLastShopAddress());
    }

    @Test
    public void okGoUtilHandsA200ToOnSuccessAndAnotherCodeToOnFailure() {
        TestSupport.logIn("13900000002");
        List<String> calls = new ArrayList<>();
        // Both calls use the same endpoint, so only the uid decides the outcome. A known user gets
        // errorCode 200 in onSuccess, and an unknown uid's code goes to onFailure.
        OkGoUtil.INSTANCE.post("coupon/getAll", new Param("uid", SPreferHelper.getInstance().getUserId()), callback(calls));
        waitFor(() -> calls.size() == 1);
        assertEquals("success 200", calls.get(0));

        OkGoUtil.INSTANCE.post("coupon/getAll", new Param("uid", "no-such-user"), callback(calls));
        waitFor(() -> calls.size() == 2);
        assertEquals("failure 103", calls.get(1));
    }

    @Test
    public void versionsCompareByPartsAndUrlsSplitAfterAPortedOrHyphenedHost() {
        APKVersionUtils versions = APKVersionUtils.Companion.getInstance();
        // Compared as plain decimals, 1.2.10 would not beat 1.2.9. Here the third part 10 > 9
        // decides.
        assertTrue(versions.toDouble("1.2.10") > versions.toDouble("1.2.9"));
        // The second part 10 > 9 wins even though the other version has an extra part.
        assertTrue(versions.toDouble("1.10") > versions.toDouble("1.9.9"));
        // The split falls right after the host's port, including its slash, and a hyphen in the
        // host does not stop it.
        assertArrayEquals(new String[]{"http://my-host:8080/", "api/x"}, NetUtil.INSTANCE.urlTransform("http://my-host:8080/api/x"));
        assertArrayEquals(new String[]{"http://127.0.0.1:8080/", "api"}, NetUtil.INSTANCE.urlTransform("127.0.0.1:8080/api"));
    }

    @Test
    public void wifiNameComesOnlyFromAWifiNetworkAndAReusedViewDropsItsRoundBackground() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no active network the fixed not-connected text is returned.
        net.setActiveNetworkInfo(null);
        assertEquals("wifi未连接", NetUtil.INSTANCE.wifiSSID(app));
        // Both network types carry the same extra info, but only the wifi one yields it, with its
        // quotes kept.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, type, 0, true, State.CONNECTED);
            shadowOf(info).setExtraInfo("\"home\"");
            net.setActiveNetworkInfo(info);
            assertEquals(type == ConnectivityManager.TYPE_WIFI ? "\"home\"" : "wifi未连接", NetUtil.INSTANCE.wifiSSID(app));
        }

        View view = new View(app);
        GlideUtil.Companion.loadRoundBackground(R.mipmap.bg_touxiang, view);
        waitFor(() -> view.getBackground() != null);
        // The second load's result is checked at once without waiting, so clearing the earlier
        // background must happen during the call itself.
        GlideUtil.Companion.loadRoundBackground("no-such-image", view);
        assertNull(view.getBackground());
    }

    /**
     * Every callback is logged as a string, so a test can check which method fired, its code and
     * the order of calls.
     */
    private static OkGoUtil.OkGoHttpCallback callback(List<String> calls) {
        return new OkGoUtil.OkGoHttpCallback() {
            @Override
            public void onSuccess(JSONObject json, String result, Call call, Response response) {
                calls.add("success " + json.optInt("errorCode"));
            }

            @Override
            public void onError(Exception e) {
                calls.add("error " + e);
            }

            @Override
            public void onFailure(int errorCode) {
                calls.add("failure " + errorCode);
            }
        };
    }
}
