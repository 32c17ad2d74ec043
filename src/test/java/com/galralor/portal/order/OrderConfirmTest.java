/*
 * Tests OrderConfirmActivity from cart through to a placed order, each test under its own login.
 * The Orders helpers seed the cart, open the confirmation, drive sub-screens for their results and
 * pick a pay way from the dialog. Results are checked on screen, in the local cart through
 * ShoppingCartDao, and in the backend through Orders.backendOrder and the diamond balance
 * endpoint. Payment paths end on OrderDetailActivity, where the visible section, ll_non_pay or
 * ll_pay_result, tells unpaid from paid.
 */
package com.galralor.portal.order;

import static com.galralor.portal.TestSupport.text;
import static com.galralor.portal.TestSupport.waitFor;
import static com.galralor.portal.order.Orders.idle;
import static com.galralor.portal.order.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galralor.portal.R;
import com.galralor.portal.TestSupport;
import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.db.util.ShoppingCartDao;
import com.galralor.portal.ui.activity.MainActivity;
import com.galralor.portal.ui.activity.coupon.ChooseCouponActivity;
import com.galralor.portal.ui.activity.mychain.PrivatePayPasswordActivity;
import com.galralor.portal.ui.activity.order.OrderConfirmActivity;
import com.galralor.portal.ui.activity.order.OrderDetailActivity;
import com.galralor.portal.ui.activity.order.RemarksActivity;
import com.galralor.portal.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Order confirmation; paying by diamonds with the pay password (right, wrong, none set); WeChat
 * and Alipay, served SDKs that answer unpaid here (Alipay from the detail: OrderListAndDetailTest).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest {

    @Test
    public void remarksCouponAndPayWayChangeWhatIsShownAndSentAndPlacingEmptiesThoseCartRows() {
        TestSupport.logIn("13900000611");
        Orders.coffeeCart();
        Orders.cart("k100301", "p1003", "柠檬茶", "中杯", 15f, 1);
        MainActivity main = Orders.cartTab();
        ((RecyclerView) main.findViewById(R.id.rv_shopping_cart)).getChildAt(2).findViewById(R.id.checkbox).performClick();
        main.findViewById(R.id.btn_settle_accounts).performClick();
        Activity confirm = Orders.next(main, OrderConfirmActivity.class);
        Orders.answered();
        assertEquals(2, ((RecyclerView) confirm.findViewById(R.id.rv_order)).getAdapter().getItemCount());
        assertEquals("￥57.8 ￥57.8 5.78个 3 张可用", Orders.texts(confirm.getWindow().getDecorView(),
                R.id.tv_total_prices, R.id.tv_pay_prices, R.id.tv_xing_qiu_zuan, R.id.tv_coupon));

        confirm.findViewById(R.id.ll_remarks).performClick();
        Orders.forResult(confirm, RemarksActivity.class, remarks -> {
            ((EditText) remarks.findViewById(R.id.et_remark)).setText(" 少冰 ");
            remarks.findViewById(R.id.btn_ok).performClick();
        });
        assertEquals("少冰", text(confirm, R.id.tv_remarks));
        confirm.findViewById(R.id.ll_use_coupon).performClick();
        Orders.forResult(confirm, ChooseCouponActivity.class, choose -> {
            RecyclerView coupons = choose.findViewById(R.id.rv_choose_coupon);
            // The wait lasts until all three coupons are loaded, and the idle lets their rows be
            // laid out so the third has a view holder.
            waitFor(() -> coupons.getAdapter().getItemCount() == 3);
            idle(100);
            coupons.findViewHolderForAdapterPosition(2).itemView.performClick();
            choose.findViewById(R.id.btn_confirm).performClick();
        });
        // The third coupon takes 10 off, so 57.8 becomes 47.8.
        assertEquals("科技园店专用券 ￥47.8 0个", Orders.texts(confirm.getWindow().getDecorView(),
                R.id.tv_coupon, R.id.tv_pay_prices, R.id.tv_xing_qiu_zuan));
        confirm.findViewById(R.id.ll_pay_way).performClick();
        Orders.dialogWith(R.id.ll_pay_alipay).findViewById(R.id.ll_pay_alipay).performClick();
        assertEquals("支付宝支付", text(confirm, R.id.tv_pay_way));

        confirm.findViewById(R.id.tv_goto_pay).performClick();
        Activity detail = Orders.next(confirm, OrderDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.ll_non_pay).getVisibility() == View.VISIBLE);
        JsonObject order = Orders.backendOrder(detail.getIntent().getStringExtra("order_number"));
        // The backend order is expected to carry the trimmed remark, the user's "-t3" coupon id,
        // platform 2 for the Alipay choice, payment 47.80, status 10 (the status an unpaid order
        // has here) and two items.
        assertEquals("少冰 " + SPreferHelper.getInstance().getUserId() + "-t3 2 47.80 10 2", order.get("remark").getAsString()
                + " " + order.get("couponId").getAsString() + " " + order.get("paymentPlatform") + " " + order.get("payment")
                + " " + order.get("status") + " " + order.getAsJsonArray("orderItemList").size());
        // Placing the order removed the two ordered rows and left only the lemon tea, and the
        // still-open cart tab shows its 15.
        assertEquals(1, ShoppingCartDao.INSTANCE.queryAll().size());
        assertEquals("￥15", text(main, R.id.tv_total_prices));
    }

    @Test
    public void diamondsRefuseAWrongPasswordAndTheRightOnePaysAndOpensTheDetail() {
        TestSupport.logIn("13800000000");
        Orders.cart("k100101", "p1001", "美式咖啡", "中杯/热", 18f, 1);
        double before = diamonds();
        Activity confirm = Orders.confirmFromCart();
        payWithDiamonds(confirm);
        assertEquals("18个", text(confirm, R.id.tv_pay_prices));
        confirm.findViewById(R.id.tv_goto_pay).performClick();
        Orders.typePassword("654321");
        // A wrong password is refused by toast, and the balance and the cart below must stay
        // unchanged.
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, diamonds(), 0);
        assertEquals(1, ShoppingCartDao.INSTANCE.queryAll().size());

        confirm.findViewById(R.id.tv_goto_pay).performClick();
        Orders.typePassword("123456");
        Activity detail = Orders.next(confirm, OrderDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.ll_pay_result).getVisibility() == View.VISIBLE);
        assertEquals("支付成功", text(detail, R.id.tv_pay_result_tips));
        assertEquals("￥18", text(detail, R.id.tv_actual_pay));
        // The comparison allows 0.001 because the balance comes back as a double.
        assertEquals(before - 18, diamonds(), 0.001);
        assertTrue(ShoppingCartDao.INSTANCE.queryAll().isEmpty());
    }

    @Test
    public void diamondsWithNoPayPasswordSendTheUserToSetOne() {
        TestSupport.logIn("13900000612");
        // Before the cart is filled, this user gets a placed order, which is then posted to the
        // notify endpoint.
        TestSupport.post("appCommonPay/notify", "orderNo", Orders.placeOrder(1, "", "", "k100401", 10));
        Orders.cart("k100401", "p1004", "牛角包", "原味", 12f, 1);
        Activity confirm = Orders.confirmFromCart();
        payWithDiamonds(confirm);
        confirm.findViewById(R.id.tv_goto_pay).performClick();
        assertEquals("setting", Orders.started(confirm, PrivatePayPasswordActivity.class).getAction());
    }

    @Test
    public void weChatIsNotInstalledTheOrderStaysUnpaidAndItsReturnOpensTheUnpaidDetail() {
        TestSupport.logIn("13900000613");
        Orders.coffeeCart();
        Activity confirm = Orders.confirmFromCart();
        assertEquals("微信支付", text(confirm, R.id.tv_pay_way));
        confirm.findViewById(R.id.tv_goto_pay).performClick();
        // The toast expects the WeChat app to be absent, yet the order is still placed, so the
        // cart is emptied.
        waitFor(() -> "支付失败,请安装微信app".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShoppingCartDao.INSTANCE.queryAll().isEmpty());

        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled WeChat reply is fed to WXPayEntryActivity directly, and the confirmation
        // screen is then expected to open the order's detail.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(cancelled);
        Activity detail = Orders.next(confirm, OrderDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.ll_non_pay).getVisibility() == View.VISIBLE);
        // After the cancel, the backend still holds the order as unpaid, status 10.
        assertEquals(10, Orders.backendOrder(detail.getIntent().getStringExtra("order_number")).get("status").getAsInt());
    }

    private static void payWithDiamonds(Activity confirm) {
        confirm.findViewById(R.id.ll_pay_way).performClick();
        Dialog ways = Orders.dialogWith(R.id.ll_pay_xiaohuangzuan);
        // The balance hint must be invisible before diamonds are chosen.
        assertEquals(View.INVISIBLE, ways.findViewById(R.id.tv_remaining_tips).getVisibility());
        ways.findViewById(R.id.ll_pay_xiaohuangzuan).performClick();
        assertEquals("星球钻支付", text(confirm, R.id.tv_pay_way));
    }

    private static double diamonds() {
        String answer = TestSupport.post("user/getUserDiamond", "uid", SPreferHelper.getInstance().getUserId());
        return JsonParser.parseString(answer).getAsJsonObject().get("data").getAsDouble();
    }
}
