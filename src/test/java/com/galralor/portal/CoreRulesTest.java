package com.galralor.portal;

import static com.galralor.portal.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.bean.Param;
import com.galralor.portal.utils.OkGoUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The rules the start rests on: the encrypted preferences and OkGoUtil's handling of the server's codes.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void preferencesStoreStringsEncryptedAndReadThemBack() {
        SPreferHelper.getInstance().setPhone("13800000000").setUserId("u1001");
        String stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("app_preferences", Context.MODE_PRIVATE).getString("phone", null);
        assertNotEquals("13800000000", stored);
        assertEquals("13800000000", SPreferHelper.getInstance().getPhone());
        assertEquals("u1001", SPreferHelper.getInstance().getUserId());
        assertEquals("", SPreferHelper.getInstance().getUserToken());
        SPreferHelper.getInstance().setLastShopAddress(null);
        assertEquals("", SPreferHelper.getInstance().getLastShopAddress());
    }

    @Test
    public void okGoUtilHandsA200ToOnSuccessAndAnotherCodeToOnFailure() {
        TestSupport.logIn("13900000002");
        List<String> calls = new ArrayList<>();
        OkGoUtil.INSTANCE.post("coupon/getAll", new Param("uid", SPreferHelper.getInstance().getUserId()), callback(calls));
        waitFor(() -> calls.size() == 1);
        assertEquals("success 200", calls.get(0));

        OkGoUtil.INSTANCE.post("coupon/getAll", new Param("uid", "no-such-user"), callback(calls));
        waitFor(() -> calls.size() == 2);
        assertEquals("failure 103", calls.get(1));
    }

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
