package com.galralor.portal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galralor.portal.application.API;
import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.bean.UserLoginBean;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Helpers shared by the tests: waiting for the backend's answers to reach the main thread, and a logged-in user.
 */
public final class TestSupport {

    private static final OkHttpClient client = new OkHttpClient();

    private TestSupport() {
    }

    /**
     * Sends every connection to a host other than 127.0.0.1 to a closed local port, so that no run reaches another host
     * (the map SDK fetches tiles, checks its key and locates on its own servers).
     */
    public static void onlyTheBackendHost() {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** Runs the main looper until condition holds (the app's HTTP answers arrive from other threads), or fails. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not reached in time");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The text of the TextView id inside view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the TextView id on the activity's screen. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps the view id and runs what the tap posted to the main thread. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text into the EditText id. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The first TextView under view whose text matches, or null. */
    public static TextView find(View view, Predicate<String> text) {
        if (view instanceof TextView && text.test(((TextView) view).getText().toString())) return (TextView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The text of the newest snackbar under view (the last one in the tree), or null. */
    public static String snackbar(View view) {
        String text = view.getId() == android.support.design.R.id.snackbar_text ? ((TextView) view).getText().toString() : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = snackbar(((ViewGroup) view).getChildAt(i));
            if (child != null) text = child;
        }
        return text;
    }

    /** Makes every later request of the app fail with an IOException "offline", as an unreachable server does. */
    public static void offline() {
        setField(com.lzy.okgo.OkGo.getInstance(), "client", new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build());
    }

    /** The value of the field name that owner's own class declares, private ones too. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            return (T) declared(owner, name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the field name that owner's own class declares, private and final ones too. */
    public static void setField(Object owner, String name, Object value) {
        try {
            declared(owner, name).set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static java.lang.reflect.Field declared(Object owner, String name) throws NoSuchFieldException {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** POSTs a form to the backend stand-in and returns the answer's text. */
    public static String post(String path, String... keyValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) form.add(keyValues[i], keyValues[i + 1]);
        Request request = new Request.Builder().url(API.getUrl(path)).post(form.build()).build();
        try (okhttp3.Response response = client.newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Registers phone on the backend (or logs it in when it exists) and stores the login as the app does after a
     * successful login: the user row, phone, id and token, and the logged flag.
     */
    public static UserLoginBean logIn(String phone) {
        post("user/getValidateCode", "phone", phone);
        String code = TestApp.server.lastCode(phone);
        String answer = post("user/validateCodeRegister", "phone", phone, "validateCode", code, "loginPlatform", "android");
        UserLoginBean bean = com.alibaba.fastjson.JSONObject.parseObject(answer, UserLoginBean.class);
        if (bean.getErrorCode() != 200) {
            post("user/getValidateCode", "phone", phone);
            answer = post("user/validateCodeLogin", "phone", phone, "validateCode", TestApp.server.lastCode(phone),
                    "loginPlatform", "android");
            bean = com.alibaba.fastjson.JSONObject.parseObject(answer, UserLoginBean.class);
        }
        bean.saveDatabase();
        SPreferHelper.getInstance().setUserIsLogged(true);
        return bean;
    }
}
