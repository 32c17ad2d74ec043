/*
 * Tests the coupon list reached from the main screen's Mine tab and the coupon exchange screen,
 * against the test backend server. The first test logs a user in and reads the same coupons from
 * the backend. It then follows the started intent into the list and lays the list out so its rows
 * exist, and checks each row, the rule toggle, the hidden exchange entry and a parcel round trip
 * of the coupon bean. The second test drives the exchange screen's empty-code toast and both
 * buttons of its success dialog.
 */
package com.galralor.portal.coupon;

import static com.galralor.portal.TestSupport.text;
import static com.galralor.portal.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galralor.portal.R;
import com.galralor.portal.TestSupport;
import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.bean.CouponAllBean;
import com.galralor.portal.ui.activity.MainActivity;
import com.galralor.portal.ui.activity.coupon.ExchangePreferencesActivity;
import com.galralor.portal.ui.activity.coupon.MyCouponActivity;
import com.galralor.portal.ui.dialog.ExchangePreferencesSuccessDialog;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * My coupons from the Mine tab, and the exchange screen behind its (hidden) entry.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @Test
    public void myCouponsListAmountNameExpiryAndRuleAndTheEntryOpensTheExchange() throws Exception {
        TestSupport.logIn("13908080011");
        // Rows are compared with this array by index, so the expected expiry text comes from the
        // backend's own answer in its order.
        JSONArray mine = new JSONObject(TestSupport.post("coupon/getAll", "uid",
                SPreferHelper.getInstance().getUserId())).getJSONArray("data");
        MyCouponActivity coupons = (MyCouponActivity) follow(tapMine(R.id.ll_coupon));
        RecyclerView list = coupons.findViewById(R.id.rv_coupon);
        // The app's answer arrives on another thread; waitFor keeps running the main looper until
        // the adapter holds all three coupons.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        View root = coupons.getWindow().getDecorView();
        // Without an explicit measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        String[][] rows = {{"5", "新人券", "全场通用，抵扣5元"}, {"3", "通用券", "全场通用，抵扣3元"},
                {"10", "科技园店专用券", "限科技园店使用，抵扣10元"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(rows[i][0], text(row, R.id.tv_money));
            assertEquals(rows[i][1], text(row, R.id.tv_coupon_name));
            assertEquals("有效期至 " + mine.getJSONObject(i).getString("expireTime"), text(row, R.id.tv_coupon_use_time));
            assertEquals(rows[i][2], text(row, R.id.tv_coupon_detail));
            assertEquals(View.GONE, row.findViewById(R.id.checkbox_coupon).getVisibility());
        }
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, first.findViewById(R.id.ll_coupon_detail).getVisibility());
        // Tapping the rule row shows the detail section that was gone before.
        first.findViewById(R.id.ll_rule).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_coupon_detail).getVisibility());

        View exchange = coupons.findViewById(R.id.tv_exchange_coupon);
        // The entry is gone, yet performClick still runs its listener, so the test can check where
        // it leads.
        assertEquals(View.GONE, exchange.getVisibility());
        exchange.performClick();
        assertEquals(ExchangePreferencesActivity.class.getName(),
                shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());

        // Parsed again as a bean, written to a Parcel and read back; without setDataPosition(0)
        // the read would start after the written data.
        CouponAllBean all = new Gson().fromJson(TestSupport.post("coupon/getAll", "uid",
                SPreferHelper.getInstance().getUserId()), CouponAllBean.class);
        Parcel parcel = Parcel.obtain();
        all.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CouponAllBean read = CouponAllBean.CREATOR.createFromParcel(parcel);
        assertEquals("a parcel keeps the coupons", 3, read.getData().size());
        assertEquals("科技园店专用券", read.getData().get(2).getCouponName());
    }

    @Test
    public void exchangeRefusesAnEmptyCodeAndShowsTheSuccessDialogForAnyOther() {
        Activity exchange = Robolectric.buildActivity(ExchangePreferencesActivity.class).setup().get();
        EditText code = exchange.findViewById(R.id.et_exchange_coupon);
        // A code of only spaces counts as empty: a toast appears and no dialog is showing.
        code.setText("   ");
        exchange.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("兑换码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));

        code.setText("ABC123");
        // Each pair is a dialog button's id name and the toast its tap shows; the loop opens the
        // dialog once per button.
        String[][] buttons = {{"tv_confirm", "扫码点单"}, {"tv_cancel", "取消"}};
        for (String[] button : buttons) {
            exchange.findViewById(R.id.btn_confirm).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof ExchangePreferencesSuccessDialog && dialog.isShowing());
            // After 600 ms of looper time the screen's window alpha must be 0.5 while the dialog
            // is up, and back to 1 after the same time once it is closed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals(0.5f, exchange.getWindow().getAttributes().alpha, 0.01f);
            dialog.findViewById(button[0].equals("tv_confirm") ? R.id.tv_confirm : R.id.tv_cancel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertEquals(button[1], ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals(1f, exchange.getWindow().getAttributes().alpha, 0.01f);
        }
    }

    /** From the main screen's Mine tab, taps the entry id; returns the main screen. */
    private static Activity tapMine(int id) {
        // Idled after setup so the main screen's posted start-up work runs before the Mine tab is
        // selected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rb_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(id).performClick();
        return main;
    }

    /**
     * Takes the next intent that from started, loads its target class by name and builds that
     * activity with the intent, so its extras reach the new screen.
     */
    private static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
                next).setup().get();
    }

}
