/*
 * Tests the order tab's paged lists and OrderDetailActivity against orders placed in the test
 * backend through Orders.placeOrder. orderTab switches MainActivity to the order tab. shown finds
 * the visible top-level fragment whose tag starts with "tab", page picks its child page by status
 * type, and row returns a laid-out item view. The detail tests open orders directly by number, and
 * they wait on whether the unpaid section or the result section becomes visible.
 */
package com.galralor.portal.order;

import static com.galralor.portal.TestSupport.waitFor;
import static com.galralor.portal.TestSupport.text;
import static com.galralor.portal.order.Orders.idle;
import static com.galralor.portal.order.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galralor.portal.R;
import com.galralor.portal.TestSupport;
import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.db.util.ShoppingCartDao;
import com.galralor.portal.ui.activity.MainActivity;
import com.galralor.portal.ui.activity.order.OrderDetailActivity;
import com.galralor.portal.ui.fragment.home.CartFragment;
import com.galralor.portal.ui.fragment.home.OrderViewPageChildFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The order list tab (state tabs, refresh, load more to the paging end, empty placeholder, "order again", a row
 * opening its detail), and the order detail (status, items, amounts, coupon deduction; an unpaid order's
 * countdown, paying and cancelling it).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListAndDetailTest {

    @Test
    public void tabsFilterByStateAndTheListRefreshesAndLoadsMoreToThePagingEnd() {
        TestSupport.logIn("13900000631");
        // Eleven unpaid orders plus one paid one make twelve, more than the ten a first load is
        // expected to hold.
        for (int i = 0; i < 11; i++) Orders.placeOrder(1, "", "", "k100101", 1);
        TestSupport.post("appCommonPay/notify", "orderNo", Orders.placeOrder(1, "", "", "k100401", 3));
        MainActivity main = orderTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        OrderViewPageChildFragment all = page(main, 1);
        // The status-1 and status-2 pages each show a first page of ten. The status-3 page holds
        // only the notified order.
        waitFor(() -> all.getMAdapter().getItemCount() == 10 && page(main, 3).getMAdapter().getItemCount() == 1);
        assertEquals(10, page(main, 2).getMAdapter().getItemCount());
        XRecyclerView list = all.getView().findViewById(R.id.XRecyclerView);
        // The order placed last is listed first: 3 × 12 = 36, already paid, above an unpaid 1 ×
        // 18.
        assertEquals("支付成功 ￥36", Orders.texts(row(list, 0), R.id.tv_order_state, R.id.tv_money));
        assertEquals("未支付 ￥18", Orders.texts(row(list, 1), R.id.tv_order_state, R.id.tv_money));

        // Scrolling far past the end triggers a load of the remaining two orders.
        list.scrollBy(0, 100000);
        waitFor(() -> all.getMAdapter().getItemCount() == 12);
        // A second load at the end of the data must add nothing, and the count stays at twelve.
        list.scrollBy(0, 100000);
        idle(100);
        Orders.answered();
        assertEquals(12, all.getMAdapter().getItemCount());
        // Refreshing drops back to the first page of ten.
        list.refresh();
        waitFor(() -> all.getMAdapter().getItemCount() == 10);

        // Tapping the tab title switches the pager to index 2.
        Orders.clickText(main.findViewById(R.id.magic_indicator7), "已完成");
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp)).getCurrentItem());
    }

    @Test
    public void orderAgainFillsTheCartAndOpensTheCartTabAndARowOpensItsDetail() {
        TestSupport.logIn("13900000632");
        String orderNo = Orders.placeOrder(1, "", "", "k100401", 3);
        Orders.cart("k100401", "p1004", "牛角包", "原味", 12f, 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = orderTab(controller.get());
        OrderViewPageChildFragment all = page(main, 1);
        waitFor(() -> all.getMAdapter().getItemCount() == 1);
        idle(100);
        View row = row(all.getView().findViewById(R.id.XRecyclerView), 0);
        row.performClick();
        // Tapping the row opens the detail with that row's order number.
        assertEquals(orderNo, Orders.started(main, OrderDetailActivity.class).getStringExtra("order_number"));

        row.findViewById(R.id.tv_again_order).performClick();
        // Ordering again adds the order's 3 croissants to the stored 1: 4 × 12 = 48.
        assertEquals(48f, ShoppingCartDao.INSTANCE.queryBySkuId("k100401").product_total_prices, 0f);
        // Order again starts MainActivity; handing that intent to the existing activity through
        // newIntent is expected to switch it to the cart tab.
        controller.newIntent(Orders.started(main, MainActivity.class));
        idle(100);
        assertTrue(shown(main) instanceof CartFragment);
        assertEquals("￥48", text(main, R.id.tv_total_prices));
    }

    @Test
    public void noOrdersShowTheEmptyPlaceholder() {
        TestSupport.logIn("13900000633");
        MainActivity main = orderTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        Orders.answered();
        View page = page(main, 1).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_empty).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.XRecyclerView).getVisibility());
    }

    @Test
    public void statusItemsAmountsAndTheCouponDeductionOfMoneyAndDiamondOrders() {
        TestSupport.logIn("13900000641");
        Activity unpaid = Orders.detail(Orders.placeOrder(1, SPreferHelper.getInstance().getUserId() + "-t3", "", "k100201", 2));
        waitFor(() -> unpaid.findViewById(R.id.ll_non_pay).getVisibility() == View.VISIBLE);
        assertEquals("拿铁 中杯 2 ￥19.9", Orders.texts(((ViewGroup) unpaid.findViewById(R.id.flexbox_order_product)).getChildAt(0),
                R.id.tv_product_name, R.id.tv_specs, R.id.tv_count, R.id.tv_price));
        // Two lattes come to 2 × 19.9 = 39.8, and the shop coupon's 10 off leaves 29.8.
        assertEquals("南山科技园店 共2件商品 ￥29.8 使用店铺专用券抵扣10.0元 ￥-10.0", Orders.texts(unpaid.getWindow().getDecorView(),
                R.id.tv_shop_name, R.id.tv_product_count, R.id.tv_actual_pay, R.id.tv_use_coupon_info, R.id.tv_deduction));

        TestSupport.logIn("13800000000");
        Activity paid = Orders.detail(Orders.placeOrder(5, SPreferHelper.getInstance().getUserId() + "-t2", "123456", "k100101", 1));
        waitFor(() -> paid.findViewById(R.id.ll_pay_result).getVisibility() == View.VISIBLE);
        assertEquals("支付成功", text(paid, R.id.tv_pay_result_tips));
        // The general coupon takes 3 off the 18 coffee, leaving 15.
        assertEquals("￥15 使用通用券抵扣3.0元", Orders.texts(paid.getWindow().getDecorView(), R.id.tv_actual_pay, R.id.tv_use_coupon_info));
    }

    @Test
    public void anUnpaidOrderCountsDownStaysUnpaidAfterAlipayAnswersAndIsCancelled() {
        TestSupport.logIn("13900000642");
        String uid = SPreferHelper.getInstance().getUserId();
        String orderNo = Orders.placeOrder(2, uid + "-t2", "", "k100101", 1);
        ActivityController<OrderDetailActivity> page = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order_number", orderNo)).setup();
        Activity detail = page.get();
        // The deadline is shown as two digits, a colon and two digits; the wait until it changes
        // shows that the countdown is ticking.
        waitFor(() -> text(detail, R.id.tv_pay_deadline).matches("\\d\\d:\\d\\d"));
        String first = text(detail, R.id.tv_pay_deadline);
        waitFor(() -> !first.equals(text(detail, R.id.tv_pay_deadline)));
        ((TextView) detail.findViewById(R.id.tv_order_number)).setText("");
        detail.findViewById(R.id.tv_goto_pay).performClick();
        waitFor(() -> text(detail, R.id.tv_order_number).endsWith(orderNo));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_non_pay).getVisibility());

        detail.findViewById(R.id.tv_cancel_order).performClick();
        waitFor(() -> "订单已取消".equals(text(detail, R.id.tv_pay_result_tips)));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_non_pay).getVisibility());
        assertEquals(0, Orders.backendOrder(orderNo).get("status").getAsInt());
        // Cancelling returns the user's coupon, and the backend sets the order to status 0.
        assertTrue(TestSupport.post("coupon/getAll", "uid", uid).contains(uid + "-t2"));

        page.pause().stop().destroy();
        ((TextView) detail.findViewById(R.id.tv_pay_deadline)).setText("");
        idle(1500);
        assertEquals("the countdown ends with the page", "", text(detail, R.id.tv_pay_deadline));
    }

    private static MainActivity orderTab(MainActivity main) {
        main.findViewById(R.id.rb_order).performClick();
        idle(100);
        return main;
    }

    private static OrderViewPageChildFragment page(MainActivity main, int state) {
        for (Fragment f : shown(main).getChildFragmentManager().getFragments()) {
            // Every child fragment is cast, so a child of any other type throws
            // ClassCastException.
            if (((OrderViewPageChildFragment) f).getStatusType() == state) return (OrderViewPageChildFragment) f;
        }
        throw new AssertionError("no page of state " + state);
    }

    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // String.valueOf turns a null tag into "null", which does not start with "tab", so
            // untagged fragments are skipped.
            if (String.valueOf(f.getTag()).startsWith("tab") && !f.isHidden()) return f;
        }
        throw new AssertionError("no tab shown");
    }

    private static View row(XRecyclerView list, int position) {
        // The holder is null until the row has been laid out, so callers wait or idle before
        // calling this.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
