/*
 * Tests the My chain screen and the pay password flows against the test backend, reached through
 * TestSupport.post and TestApp.server. Each test logs in its own user and reaches
 * PrivateChainActivity through MainActivity's Mine tab. It then uses passwordRow, whose returned
 * screen class shows whether the user already has a pay password. confirm fills the three fields
 * and taps confirm. Results are read from snackbars, toasts and isFinishing, each awaited with
 * waitFor because the screens answer only after the backend replies.
 */
package com.galralor.portal.mychain;

import static com.galralor.portal.TestSupport.text;
import static com.galralor.portal.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galralor.portal.R;
import com.galralor.portal.TestApp;
import com.galralor.portal.TestSupport;
import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.ui.activity.MainActivity;
import com.galralor.portal.ui.activity.mychain.PrivateChainActivity;
import com.galralor.portal.ui.activity.mychain.PrivatePayPasswordActivity;
import com.galralor.portal.ui.activity.mychain.TipsPasswordWasSettingActivity;
import com.galralor.portal.ui.dialog.EntryPayPasswordDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/**
 * My chain from the Mine tab: the diamond balance, and the pay password set, refused and reset.
 */
@RunWith(RobolectricTestRunner.class)
public class MyChainTest {

    @Test
    public void myChainShowsTheDiamondsAndLeadsToSetOrToTheTips() throws Exception {
        TestSupport.logIn("13800000000");
        PrivateChainActivity chain = myChain();
        // The expected text is the backend balance normalized by BigDecimal: "12.50" becomes
        // "12.5", and "100.00" becomes "100" rather than "1E+2". The screen matches only if it
        // drops trailing zeros the same way.
        String diamonds = new BigDecimal(new JSONObject(TestSupport.post("user/getUserDiamond", "uid",
                SPreferHelper.getInstance().getUserId())).optString("data"))
                .stripTrailingZeros().toPlainString();
        TextView balance = chain.findViewById(R.id.tv_diamond_remaining);
        waitFor(() -> diamonds.equals(balance.getText().toString()));
        // The assertion expects this account to already have a pay password, so the row leads to
        // the tips screen.
        assertEquals(TipsPasswordWasSettingActivity.class, passwordRow(chain).getClass());

        TestSupport.logIn("13908080001");
        // A fresh MainActivity is built after the second login; the new user has no password, so
        // the row opens the set screen.
        assertEquals(PrivatePayPasswordActivity.class, passwordRow(myChain()).getClass());
    }

    @Test
    public void setPasswordWithTheCodeThenTheRowLeadsToTheTips() {
        TestSupport.logIn("13908080002");
        PrivateChainActivity chain = myChain();
        Activity set = passwordRow(chain);
        // The shown number keeps the first three and last four digits and masks the middle four.
        assertEquals("您绑定的手机号为：139****0002", text(set, R.id.tv_phone_ciphertext));
        TextView getCode = set.findViewById(R.id.tv_get_verification_code);
        getCode.performClick();
        waitFor(() -> "验证码已发送".equals(snackbar(set)));
        // After a send, the button shows a one- or two-digit seconds countdown and stays
        // unclickable until it ends.
        assertTrue(getCode.getText().toString().matches("\\d{1,2}S后重新获取"));
        assertFalse(getCode.isClickable());

        // lastCode returns the most recent verification code the test server issued for that phone
        // number.
        confirm(set, "123456", "123456", TestApp.server.lastCode("13908080002"));
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(set.isFinishing());
        // The same chain screen is reused: passwordRow clears old starts, and the row asks again,
        // so it now opens the tips screen.
        assertEquals(TipsPasswordWasSettingActivity.class, passwordRow(chain).getClass());
    }

