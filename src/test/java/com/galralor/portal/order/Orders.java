/*
 * Test helpers that put one or more rows for shop s1001 in the local cart, drive MainActivity to
 * the cart tab and on to order confirmation, place orders on the backend and read them back. A
 * screen started by a click is found in the starting activity's Robolectric shadow and built with
 * the exact intent it recorded. forResult returns an opened screen's result the same way. Waiting
 * goes through TestSupport.waitFor on a condition. answered also waits for OkGo's running calls to
 * end and drains the main looper, so callbacks have run before any assertion.
 */
package com.galralor.portal.order;

import static com.galralor.portal.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galralor.portal.R;
import com.galralor.portal.TestSupport;
import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.bean.CreateOrderBean;
import com.galralor.portal.db.ShoppingCartEntity;
import com.galralor.portal.db.util.ShoppingCartDao;
import com.galralor.portal.ui.activity.MainActivity;
import com.galralor.portal.ui.activity.order.OrderConfirmActivity;
import com.galralor.portal.ui.activity.order.OrderDetailActivity;
import com.galralor.portal.utils.OkGoUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Helpers of the order tests: the cart and last shop a scan of s1001 and its menu leave, orders placed as
 * OrderConfirmActivity places them, the screens a click starts.
 */
final class Orders {

    /**
     * Writes s1001 both into the preferences' last shop and into the row, so the two agree. Each
     * call stores one cart row with the given SKU, product, specs, unit price and count.
     */
    static void cart(String skuId, String productId, String name, String specs, float price, int count) {
        SPreferHelper.getInstance().setLastShopId("s1001").setLastShopName("南山科技园店").setLastShopAddress("深圳市南山区科苑路15号A栋1层");
        ShoppingCartEntity row = new ShoppingCartEntity();
        row.shop_id = "s1001";
        row.sku_id = skuId;
        row.product_id = productId;
        row.product_name = name;
        row.product_specs = specs;
        row.product_unit_price = price;
        row.product_count = count;
        ShoppingCartDao.INSTANCE.put(row);
    }

    /** 美式咖啡 中杯/热 ×1 (18) and 拿铁 中杯 ×2 (promotion 19.90). */
    static void coffeeCart() {
        cart("k100101", "p1001", "美式咖啡", "中杯/热", 18f, 1);
        // 19.9f × 2 gives 39.8 for this line, and 18 × 1 above brings the two rows to 57.8.
        cart("k100201", "p1002", "拿铁", "中杯", 19.9f, 2);
    }

