/*
 * Shows two invoice pages in a ViewPager, and the tab strip takes its labels from TITLES through
 * getPageTitle. The adapter creates a page fragment only when the pager first needs that position;
 * FragmentPagerAdapter then keeps it in the fragment manager and reuses it.
 */
package com.galralor.portal.ui.activity.invoice;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.galralor.portal.R;
import com.galralor.portal.ui.activity.BaseActivity;
import com.galralor.portal.ui.fragment.invoice.LeftInvoiceFragment;
import com.galralor.portal.ui.fragment.invoice.RightInvoiceFragment;

/**
 * Invoice management: two tabs, LeftInvoiceFragment and RightInvoiceFragment.
 */
public class InvoiceManagerActivity extends BaseActivity {

    /**
     * The length of this array sets the page count; a third title would get RightInvoiceFragment,
     * since getItem splits only on position 0.
     */
    private static final String[] TITLES = {"纸质发票", "电子发票"};

    @Override
    protected int setLayout() {
        return R.layout.activity_invoice_manager;
    }

    @Override
    protected void init() {
        ViewPager viewPager = findViewById(R.id.vp_invoice);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 gets the left fragment, and every other position gets the right one.
                return position == 0 ? new LeftInvoiceFragment() : new RightInvoiceFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        TabLayout tabLayout = findViewById(R.id.tab_invoice);
        // Creates one tab per adapter page, labelled from getPageTitle, and keeps the tab
        // selection and the current page in step.
        tabLayout.setupWithViewPager(viewPager);
    }
}
