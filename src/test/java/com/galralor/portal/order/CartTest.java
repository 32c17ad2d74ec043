/*
 * Tests the cart tab of MainActivity over rows stored in ShoppingCartDao, which are seeded by the
 * Orders helpers. Each test seeds the cart, opens the tab, taps row buttons and then checks the
 * row texts, the total and the stored rows together, so the screen and the database are held in
 * step. settle taps the settle button and returns the intent it started, or null. answer taps a
 * button in the confirmation dialog that opens when − is pressed at a count of one.
 */
package com.galralor.portal.order;

import static com.galralor.portal.TestSupport.text;
import static com.galralor.portal.order.Orders.idle;
import static com.galralor.portal.order.Orders.text;
import static com.galralor.portal.order.Orders.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galralor.portal.R;
import com.galralor.portal.TestSupport;
import com.galralor.portal.db.util.ShoppingCartDao;
import com.galralor.portal.ui.activity.MainActivity;
import com.galralor.portal.ui.activity.order.OrderConfirmActivity;
import com.galralor.portal.ui.activity.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The cart tab: the stored rows, + and −, − at one removing the row on OK, the empty cart, settle.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * texts joins these views' texts with spaces in this order: name, specs, price, count.
     */
    private static final int[] ROW = {R.id.tv_product_name, R.id.tv_specs, R.id.tv_price, R.id.tv_count};

    @Test
    public void plusAndMinusChangeCountAndTotalAndMinusAtOneRemovesTheRowOnOk() {
        Orders.coffeeCart();
        MainActivity main = Orders.cartTab();
        RecyclerView list = main.findViewById(R.id.rv_shopping_cart);
        View coffee = list.getChildAt(0), latte = list.getChildAt(1);
        assertEquals("美式咖啡 中杯/热 ￥18 1", texts(coffee, ROW));
        assertEquals("拿铁 中杯 ￥19.9 2", texts(latte, ROW));
        // The total is 18×1 + 19.9×2 = 57.8.
        assertEquals("￥57.8", text(main, R.id.tv_total_prices));

        coffee.findViewById(R.id.iv_add).performClick();
        latte.findViewById(R.id.iv_sub).performClick();
        assertEquals("美式咖啡 中杯/热 ￥18 2", texts(coffee, ROW));
        assertEquals("拿铁 中杯 ￥19.9 1", texts(latte, ROW));
        // One more coffee and one less latte gives 18×2 + 19.9×1 = 55.9. The stored coffee total
        // becomes 36.
        assertEquals("￥55.9", text(main, R.id.tv_total_prices));
        assertEquals(36f, ShoppingCartDao.INSTANCE.queryBySkuId("k100101").product_total_prices, 0f);

        latte.findViewById(R.id.iv_sub).performClick();
        // Cancelling the dialog keeps the latte row at a count of one, both on screen and in the
        // store.
        answer(main, R.id.btn_dialog_cancel);
        assertEquals(1, ShoppingCartDao.INSTANCE.queryBySkuId("k100201").product_count);
        latte.findViewById(R.id.iv_sub).performClick();
        answer(main, R.id.btn_dialog_ok);
        assertNull(ShoppingCartDao.INSTANCE.queryBySkuId("k100201"));
        // Once the latte row is gone, only 2 coffees at 18 remain, giving 36.
        assertEquals("￥36", text(main, R.id.tv_total_prices));

        // The first − takes coffee from two to one, and the second asks to remove it. OK then
        // empties the cart, so the placeholder shows and the list container hides.
        coffee.findViewById(R.id.iv_sub).performClick();
        coffee.findViewById(R.id.iv_sub).performClick();
        answer(main, R.id.btn_dialog_ok);
        assertTrue(ShoppingCartDao.INSTANCE.queryAll().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_default).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_container).getVisibility());
    }

    @Test
    public void settleOpensLoginWhenLoggedOutElseTheConfirmationWithTheCheckedSkus() {
        Orders.coffeeCart();
        Orders.cart("k100301", "p1003", "柠檬茶", "中杯", 15f, 1);
        MainActivity main = Orders.cartTab();
        // Settling while logged out starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), settle(main).getComponent().getClassName());

        TestSupport.logIn("13900000601");
        ((RecyclerView) main.findViewById(R.id.rv_shopping_cart)).getChildAt(1).findViewById(R.id.checkbox).performClick();
        assertEquals("￥33", text(main, R.id.tv_total_prices));
        Intent confirm = settle(main);
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // Only the checked skus are passed on, in row order.
        assertEquals(Arrays.asList("k100101", "k100301"), confirm.getStringArrayListExtra("sku_ids"));
    }

    @Test
    public void theEmptyCartShowsItsPlaceholderAndItsSettleOpensNothing() {
        TestSupport.logIn("13900000602");
        MainActivity main = Orders.cartTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_default).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_container).getVisibility());
        // With an empty cart, settling starts no activity, so getNextStartedActivity returns null.
        assertNull(settle(main));
    }

    private static Intent settle(MainActivity main) {
        main.findViewById(R.id.btn_settle_accounts).performClick();
        // Idling lets any start that the click posted happen before the queue is read.
        idle(50);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Answers the "are you sure" dialog of the cart. */
    private static void answer(MainActivity main, int button) {
        // Idling first lets the dialog fragment be added, so the tag lookup finds it. Idling after
        // lets the answer's effects on the list and the store run.
        idle(100);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("are_you_sure");
        dialog.getView().findViewById(button).performClick();
        idle(100);
    }
}
