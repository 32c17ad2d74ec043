/*
 * Drives the shop screens under Robolectric against the test server. Each test opens a
 * ShopBuyActivity, either through the scanner or directly with a shop_id extra through openShop,
 * then waits for the product list to fill. It clicks through views and checks text, started
 * intents, saved preferences and cart rows. chooseProduct and latestProductDialog together turn a
 * tap on a product row into the ProductDetailDialog it opens. Answers arrive asynchronously, so
 * checks that follow an action are wrapped in waitFor or come after idling the main looper. The
 * scan test points CaptureFragment.IMAGE_PROPERTY at a picture file and must clear it again.
 */
package com.galralor.portal.shop;

import static com.galralor.portal.TestSupport.find;
import static com.galralor.portal.TestSupport.text;
import static com.galralor.portal.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galralor.portal.R;
import com.galralor.portal.TestApp;
import com.galralor.portal.TestSupport;
import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.db.BannerEntity;
import com.galralor.portal.db.ShoppingCartEntity;
import com.galralor.portal.db.util.BannerDao;
import com.galralor.portal.db.util.ShoppingCartDao;
import com.galralor.portal.ui.activity.MainActivity;
import com.galralor.portal.ui.activity.shop.ScannerQRCodeActivity;
import com.galralor.portal.ui.activity.shop.ShopBuyActivity;
import com.galralor.portal.ui.activity.shop.ShopSearchProductActivity;
import com.galralor.portal.ui.dialog.LoadingProgressDialog;
import com.galralor.portal.ui.dialog.ProductDetailDialog;
import com.galralor.portal.ui.fragment.shop.LeftCategoryFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The scan at the table, the shop's menu and shop tab, the product choice with the cart, and the search in the shop.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopBuyTest {

    /**
     * Scans an unknown code first, then a known one, in the same scanner, so the refusal is shown
     * not to stop scanning.
     */
    @Test
    public void aShopCodeOpensItsMenuAndBecomesTheLastShopWhileAnUnknownCodeIsRefusedAndScanningGoesOn() throws Exception {
        // Set before any activity is built, so the scanner's first read already sees the unknown
        // code's picture.
        System.setProperty(CaptureFragment.IMAGE_PROPERTY, qrPicture("no-such-shop"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.rl_scanner).performClick();
            ScannerQRCodeActivity scanner = Robolectric.buildActivity(ScannerQRCodeActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            waitFor(() -> "无效二维码".equals(ShadowToast.getTextOfLatestToast()));
            // A refused code starts nothing and leaves the scanner open to read the next picture.
            assertNull(shadowOf(scanner).peekNextStartedActivity());
            assertFalse(scanner.isFinishing());

            // Swapping the property in place makes the running scanner see a new code without a
            // restart.
            System.setProperty(CaptureFragment.IMAGE_PROPERTY, qrPicture("s1002"));
            // Runs main-looper tasks due within the next two seconds, so any delayed work the
            // scanner posted can run and read the new picture.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
            Intent next = shadowOf(scanner).getNextStartedActivity();
            // The scanned text is passed on unchanged as the shop_id extra of the next activity.
            assertEquals("s1002", next.getStringExtra("shop_id"));
            assertTrue(scanner.isFinishing());

            ShopBuyActivity buy = Robolectric.buildActivity(ShopBuyActivity.class, next).setup().get();
            // The shop name comes from the server, so the checks on the saved last shop wait until
            // it has been drawn.
            waitFor(() -> "福田中心店".equals(text(buy.getWindow().getDecorView(), R.id.tv_shop_name)));
            assertEquals("s1002", SPreferHelper.getInstance().getLastShopId());
            assertEquals("福田中心店", SPreferHelper.getInstance().getLastShopName());
            assertEquals("深圳市福田区福华三路88号", SPreferHelper.getInstance().getLastShopAddress());
            // With no location fix the distance line is skipped; the banner starts after it.
            ViewPager slides = (ViewPager) ((ViewGroup) buy.findViewById(R.id.banner)).getChildAt(0);
            // Waiting for the banner adapter gives the loading a point past the distance step, so
            // the empty distance checked next is final and not just not yet filled in.
            waitFor(() -> slides.getAdapter() != null);
            assertEquals("", text(buy.getWindow().getDecorView(), R.id.tv_distance));
        } finally {
            // Cleared in finally so a failed assertion cannot leave later tests reading a stale
            // picture.
            System.clearProperty(CaptureFragment.IMAGE_PROPERTY);
        }
    }

    /**
     * Uses shop s1001, whose menu holds three categories and four products.
     */
    @Test
    public void menuListsCategoriesAndTheirProductsAndACategoryScrollsToItsProductsWhileTheShopTabDials() {
        ShopBuyActivity buy = openShop("s1001");
        RecyclerView left = buy.findViewById(R.id.rv_left);
        RecyclerView right = buy.findViewById(R.id.rv_right);
        assertEquals(3, left.getAdapter().getItemCount());
        assertEquals("咖啡", text(left.getChildAt(0), R.id.tv));
        assertEquals("新品", text(left.getChildAt(0), R.id.tv_discount));
        List<String> groups = new ArrayList<>();
        // Reads the right-hand data through LeftCategoryFragment and joins each entry as
        // "group:name", so order and grouping are checked in one comparison.
        for (Fragment fragment : buy.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LeftCategoryFragment) {
                ((LeftCategoryFragment) fragment).getRightDataList().forEach(p -> groups.add(p.getGroupName() + ":" + p.getProductName()));
            }
        }
        assertEquals("[咖啡:美式咖啡, 咖啡:拿铁, 茶饮:柠檬茶, 轻食:牛角包]", groups.toString());
        // Scrolling and idling lays out row 1; without it findViewByPosition may return null for a
        // row not yet bound.
        right.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        View latte = right.getLayoutManager().findViewByPosition(1);
        // Row 1 is the latte; its discounted and original prices sit in separate views.
        assertEquals("19.9", text(latte, R.id.tv_new_price));
        assertEquals("24.0", text(latte, R.id.tv_old_price));

        // Tapping the second category, 茶饮, should scroll the right list to that category's first
        // product.
        left.getChildAt(1).performClick();
        // Two seconds of looper time let the scroll run to its end before the first visible row is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int top = ((LinearLayoutManager) right.getLayoutManager()).findFirstVisibleItemPosition();
        // 柠檬茶 is entry 2 of the joined list above, the first product after the two coffees.
        assertEquals("柠檬茶", text(right.getLayoutManager().findViewByPosition(top), R.id.tv_name_zh));

        // The shop tab is found by its label text and is page 1 of the view pager.
        find(buy.getWindow().getDecorView(), "商家"::equals).performClick();
        assertEquals(1, ((ViewPager) buy.findViewById(R.id.viewPager)).getCurrentItem());
        // The root view of the phone row gives a tree wide enough to find the address and hours
        // views.
        View shopTab = buy.findViewById(R.id.ll_shop_tel).getRootView();
        assertEquals("深圳市南山区科苑路15号A栋1层", text(shopTab, R.id.tv_address));
        assertEquals("09:00-22:00", text(shopTab, R.id.tv_business_hours));
        buy.findViewById(R.id.ll_shop_tel).performClick();
        Intent dial = shadowOf(buy).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries a tel URI; its scheme-specific part is the number without the
        // scheme.
        assertEquals("0755-86000001", dial.getData().getSchemeSpecificPart());
    }

    /**
     * Adds the same sku twice, checking that the cart keeps one row whose count grows and that the
     * red dot follows it.
     */
    @Test
    public void productChoicePricesTheChosenSkuAndAddsItToTheCartWhereTheSameSkuAddsUpAndTheCartButtonOpensTheCart() {
        ShopBuyActivity buy = openShop("s1001");
        assertTrue(buy.isActive());
        TextView redDot = buy.findViewById(R.id.tv_cat_red_dot);
        // The dot stays invisible while the cart is empty.
        assertEquals(View.INVISIBLE, redDot.getVisibility());

        Dialog dialog = chooseProduct(buy, 0);
        assertEquals("美式咖啡", text(dialog.getWindow().getDecorView(), R.id.tv_product_name));
        // The price shows only after the sku answer arrives, so it is waited for before a size is
        // picked.
        waitFor(() -> "￥18.00".equals(text(dialog.getWindow().getDecorView(), R.id.tv_new_price)));
        // Picking 大杯 reprices the product from 18.00 to 21.00.
        find(dialog.getWindow().getDecorView(), "大杯"::equals).performClick();
        waitFor(() -> "￥21.00".equals(text(dialog.getWindow().getDecorView(), R.id.tv_new_price)));
        // iv_add raises the count from 1 to 2 before adding.
        dialog.findViewById(R.id.iv_add).performClick();
        assertEquals("2", text(dialog.getWindow().getDecorView(), R.id.tv_product_count));
        dialog.findViewById(R.id.btn_add_cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Adding to the cart closes the dialog and sets the dot to the count just added.
        assertFalse(dialog.isShowing());
        assertEquals("2", redDot.getText().toString());

        // The second add uses the default count of 1 with the same size, so the existing row goes
        // from 2 to 3 instead of a second row appearing.
        Dialog again = chooseProduct(buy, 0);
        find(again.getWindow().getDecorView(), "大杯"::equals).performClick();
        waitFor(() -> "￥21.00".equals(text(again.getWindow().getDecorView(), R.id.tv_new_price)));
        again.findViewById(R.id.btn_add_cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<ShoppingCartEntity> cart = ShoppingCartDao.INSTANCE.queryAll();
        assertEquals(1, cart.size());
        assertEquals("k100103", cart.get(0).sku_id);
        assertEquals(3, cart.get(0).product_count);
        // The spec string joins the chosen options with a slash.
        assertEquals("大杯/热", cart.get(0).product_specs);
        assertEquals(21f, cart.get(0).product_unit_price, 0);
        assertEquals("s1001", cart.get(0).shop_id);
        assertEquals("3", redDot.getText().toString());

        // The cart button leaves the shop for MainActivity with the go_to_cart action, finishing
        // the shop and clearing its active flag.
        buy.findViewById(R.id.moveView_cart).performClick();
        Intent next = shadowOf(buy).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("go_to_cart", next.getAction());
        assertTrue(buy.isFinishing());
        assertFalse(buy.isActive());
    }

    /**
     * Makes the sku request fail and checks that the loading dialog still closes.
     */
    @Test
    public void anUnreadableSkuAnswerEndsTheLoading() {
        ShopBuyActivity buy = openShop("s1001");
        // Reads the server's skus map through TestSupport.field so its entries can be swapped for
        // this test.
        Map<String, Object> skus = TestSupport.field(TestApp.server, "skus");
        // A copy made before clearing, so the finally block can put the original entries back.
        Map<String, Object> kept = new LinkedHashMap<>(skus);
        skus.clear();
        skus.put("broken", null); // the stand-in fails on it and answers 500 with no body
        try {
            synchronized (TestApp.server) { // holds the answer until the loading shows
                chooseProduct(buy, 0);
                // While the lock is held, the loading must already be up.
                assertTrue(LoadingProgressDialog.isShowing());
            }
            // Once the lock is released the failed answer goes through, and it alone must close
            // the loading.
            waitFor(() -> !LoadingProgressDialog.isShowing());
        } finally {
            // Restored even on failure so later tests see the normal skus.
            skus.clear();
            skus.putAll(kept);
        }
    }

    /**
     * Stores two shop banners, the first with a null image.
     */
    @Test
    public void aShopBannerTapOpensItsOwnLinkWhenAnEarlierOneHasNoImage() {
        BannerDao.INSTANCE.put(Arrays.asList(new BannerEntity(0, "shop", null, "a", "http://a/"),
                new BannerEntity(0, "shop", "b.png", "b", "http://b/")));
        ShopBuyActivity buy = openShop("s1001");
        ViewPager slides = (ViewPager) ((ViewGroup) buy.findViewById(R.id.banner)).getChildAt(0);
        // Only one slide is shown, so the imageless banner has been dropped.
        waitFor(() -> slides.getChildCount() == 1);
        slides.getChildAt(0).performClick();
        assertEquals("http://b/", shadowOf(buy).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void searchInTheShopListsTheMatchingProductsAndOpensTheChosenOnesChoice() {
        ShopBuyActivity buy = openShop("s1001");
        buy.findViewById(R.id.tv_search).performClick();
        ShopSearchProductActivity search = Robolectric.buildActivity(ShopSearchProductActivity.class,
                shadowOf(buy).getNextStartedActivity()).setup().get();
        TextView box = search.findViewById(R.id.et_search);
        RecyclerView found = search.findViewById(R.id.rv_search_product);
        // Typing is repeated on each round until more than one result shows, since the first
        // searches may run before the product data is ready.
        waitFor(() -> {
            box.setText("咖啡");
            shadowOf(Looper.getMainLooper()).idle();
            return found.getAdapter().getItemCount() > 1;
        });
        // The narrower term 拿 must then give exactly two rows, with 拿铁 first.
        box.setText("拿");
        waitFor(() -> found.getAdapter().getItemCount() == 2 && "拿铁".equals(text(found.getChildAt(0), R.id.tv_name_zh)));
        // Tapping a result opens the same product dialog the menu uses, found through
        // latestProductDialog.
        found.getChildAt(0).performClick();
        Dialog dialog = latestProductDialog();
        assertEquals("拿铁", text(dialog.getWindow().getDecorView(), R.id.tv_product_name));
    }

    /**
     * Opens a shop directly with its id and returns only once the right list has items and at
     * least one laid-out row, so callers can look up row 0 right away.
     */
    private static ShopBuyActivity openShop(String shopId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopBuyActivity.class).putExtra("shop_id", shopId);
        ShopBuyActivity buy = Robolectric.buildActivity(ShopBuyActivity.class, intent).setup().get();
        RecyclerView right = buy.findViewById(R.id.rv_right);
        waitFor(() -> right.getAdapter().getItemCount() > 0 && right.getChildCount() > 0);
        return buy;
    }

    /**
     * Taps the laid-out row at position and returns the product dialog it shows; a row not laid
     * out makes findViewByPosition return null and the click fails.
     */
    private static Dialog chooseProduct(ShopBuyActivity buy, int position) {
        ((RecyclerView) buy.findViewById(R.id.rv_right)).getLayoutManager().findViewByPosition(position).performClick();
        // Idling lets the dialog be shown before the list of shown dialogs is searched.
        shadowOf(Looper.getMainLooper()).idle();
        return latestProductDialog();
    }

    /**
     * Returns the last ProductDetailDialog that is still showing, so dialogs closed earlier in the
     * same test are passed over; it returns null when none shows.
     */
    private static Dialog latestProductDialog() {
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof ProductDetailDialog && shown.isShowing()) dialog = shown;
        }
        return dialog;
    }

    /** A picture of a QR code holding text, as the camera would see it. */
    private static String qrPicture(String text) throws Exception {
        // Encodes the text as a 240 by 240 module matrix, the same size as the image drawn from
        // it.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage picture = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            // Set modules become black (0) and the rest white (0xffffff), giving a plain two-tone
            // picture.
            for (int y = 0; y < 240; y++) picture.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
        }
        // Written to a temp file because the scanner is handed a path, which the method returns.
        File file = File.createTempFile("table-code", ".png");
        ImageIO.write(picture, "png", file);
        return file.getPath();
    }

}
