/*
 * Robolectric tests of addresses. One test adds an address from the Mine tab through
 * PersonalDetailActivity, AddressManageActivity and AddNewAddressActivity, then checks it in
 * AddressDao and in the list. Another covers the form's refusal messages, and a third covers
 * EntryAddressActivity's place search. Each screen is built from the intent its predecessor
 * recorded. Answers of EntryAddressActivity and of its city picker are handed back with
 * receiveResult instead of running those screens. Search answers are delivered by calling
 * onPoiSearched directly with a PoiResult built around a query taken from the screen's private
 * query field.
 */
package com.galralor.portal.personal;

import static com.galralor.portal.TestSupport.click;
import static com.galralor.portal.TestSupport.text;
import static com.galralor.portal.TestSupport.type;
import static com.galralor.portal.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.galralor.portal.R;
import com.galralor.portal.TestSupport;
import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.db.AddressEntity;
import com.galralor.portal.db.util.AddressDao;
import com.galralor.portal.map.MyLocation;
import com.galralor.portal.ui.activity.MainActivity;
import com.galralor.portal.ui.activity.personal.AddNewAddressActivity;
import com.galralor.portal.ui.activity.personal.AddressManageActivity;
import com.galralor.portal.ui.activity.personal.EntryAddressActivity;
import com.galralor.portal.ui.activity.personal.PersonalDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * Addresses from the personal screen. EntryAddressActivity's places come from AMap's servers, which can't be had: the
 * tests give the place as that screen returns it, and hand that screen AMap's answers themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Test
    public void anAddressFilledInIsSentStoredAndListed() {
        // A phone of its own for this test; its address list is expected to be empty below.
        TestSupport.logIn("13900000081");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rb_mine);
        click(main, R.id.ll_personalInfo);
        PersonalDetailActivity personal = Robolectric.buildActivity(PersonalDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        click(personal, R.id.ll_personal_address);
        ActivityController<AddressManageActivity> list = Robolectric.buildActivity(AddressManageActivity.class,
                shadowOf(personal).getNextStartedActivity()).setup();
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.tv_no_address).getVisibility());
        click(list.get(), R.id.btn_add_address);
        AddNewAddressActivity form = Robolectric.buildActivity(AddNewAddressActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        // The list is paused and stopped, as happens when the form covers it. Starting and
        // resuming it after the save is then what it goes through on returning.
        list.pause().stop();

        // The phone field arrives filled with the logged-in phone.
        assertEquals("13900000081", text(form, R.id.et_phone));
        type(form, R.id.et_name, "张三");
        click(form, R.id.rb_female);
        // Company and then home are ticked and the default box is clicked; the stored values
        // asserted below are label 1, sex 1 for the female choice, and defaultAddress 0.
        click(form, R.id.cb_label_company);
        click(form, R.id.cb_label_home);
        click(form, R.id.cb_become_default_address);
        pickPlace(form);
        // The place row shows the place's title and snippet on two lines.
        assertEquals("华侨城\n深南大道9009号", text(form, R.id.tv_address));
        type(form, R.id.et_detailed_address, "5号楼203室");
        click(form, R.id.btn_confirm);
        // Waiting for the form to finish covers the time the save takes.
        waitFor(form::isFinishing);

        List<AddressEntity> stored = AddressDao.INSTANCE.queryByUserId(SPreferHelper.getInstance().getUserId());
        assertEquals(1, stored.size());
        AddressEntity address = stored.get(0);
        assertTrue(address.addressId.startsWith("a"));
        assertEquals("张三", address.contactName);
        assertEquals(1, address.contactSex);
        // The stored address joins province, city and snippet (广东省 + 深圳市 + 深南大道9009号). The title
        // 华侨城 is not part of it.
        assertEquals("广东省深圳市深南大道9009号", address.contactAddress);
        assertEquals("5号楼203室", address.contactAddressNum);
        assertEquals(1, address.contactLabel);
        assertEquals(0, address.defaultAddress);

        list.start().resume();
        // Drains the main looper so work posted while resuming has run before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, list.get().findViewById(R.id.tv_no_address).getVisibility());
        RecyclerView rows = list.get().findViewById(R.id.rv_address);
        assertEquals(1, rows.getChildCount());
        // The contact line is the name and phone separated by two spaces. The address line is the
        // stored address, a space, and the door number.
        assertEquals("张三  13900000081", text(rows.getChildAt(0), R.id.tv_contact));
        assertEquals("广东省深圳市深南大道9009号 5号楼203室", text(rows.getChildAt(0), R.id.tv_address));
    }

    @Test
    public void emptyOrMalformedFieldsAreRefusedWithTheirMessagesAndNothingIsSent() {
        TestSupport.logIn("13900000082");
        // Built without an intent; the phone is still filled in from the login, which is why it is
        // cleared before the empty-phone check.
        AddNewAddressActivity form = Robolectric.buildActivity(AddNewAddressActivity.class).setup().get();
        // The checks run in order: name, phone, phone format, address. Each click shows the
        // message of the first one that fails, so each step fixes one more field.
        click(form, R.id.btn_confirm);
        assertEquals("姓名不能为空", snackbar(form));
        type(form, R.id.et_name, "张三");
        type(form, R.id.et_phone, "");
        click(form, R.id.btn_confirm);
        assertEquals("手机号码不能为空", snackbar(form));
        // Ten digits are refused as malformed; the eleven-digit 13800000000 passes.
        type(form, R.id.et_phone, "1380000000");
        click(form, R.id.btn_confirm);
        assertEquals("手机号码非法", snackbar(form));
        type(form, R.id.et_phone, "13800000000");
        // A door number alone is not enough; with no place picked, the address message still
        // shows.
        type(form, R.id.et_detailed_address, "5号楼203室");
        click(form, R.id.btn_confirm);
        assertEquals("请输入地址和门牌号", snackbar(form));

        // No refusal finishes the form or stores an address for the user.
        assertFalse(form.isFinishing());
        assertTrue(AddressDao.INSTANCE.queryByUserId(SPreferHelper.getInstance().getUserId()).isEmpty());
    }

    @Test
    public void placeSearchKeepsToTheChosenCityAndShowsOnlyTheNewestKeywordsAnswer() {
        EntryAddressActivity entry = Robolectric.buildActivity(EntryAddressActivity.class).setup().get();
        // No located city: every chosen city is searched in.
        chooseCity(entry, "北京市");
        type(entry, R.id.et_search_address, "小区");
        assertEquals("北京市", query(entry).getCity());
        // The query of the first keyword is kept. Typing again leaves a new query in the field, so
        // an answer carrying this one can be told apart from the current one.
        PoiSearch.Query older = query(entry);
        type(entry, R.id.et_search_address, "花园");
        RecyclerView list = entry.findViewById(R.id.XRecyclerView);
        // The item count before any answer; the checks below compare against it rather than
        // against zero.
        int empty = list.getAdapter().getItemCount();
        java.util.ArrayList<PoiItem> places = new java.util.ArrayList<>(List.of(
                new PoiItem("B0FFH", new LatLonPoint(39.9, 116.4), "小区一号", "")));
        // An answer carrying the older query: after the looper runs, the count is unchanged,
        // because the screen shows no rows for a superseded keyword.
        entry.onPoiSearched(PoiResult.createPagedResult(older, null, null, null, 10, 1, places), 1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(empty, list.getAdapter().getItemCount());
        // The same place answering the current query adds exactly one row.
        entry.onPoiSearched(PoiResult.createPagedResult(query(entry), null, null, null, 10, 1, places), 1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(empty + 1, list.getAdapter().getItemCount());

        // Located in 深圳市: another city, then the located one again, searches the located one.
        TestSupport.setField(MyLocation.getInstance(), "myCity", "深圳市");
        EntryAddressActivity located = Robolectric.buildActivity(EntryAddressActivity.class).setup().get();
        chooseCity(located, "北京市");
        // 深圳 is chosen without 市, yet the search below names 深圳市, the located city's full name.
        chooseCity(located, "深圳");
        type(located, R.id.et_search_address, "小区");
        assertEquals("深圳市", query(located).getCity());
    }

    /**
     * Clicks the city row and answers the picker it started with RESULT_OK and the city extra,
     * without building the picker screen.
     */
    private static void chooseCity(EntryAddressActivity entry, String city) {
        click(entry, R.id.tv_city);
        shadowOf(entry).receiveResult(shadowOf(entry).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("city", city));
    }

    private static PoiSearch.Query query(EntryAddressActivity entry) {
        // Reads the screen's private query field, the PoiSearch.Query its latest search was built
        // with.
        return TestSupport.field(entry, "query");
    }

    /** Taps the place row and gives the place back as EntryAddressActivity does when one of its rows is tapped. */
    private static void pickPlace(AddNewAddressActivity form) {
        click(form, R.id.tv_address);
        ShadowActivity.IntentForResult entry = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(EntryAddressActivity.class.getName(), entry.intent.getComponent().getClassName());
        PoiItem place = new PoiItem("B0FFG", new LatLonPoint(22.54, 113.98), "华侨城", "深南大道9009号");
        // Province and city are set because the stored address begins with them.
        place.setProvinceName("广东省");
        place.setCityName("深圳市");
        shadowOf(form).receiveResult(entry.intent, Activity.RESULT_OK, new Intent().putExtra("poi", place));
    }

    /** The text of the newest snackbar on the form. */
    private static String snackbar(Activity activity) {
        // Drains the main looper first so the snackbar the click posted is showing before its text
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return TestSupport.snackbar(activity.findViewById(R.id.coordinatorLayout));
    }
}
