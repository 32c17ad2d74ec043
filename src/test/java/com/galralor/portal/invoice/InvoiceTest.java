/*
 * Drives the invoice screens in a Robolectric run. It logs a user in, opens MainActivity's Mine
 * tab, follows the invoice row into InvoiceManagerActivity, and then checks each of its two pager
 * tabs in turn. The helper finds the live fragment of a given type and asserts that tapping its
 * title row starts InvoiceRiseActivity. Started intents are taken off the shadow activity's queue
 * one at a time, so the checks must follow the order of the taps. The main looper is idled after
 * each tap so that posted work has run before views are read.
 */
package com.galralor.portal.invoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galralor.portal.R;
import com.galralor.portal.TestSupport;
import com.galralor.portal.ui.activity.MainActivity;
import com.galralor.portal.ui.activity.invoice.InvoiceManagerActivity;
import com.galralor.portal.ui.activity.invoice.InvoiceRiseActivity;
import com.galralor.portal.ui.fragment.invoice.LeftInvoiceFragment;
import com.galralor.portal.ui.fragment.invoice.RightInvoiceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Invoice management from the Mine tab: two tabs, the description, and the invoice title screen from both.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    @Test
    public void managerHasTwoTabsWithTheDescriptionAndBothOpenTheInvoiceTitle() {
        TestSupport.logIn("13908080021");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work MainActivity posted while being set up, so the tab click below
        // finds the Mine page's views.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rb_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_invoice_manager).performClick();
        // getNextStartedActivity removes the intent from the queue, so the helper's later check
        // sees only activities started by its own tap.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InvoiceManagerActivity.class.getName(), next.getComponent().getClassName());
        // Building the manager from the captured intent carries over whatever action and extras
        // the Mine row put in it.
        InvoiceManagerActivity manager = Robolectric.buildActivity(InvoiceManagerActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = manager.findViewById(R.id.tab_invoice);
        assertEquals(2, tabs.getTabCount());
        assertEquals("纸质发票", tabs.getTabAt(0).getText().toString());
        assertEquals("电子发票", tabs.getTabAt(1).getText().toString());
        // The first tab's page is the one shown when the manager opens, so no tab selection is
        // needed before this check.
        riseOpensTheTitleScreen(manager, LeftInvoiceFragment.class);
        // A tab closed while detached, before its view was ever made, has nothing to unbind.
        LeftInvoiceFragment unseen = new LeftInvoiceFragment();
        // Adding and detaching in one synchronous transaction means the fragment never creates its
        // view, and removing it afterwards runs its teardown with no view at all.
        manager.getSupportFragmentManager().beginTransaction().add(unseen, "unseen").detach(unseen).commitNow();
        manager.getSupportFragmentManager().beginTransaction().remove(unseen).commitNow();

        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Checking the pager's current item ties the tab selection to the page actually shown, and
        // the right-hand page is read only after that.
        assertEquals(1, ((ViewPager) manager.findViewById(R.id.vp_invoice)).getCurrentItem());
        View right = riseOpensTheTitleScreen(manager, RightInvoiceFragment.class);
        assertEquals("电子发票与资质发票具有同等法律效力，可支持报销入账。推荐开具电子发票",
                ((TextView) right.findViewById(R.id.tv_des)).getText().toString());

        Activity rise = Robolectric.buildActivity(InvoiceRiseActivity.class).setup().get();
        // Walks from the content root to its first child, then to that child's first child, which
        // is the title bar; the title text is the bar's second child. This depends on the exact
        // nesting of the layout.
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) rise.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("发票抬头", ((TextView) bar.getChildAt(1)).getText().toString());
    }

    /** Taps the invoice title row of the shown tab of type; checks it opens InvoiceRiseActivity. */
    private static View riseOpensTheTitleScreen(InvoiceManagerActivity manager, Class<? extends Fragment> type) {
        // If several fragments match, the last one listed wins; if none match, page stays null and
        // the visibility check throws.
        View page = null;
        for (Fragment f : manager.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) page = f.getView();
        assertEquals(View.VISIBLE, page.getVisibility());
        page.findViewById(R.id.ll_invoice_rise).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(InvoiceRiseActivity.class.getName(),
                shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
        return page;
    }
}