    @Test
    public void setPasswordRefusesAShortOneAMismatchNoCodeAWrongCodeAndOneAlreadySet() {
        TestSupport.logIn("13908080003");
        Activity set = passwordRow(myChain());
        set.findViewById(R.id.tv_get_verification_code).performClick();
        waitFor(() -> "验证码已发送".equals(snackbar(set)));
        String code = TestApp.server.lastCode("13908080003");
        // Each row holds the password, the confirmation, the code and the expected snackbar. The
        // wrong code is picked to differ from the real one: if the real code is "000000" the row
        // sends "111111", otherwise "000000".
        String[][] refused = {{"12345", "12345", code, "请输入6位数字密码"},
                {"123456", "123457", code, "确认密码不一致"}, {"123456", "123456", "", "请输入验证码"},
                {"123456", "123456", code.equals("000000") ? "111111" : "000000", "验证码错误"}};
        for (String[] r : refused) {
            confirm(set, r[0], r[1], r[2]);
            // r is fresh on each pass of the loop, so the lambda sees the row it was made in.
            waitFor(() -> r[3].equals(snackbar(set)));
        }
        // None of the four refusals closes the screen, so the same screen and code can still set
        // the password below.
        assertFalse(set.isFinishing());

        // The order screen opens the set screen with "setting"; a password set meanwhile sends it to the tips.
        Activity again = Robolectric.buildActivity(PrivatePayPasswordActivity.class,
                new Intent().setAction("setting")).setup().get();
        // The password is set with the real code while again is already open, so again now submits
        // for a user who has a password.
        confirm(set, "123456", "123456", code);
        waitFor(set::isFinishing);
        // The assertion expects again to finish and start the tips screen rather than show a
        // refusal.
        confirm(again, "654321", "654321", "123456");
        waitFor(again::isFinishing);
        assertEquals(TipsPasswordWasSettingActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetFromTheTipsAndFromTheForgotLinkOfThePayDialog() {
        TestSupport.logIn("13908080004");
        String uid = SPreferHelper.getInstance().getUserId();
        // A "resetting" screen for a user with no password yet is expected to refuse with a
        // snackbar, even with a valid code.
        Activity notSet = Robolectric.buildActivity(PrivatePayPasswordActivity.class,
                new Intent().setAction("resetting")).setup().get();
        notSet.findViewById(R.id.tv_get_verification_code).performClick();
        waitFor(() -> "验证码已发送".equals(snackbar(notSet)));
        confirm(notSet, "123456", "123456", TestApp.server.lastCode("13908080004"));
        waitFor(() -> "未设置支付密码，请先设置密码".equals(snackbar(notSet)));

        // The password is set straight through the backend with the code already sent, so the row
        // below opens the tips screen.
        TestSupport.post("paymentpwd/setPwd", "uid", uid, "pwd", "111111", "againPwd", "111111",
                "code", TestApp.server.lastCode("13908080004"));
        Activity tips = passwordRow(myChain());
        tips.findViewById(R.id.btn_goto_reset_password).performClick();
        // The reset button closes the tips screen as well as starting the next one.
        assertTrue(tips.isFinishing());
        Activity reset = follow(tips);
        assertEquals("重置密码", titleOf(reset));
        reset.findViewById(R.id.tv_get_verification_code).performClick();
        waitFor(() -> "验证码已发送".equals(snackbar(reset)));
        String code = TestApp.server.lastCode("13908080004");
        // A wrong code is tried first, picked as at the refusals above, and it must leave the
        // screen open for the right code.
        confirm(reset, "222222", "222222", code.equals("000000") ? "111111" : "000000");
        waitFor(() -> "验证码错误".equals(snackbar(reset)));
        confirm(reset, "222222", "222222", code);
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reset.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onEntryComplete is overridden with an empty body because only the forgot link is tapped
        // here.
        new EntryPayPasswordDialog(main) {
            @Override
            public void onEntryComplete(String password) {
            }
        }.show();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_forget_password).performClick();
        Intent forgot = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivatePayPasswordActivity.class.getName(), forgot.getComponent().getClassName());
        assertEquals("resetting", forgot.getAction());
    }

    /** From the main screen's Mine tab to My chain. */
    private static PrivateChainActivity myChain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rb_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_my_chain).performClick();
        return (PrivateChainActivity) follow(main);
    }

    /** Taps the pay password row and opens the screen it leads to once the backend has answered. */
    private static Activity passwordRow(PrivateChainActivity chain) {
        // Clearing the queue makes the wait below react only to a start caused by this tap, not to
        // one left from earlier.
        shadowOf(chain).clearNextStartedActivities();
        chain.findViewById(R.id.ll_pay_password).performClick();
        waitFor(() -> shadowOf(chain).peekNextStartedActivity() != null);
        return follow(chain);
    }

    private static Activity follow(Activity from) {
        // If nothing was started, next is null and the line below throws a NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // The started class is looked up by name and built with the same intent, so actions
            // such as "setting" or "resetting" reach the new screen.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
                    next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * All three fields are always overwritten, including with an empty code, so nothing from an
     * earlier attempt carries over.
     */
    private static void confirm(Activity set, String pwd, String again, String code) {
        ((EditText) set.findViewById(R.id.et_entry_password)).setText(pwd);
        ((EditText) set.findViewById(R.id.et_entry_password_again)).setText(again);
        ((EditText) set.findViewById(R.id.et_verification_code)).setText(code);
        set.findViewById(R.id.btn_confirm).performClick();
    }

    /** The text of the newest snackbar shown on the screen, or null. */
    private static String snackbar(Activity activity) {
        return TestSupport.snackbar(activity.findViewById(R.id.coordinatorLayout));
    }

    private static String titleOf(Activity activity) {
        // Climbs from the masked phone text view up two parents and takes the first child, which
        // is the title bar; its second child holds the title. This relies on that exact layout
        // nesting.
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.coordinatorLayout).findViewById(R.id.tv_phone_ciphertext)
                .getParent().getParent()).getChildAt(0);
        return ((TextView) bar.getChildAt(1)).getText().toString();
    }
}
