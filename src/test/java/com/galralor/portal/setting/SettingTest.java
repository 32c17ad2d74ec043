/*
 * Exercises the settings, change-phone, email, about and test-keyboard screens under Robolectric.
 * Screens are reached by clicking a row and building the activity from the Intent that click
 * started (open). Async outcomes are awaited with waitFor, and snackbar messages are found by
 * idling the main looper and reading every visible text under the coordinator layout (snack and
 * texts). Phone changes are checked in the app's preferences, in its user database and on the
 * server through TestSupport.post.
 */
package com.galralor.portal.setting;

import static com.galralor.portal.TestSupport.click;
import static com.galralor.portal.TestSupport.text;
import static com.galralor.portal.TestSupport.type;
import static com.galralor.portal.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galralor.portal.R;
import com.galralor.portal.TestApp;
import com.galralor.portal.TestSupport;
import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.db.util.UserDao;
import com.galralor.portal.test.TestKeyBoard;
import com.galralor.portal.ui.activity.personal.PersonalDetailActivity;
import com.galralor.portal.ui.activity.setting.AboutGalraLorActivity;
import com.galralor.portal.ui.activity.setting.ChangePhoneActivity;
import com.galralor.portal.ui.activity.setting.SetEmailActivity;
import com.galralor.portal.ui.activity.setting.SettingActivity;
import com.galralor.portal.ui.widget.PasswordEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings and its rows, changing the phone number, the email screen, the test keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void settingsRowsOpenChangePhoneWithTheStoredPhoneEmailAndAbout() {
        TestSupport.logIn("13600090001");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // The tip embeds the number of the logged-in account.
        ChangePhoneActivity change = open(setting, R.id.ll_bind_phone, ChangePhoneActivity.class);
        assertEquals("您现绑定的手机号为：13600090001，更换以后此号将作废",
                ((TextView) change.findViewById(R.id.tv_bind_phone_tips)).getText().toString());

        SetEmailActivity email = open(setting, R.id.ll_bind_email, SetEmailActivity.class);
        // Submitting the untouched email form neither closes the screen nor opens another one.
        click(email, R.id.submit);
        assertFalse(email.isFinishing());
        assertNull(shadowOf(email).getNextStartedActivity());
        click(email, R.id.back);
        assertTrue(email.isFinishing());

        AboutGalraLorActivity about = open(setting, R.id.ll_about, AboutGalraLorActivity.class);
        // The about screen must show the app name in one of its visible texts.
        assertTrue(texts(about.getWindow().getDecorView()).contains(about.getString(R.string.app_name)));

        // back finishes the settings screen itself.
        click(setting, R.id.back);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void changePhoneSendsTheCodeToTheNewNumberChangesItAndHandsItBackToPersonalDetails() {
        TestSupport.logIn("13600090002");
        PersonalDetailActivity personal = Robolectric.buildActivity(PersonalDetailActivity.class).setup().get();
        click(personal, R.id.ll_bind_phone);
        // The request Intent is kept so the change screen's result can be delivered back to
        // PersonalDetailActivity later.
        Intent request = shadowOf(personal).getNextStartedActivity();
        ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class, request).setup().get();

        type(change, R.id.et_phoneNum, "13600090003");
        click(change, R.id.tv_get_verification_code);
        // The code request succeeds first; the button then turns into a countdown ending in
        // S后重新获取.
        waitFor(() -> snack(change, "验证码已下发"));
        TextView button = change.findViewById(R.id.tv_get_verification_code);
        waitFor(() -> button.getText().toString().endsWith("S后重新获取"));
        // lastCode reads the code the server issued for the new number, so the submit carries a
        // valid code.
        type(change, R.id.et_verificationCode, TestApp.server.lastCode("13600090003"));
        click(change, R.id.submit);
        waitFor(change::isFinishing);

        // On success the change screen returns RESULT_OK with the new number in the phone extra.
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        Intent result = shadowOf(change).getResultIntent();
        assertEquals("13600090003", result.getStringExtra("phone"));
        // After the result is delivered, the new number is in preferences, in the user row of the
        // local database and on screen formatted as +86 136-0009-0003.
        shadowOf(personal).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals("13600090003", SPreferHelper.getInstance().getPhone());
        assertEquals("13600090003", UserDao.INSTANCE.queryByUserId(SPreferHelper.getInstance().getUserId()).phone);
        assertEquals("+86 136-0009-0003", ((TextView) personal.findViewById(R.id.tv_phone)).getText().toString());
        // The server's existence check now answers with 1002 for the new number and 1001 for the
        // old one, so the change reached the server as well.
        assertTrue(TestSupport.post("user/checkUserExistByPhone", "phone", "13600090003").contains("1002"));
        assertTrue(TestSupport.post("user/checkUserExistByPhone", "phone", "13600090002").contains("1001"));
    }

    @Test
    public void changePhoneRefusesTheCurrentOrAUsedNumberAndAWrongCode() {
        // 05 is logged in first so another account owns it; 04 is logged in last and is the
        // current account.
        TestSupport.logIn("13600090005");
        TestSupport.logIn("13600090004");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ChangePhoneActivity change = open(setting, R.id.ll_bind_phone, ChangePhoneActivity.class);

        type(change, R.id.et_phoneNum, "13600090004");
        click(change, R.id.tv_get_verification_code);
        // The current number is rejected with no waiting: the snackbar is already there after the
        // click.
        assertTrue(snack(change, "当前正在使用该手机号"));

        type(change, R.id.et_phoneNum, "13600090005");
        String before = TestApp.server.lastCode("13600090005");
        click(change, R.id.tv_get_verification_code);
        waitFor(() -> snack(change, "该手机号已被其他账号绑定"));
        // No new code was issued for a number bound elsewhere, and the button returns to its retry
        // label.
        assertEquals(before, TestApp.server.lastCode("13600090005"));
        assertEquals("重新获取验证码", text(change, R.id.tv_get_verification_code));

        // A real code is fetched straight from the server so the submit below fails because the
        // number is bound elsewhere, not because of the code.
        TestSupport.post("user/getValidateCode", "phone", "13600090005");
        type(change, R.id.et_verificationCode, TestApp.server.lastCode("13600090005"));
        click(change, R.id.submit);
        waitFor(() -> snack(change, "修改失败"));

        type(change, R.id.et_phoneNum, "13600090006");
        TestSupport.post("user/getValidateCode", "phone", "13600090006");
        String code = TestApp.server.lastCode("13600090006");
        // Picks a code that differs from the issued one, so the only fault is the code: 111111 if
        // the real code is 000000, else 000000.
        type(change, R.id.et_verificationCode, code.equals("000000") ? "111111" : "000000");
        click(change, R.id.submit);
        waitFor(() -> snack(change, "验证码错误"));
        assertFalse(change.isFinishing());
        // After all three refusals the account keeps 04, and the server's check for 06 still
        // answers 1001.
        assertEquals("13600090004", SPreferHelper.getInstance().getPhone());
        assertTrue(TestSupport.post("user/checkUserExistByPhone", "phone", "13600090006").contains("1001"));
    }

    @Test
    public void testKeyboardDigitsFillTheFieldDeleteRemovesAndSixDigitsReportThePassword() {
        TestKeyBoard screen = Robolectric.buildActivity(TestKeyBoard.class, new Intent().setClassName(
                "com.galralor.portal", "com.galralor.portal.test.TestKeyBoard")).setup().get();
        PasswordEditText field = screen.findViewById(R.id.et_password_pay);
        ViewGroup keyboard = screen.findViewById(R.id.ck_dialog_pay_keyboard);
        // 1, 2, 9, then delete removes the 9; 3, 4 and 5 give 12345, five digits, and nothing is
        // shown yet.
        for (String key : new String[]{"1", "2", "9", "删除", "3", "4", "5"}) key(keyboard, key);
        assertEquals("12345", field.getText().toString());
        assertNull(ShadowToast.getLatestToast());
        // The sixth digit completes the password and the screen shows it in a toast.
        key(keyboard, "0");
        assertEquals("123450", field.getText().toString());
        assertEquals("123450", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks the row, checks which screen its Intent targets and builds that screen from the
     * Intent.
     */
    private static <T extends Activity> T open(Activity from, int row, Class<T> cls) {
        click(from, row);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * Clicks every key whose label equals key, across all rows; each row's children are cast to
     * TextView, so every key must be one.
     */
    private static void key(ViewGroup keyboard, String key) {
        for (int r = 0; r < keyboard.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) keyboard.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                if (((TextView) row.getChildAt(i)).getText().toString().equals(key)) row.getChildAt(i).performClick();
            }
        }
    }

    /**
     * Idles the main looper first so a posted snackbar is attached before the texts are read;
     * inside waitFor it keeps returning false until the message appears.
     */
    private static boolean snack(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        return texts(activity.findViewById(R.id.mCoordinatorLayout)).contains(text);
    }

    /** The texts of the visible TextViews under view, one a line. */
    static String texts(View view) {
        // Depth-first: a visible TextView adds its text and a newline, then a ViewGroup recurses
        // into its children, so two visible labels A and B give "A\nB\n". Visibility is checked
        // only on each view itself, so a visible TextView under a GONE parent is still collected.
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
