/*
 * Switches the bottom-bar tabs: a checked radio button is mapped to its index in TAB_IDS, and
 * showTab finds that tab's fragment by the tag "tab" plus the index. It creates the fragment only
 * the first time, then hides the previous fragment and shows the new one in one transaction.
 * current tracks the shown fragment between switches. A launching intent or a new intent with the
 * cart action checks the cart button, which runs through the same listener.
 */
package com.galralor.portal.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.galralor.portal.R;
import com.galralor.portal.ui.fragment.home.CartFragment;
import com.galralor.portal.ui.fragment.home.HomeFragment;
import com.galralor.portal.ui.fragment.home.MineFragment;
import com.galralor.portal.ui.fragment.home.OrderFragment;

/**
 * The main screen: four tabs (home, orders, cart, mine) switched by the bottom bar; each tab's fragment is added when
 * first shown and then shown or hidden. The action "go_to_cart" opens the cart tab.
 */
public class MainActivity extends BaseActivity {

    public static final String ACTION_GO_TO_CART = "go_to_cart";
    /**
     * The position in this array is the tab index used by newTab and by the tag; for example
     * rb_cart is at index 2, so it gets CartFragment with the tag "tab2".
     */
    private static final int[] TAB_IDS = {R.id.rb_home, R.id.rb_order, R.id.rb_cart, R.id.rb_mine};

    private RadioGroup rgTabs;
    private Fragment current;

    @Override
    protected int setLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        rgTabs = findViewById(R.id.rg_main_tabs);
        rgTabs.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < TAB_IDS.length; i++) {
                if (TAB_IDS[i] == checkedId) showTab(i);
            }
        });
        // The listener is registered first so that this check fires it and the first tab is shown;
        // in the other order, nothing would be shown at start.
        rgTabs.check(ACTION_GO_TO_CART.equals(getIntent().getAction()) ? R.id.rb_cart : R.id.rb_home);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest intent, so later reads of the action see this
        // one.
        setIntent(intent);
        // RadioGroup.check does nothing when the cart button is already checked, so an open cart
        // tab is left as it is.
        if (ACTION_GO_TO_CART.equals(intent.getAction())) rgTabs.check(R.id.rb_cart);
    }

    private void showTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        String tag = "tab" + index;
        // Looking up by tag reuses a fragment the manager already holds, including one it restored
        // itself, instead of adding a second copy.
        Fragment fragment = manager.findFragmentByTag(tag);
        FragmentTransaction transaction = manager.beginTransaction();
        // The comparison keeps the transaction from hiding the fragment it is about to show when
        // the same tab is picked again.
        if (current != null && current != fragment) transaction.hide(current);
        if (fragment == null) {
            fragment = newTab(index);
            transaction.add(R.id.fl_main_container, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        // The commit runs now, so the next findFragmentByTag already sees an added fragment;
        // allowing state loss stops it from throwing when it runs after the state was saved.
        transaction.commitNowAllowingStateLoss();
        current = fragment;
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 1:
                return new OrderFragment();
            case 2:
                return new CartFragment();
            case 3:
                return new MineFragment();
            // Index 0 and any index without its own case give the home fragment.
            default:
                return new HomeFragment();
        }
    }
}