    /**
     * Builds a fresh MainActivity through its full setup and clicks the cart radio button. It then
     * waits 200 ms of wall time so work the tab starts can run before the caller reads it.
     */
    static MainActivity cartTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_cart).performClick();
        idle(200);
        return main;
    }

    /**
     * Clicks settle on the cart tab and builds the OrderConfirmActivity that the click started.
     * Before returning the screen, it waits in answered for any requests still in flight.
     */
    static Activity confirmFromCart() {
        MainActivity main = cartTab();
        main.findViewById(R.id.btn_settle_accounts).performClick();
        Activity confirm = next(main, OrderConfirmActivity.class);
        answered();
        return confirm;
    }

    /** An order of one SKU line of s1001, placed through order/createOrder as OrderConfirmActivity does. */
    static String placeOrder(int platform, String couponId, String pwd, String skuId, int count) {
        // The user id comes from preferences, so the caller logs in first. The shop is fixed to
        // s1001, and the single ProductBean carries only the SKU and count.
        CreateOrderBean bean = new CreateOrderBean(platform, SPreferHelper.getInstance().getUserId(), "", 0, couponId,
                skuId, null, 0f, "s1001", pwd, Collections.singletonList(new CreateOrderBean.ProductBean(null, skuId, count)));
        // A one-element array lets the anonymous callback hand the order number back, since a
        // captured local must be effectively final.
        String[] orderNo = {null};
        OkGoUtil.INSTANCE.postBody("order/createOrder", new Gson().toJson(bean), new OkGoUtil.OkGoHttpCallback() {
            @Override
            public void onSuccess(JSONObject json, String result, Call call, Response response) {
                // The order number is read from data.orderNo. A non-null value here is what ends
                // the wait below.
                orderNo[0] = json.optJSONObject("data").optString("orderNo");
            }

            @Override
            public void onError(Exception e) {
                // Errors and failure codes are turned into AssertionErrors that carry the
                // exception or the code.
                throw new AssertionError(e);
            }

            @Override
            public void onFailure(int errorCode) {
                throw new AssertionError("createOrder " + errorCode);
            }
        });
        waitFor(() -> orderNo[0] != null);
        return orderNo[0];
    }

    /**
     * Reads the order back from order/getOrderDetail for the logged-in user and returns the
     * data.order object of the JSON answer.
     */
    static JsonObject backendOrder(String orderNo) {
        return JsonParser.parseString(TestSupport.post("order/getOrderDetail", "orderNo", orderNo, "uid",
                SPreferHelper.getInstance().getUserId())).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("order");
    }

    static Activity detail(String orderNo) {
        return Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("order_number", orderNo)).setup().get();
    }

    /** Waits for from to start the screen; its intent. */
    static Intent started(Activity from, Class<? extends Activity> screen) {
        // peekNextStartedActivity leaves the start queued, so the check can repeat until the
        // recorded start names the expected class. Only the final getNextStartedActivity consumes
        // it. A different screen at the head of the queue keeps the wait going instead of being
        // skipped.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
                && screen.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
        return shadowOf(from).getNextStartedActivity();
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // The screen is built with the intent the click recorded, so every extra the caller put in
        // reaches it.
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    /** Opens the screen from started for a result, lets drive work it, and hands its result back to from. */
    static <T extends Activity> void forResult(Activity from, Class<T> screen, Consumer<T> drive) {
        Intent intent = started(from, screen);
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        drive.accept(opened);
        // Passes the opened screen's result code and data to from, as if the started intent had
        // returned. It then waits 100 ms for whatever that sets off.
        shadowOf(from).receiveResult(intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        idle(100);
    }

    /** Waits until every request in flight has answered and its answer has reached the main thread. */
    static void answered() {
        // OkHttp's dispatcher counts only calls executing now in runningCallsCount; calls still
        // waiting in its queue are not counted.
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // Runs everything posted to the main looper, so answers delivered there have updated the
        // views when this returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static Dialog dialogWith(int id) {
        // Only the latest dialog is checked. An older dialog that is still showing never satisfies
        // the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    static void typePassword(String password) {
        View keyboard = dialogWith(R.id.ck_dialog_pay_keyboard).findViewById(R.id.ck_dialog_pay_keyboard);
        // Each character is tapped as the key whose text equals it. clickText's result is ignored,
        // so a character with no visible key is passed over.
        for (char key : password.toCharArray()) clickText(keyboard, String.valueOf(key));
    }

    /**
     * Depth-first search: an invisible view hides its whole subtree, and the first TextView whose
     * text equals the string is clicked, which ends the search. Returns performClick's result, or
     * false when nothing matched.
     */
    static boolean clickText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root.performClick();
        // Putting the instanceof test in the loop condition ends the loop at once for views that
        // are not groups.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    static void idle(long ms) {
        // Waits by wall clock, not by looper time. The condition turns true only after ms
        // milliseconds, so idle(200) lasts at least 200 ms.
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    static String text(View view) {
        // Throws ClassCastException when the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    static String texts(View row, int... ids) {
        StringBuilder out = new StringBuilder();
        // Joins the texts of the given child views with single spaces and no leading space. Views
        // showing 拿铁 and 中杯 give "拿铁 中杯".
        for (int id : ids) out.append(out.length() > 0 ? " " : "").append(text(row.findViewById(id)));
        return out.toString();
    }
}
