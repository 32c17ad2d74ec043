/*
 * Tests login, registration, QQ and WeChat login with phone binding, the members' agreement page
 * and session expiry by driving real activities under Robolectric against the test server. Codes
 * the server issues are read back with lastCode. Most tests begin with openLogin, which reaches
 * LoginActivity through MainActivity and keeps that MainActivity in the main field, so later
 * checks can confirm it stays open once login ends. Server state is prepared directly with post,
 * and results are read from snackbars, toasts, started intents, SPreferHelper and UserDao. Answers
 * come asynchronously, so checks sit inside waitFor or follow snack, which idles the looper first.
 */
package com.galralor.portal.user;

import static com.galralor.portal.TestSupport.click;
import static com.galralor.portal.TestSupport.post;
import static com.galralor.portal.TestSupport.type;
import static com.galralor.portal.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.galralor.portal.R;
import com.galralor.portal.TestApp;
import com.galralor.portal.TestSupport;
import com.galralor.portal.application.API;
import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.db.UserEntity;
import com.galralor.portal.db.util.UserDao;
import com.galralor.portal.eventbus.EventAction;
import com.galralor.portal.ui.activity.MainActivity;
import com.galralor.portal.ui.activity.user.BindPhoneActivity;
import com.galralor.portal.ui.activity.user.LoginActivity;
import com.galralor.portal.ui.dialog.LoadingProgressDialog;
import com.galralor.portal.webview.X5CommWebViewActivity;
import com.galralor.portal.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The account screens from the main screen's "mine" tab: code, login, register, QQ/WeChat login with phone binding,
 * the members' clause, and session expiry.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Set by openLogin or by the expiry test; assertLoggedIn and the binding test read it, so one
     * of those must run first.
     */
    private MainActivity main;

    /**
     * Checks an empty phone, then a 10-digit one, and only the valid 11-digit phone reaches the
     * server.
     */
    @Test
    public void getCodeChecksThePhoneCountsDownAndShowsTheServersAnswer() {
        LoginActivity login = openLogin();
        TextView button = login.findViewById(R.id.tv_get_verification_code);
        click(login, R.id.tv_get_verification_code);
        assertEquals("手机号码不能为空", snack(login));
        type(login, R.id.et_phoneNum, "1370003001");
        click(login, R.id.tv_get_verification_code);
        assertEquals("手机号码格式错误", snack(login));
        // A refused phone leaves the button at its starting text, with no countdown begun.
        assertEquals("获取验证码", button.getText().toString());

        type(login, R.id.et_phoneNum, "13700030001");
        click(login, R.id.tv_get_verification_code);
        waitFor(() -> "验证码已下发".equals(snack(login)));
        assertNotNull(TestApp.server.lastCode("13700030001"));
        // After a code is sent, the button shows a seconds countdown and stops taking clicks.
        assertTrue(button.getText().toString().matches("\\d+S后重新获取"));
        assertFalse(button.isClickable());
        // A further click during the countdown ends with the too-frequent message.
        click(login, R.id.tv_get_verification_code);
        waitFor(() -> "验证码获取过于频繁,请稍后重试".equals(snack(login)));
    }

    @Test
    public void logInWithPhoneAndCodeStoresTheUserAndOpensMain() {
        String phone = "13700030002";
        // Registers the phone on the server first, so the screen logs in an existing account
        // instead of making one.
        post("user/getValidateCode", "phone", phone);
        post("user/validateCodeRegister", "phone", phone, "validateCode", TestApp.server.lastCode(phone));
        LoginActivity login = openLogin();
        click(login, R.id.btn_login);
        assertEquals("手机号及验证码不能为空", snack(login));

        wrongCodeRefusedThenTheCodeLogsIn(login, phone);
    }

    @Test
    public void registerWithPhoneAndCodeMakesTheAccountAndOpensMain() {
        String phone = "13700030003";
        LoginActivity login = openLogin();
        wrongCodeRefusedThenTheCodeLogsIn(login, phone);
        // After the screen's login, the server's existence check for the new phone answers with
        // 1002.
        assertTrue(post("user/checkUserExistByPhone", "phone", phone).contains("1002"));
    }

    /**
     * With neither app installed, each button reports the missing app; the WeChat answer is then
     * delivered by hand.
     */
    @Test
    public void qqAndWechatRunTheirSdkStepAndAnUnboundOpenidOpensBindPhone() {
        LoginActivity login = openLogin();
        click(login, R.id.iv_weixin);
        assertEquals("请安装微信app", ShadowToast.getTextOfLatestToast());
        click(login, R.id.iv_qq);
        assertEquals("QQ登录失败：未安装QQ", ShadowToast.getTextOfLatestToast());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.openId = "i3-wx-unbound";
        resp.code = "auth-code";
        Bundle bundle = new Bundle();
        // The response is written into a Bundle so it travels as the extras of the answer intent.
        resp.toBundle(bundle);
        // The answer as the WeChat app sends it: the served SDK's handleIntent checks the token and the checksum.
        String content = "weixin://sendresp?appid=" + com.galralor.portal.application.MyConstants.WX_APP_ID;
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent answer = new Intent().putExtras(bundle).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
        // Building WXEntryActivity with that intent hands the answer to the app; for an unbound
        // openid, login then starts BindPhoneActivity with the openid and platform.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent bind = shadowOf(login).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("i3-wx-unbound", bind.getStringExtra("openid"));
        assertEquals("wechat", bind.getStringExtra("platform"));

        // A loading closed at once, before its posted show has made the dialog, does not stay up.
        shadowOf(Looper.getMainLooper()).idle();
        // No loading fragment is left over from the WeChat step.
        assertNull(login.getSupportFragmentManager().findFragmentByTag("loading"));
        LoadingProgressDialog.showLoading(login.getSupportFragmentManager());
        LoadingProgressDialog.dismissLoad();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing before the posted show has run must still leave no fragment once the looper
        // is idle.
        assertNull(login.getSupportFragmentManager().findFragmentByTag("loading"));
    }

    /**
     * Binds the openid on the server first, then posts the QQ login event with that openid to log
     * straight in.
     */
    @Test
    public void aBoundOpenidLogsInThroughThirdLogin() {
        String phone = "13700030004";
        bindOnServer(phone, "i3-qq-bound");
        LoginActivity login = openLogin();
        EventBus.getDefault().post(new EventAction<>("{\"openid\":\"i3-qq-bound\"}", EventAction.ACTION_QQ_LOGIN));
        assertLoggedIn(login, phone);
        assertEquals("i3-qq-bound", UserDao.INSTANCE.queryByUserId(SPreferHelper.getInstance().getUserId()).qqOpenid);
    }

    /**
     * A new openid leads to BindPhoneActivity; binding it with a fresh code must log in, record
     * the openid on the user and finish both screens.
     */
    @Test
    public void bindPhoneBindsTheOpenidAndLogsIn() {
        String phone = "13700030005";
        LoginActivity login = openLogin();
        EventBus.getDefault().post(new EventAction<>("{\"openid\":\"i3-qq-new\"}", EventAction.ACTION_QQ_LOGIN));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(bind, R.id.et_phoneNum, phone);
        click(bind, R.id.btn_getVerificationCode);
        waitFor(() -> "验证码已下发".equals(snack(bind)));
        assertTrue(((TextView) bind.findViewById(R.id.btn_getVerificationCode)).getText().toString().endsWith("S后重新获取"));
        type(bind, R.id.et_verificationCode, TestApp.server.lastCode(phone));
        click(bind, R.id.btn_login);

        waitFor(() -> SPreferHelper.getInstance().getUserIsLogged());
        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        // Both the binding and login screens finish, while the main screen under them stays.
        assertTrue(bind.isFinishing() && login.isFinishing());
        assertFalse(main.isFinishing());
        UserEntity user = UserDao.INSTANCE.queryByUserId(SPreferHelper.getInstance().getUserId());
        assertEquals(phone, user.phone);
        assertEquals("i3-qq-new", user.qqOpenid);
        assertTrue(post("user/checkOpenidExist", "openId", "i3-qq-new", "platform", "qq").contains("1002"));
    }

    /**
     * Checks the offline message on login, then starts a code request and destroys the screen
     * before that request can fail.
     */
    @Test
    public void bindPhoneWithoutTheServerSaysSoAndALateFailedCodeRequestAfterLeavingIsHarmless() {
        ActivityController<BindPhoneActivity> controller = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("openid", "i3-qq-off")
                        .putExtra("platform", "qq")).setup();
        BindPhoneActivity bind = controller.get();
        TestSupport.offline();
        type(bind, R.id.et_phoneNum, "13700030007");
        type(bind, R.id.et_verificationCode, "123456");
        click(bind, R.id.btn_login);
        waitFor(() -> "网络繁忙，请稍后再试".equals(snack(bind)));

        bind.findViewById(R.id.btn_getVerificationCode).performClick();
        controller.pause().stop().destroy();
        // Waits a full second so the failed answer arrives after destroy; the test passes if
        // nothing throws in that time.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * The phone is already bound to another QQ openid, so binding a third one must show the bound
     * dialog and leave the user logged out.
     */
    @Test
    public void aPhoneBoundOnThatPlatformShowsTheBoundDialog() {
        String phone = "13700030006";
        bindOnServer(phone, "i3-qq-other");
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("openid", "i3-qq-third")
                .putExtra("platform", "qq")).setup().get();
        type(bind, R.id.et_phoneNum, phone);
        type(bind, R.id.et_verificationCode, "123456");
        click(bind, R.id.btn_login);
        waitFor(() -> bind.getSupportFragmentManager().findFragmentByTag("openid_is_bound") != null);
        assertEquals("该QQ号已被其他账号绑定", ShadowToast.getTextOfLatestToast());
        assertFalse(SPreferHelper.getInstance().getUserIsLogged());
    }

    /**
     * The clause opens the web page at the agreement URL, and the page loads that same URL.
     */
    @Test
    public void membersClauseOpensTheAgreementPage() {
        LoginActivity login = openLogin();
        click(login, R.id.tv_register_members_clause);
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(X5CommWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(API.getUrl("agreement/memberAgreement"), web.getStringExtra("url"));
        X5CommWebViewActivity page = Robolectric.buildActivity(X5CommWebViewActivity.class, web).setup().get();
        assertEquals(web.getStringExtra("url"), ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.x5WebView)).getUrl());
        assertTrue(post("agreement/memberAgreement").contains("会员服务协议"));
    }

    /**
     * Logs in locally, then logs the same phone in again directly on the server, outside the app.
     */
    @Test
    public void anAnswer10002ClearsTheLoggedFlagAndOpensLoginOverMain() {
        String phone = "13700030007";
        TestSupport.logIn(phone);
        post("user/getValidateCode", "phone", phone);
        post("user/validateCodeLogin", "phone", phone, "validateCode", TestApp.server.lastCode(phone));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The order tab's request is the one that meets the expired session.
        click(main, R.id.rb_order);
        // The login screen is started from the application context, not from main, so the
        // application is checked for it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SPreferHelper.getInstance().getUserIsLogged());
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        // Login opens over the main screen, which stays.
        assertFalse(main.isFinishing());
    }

    /** The way a user reaches the login screen: the main screen's "mine" tab, then the login prompt. */
    private LoginActivity openLogin() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rb_mine);
        click(main, R.id.tv_nickname);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Requests a code through the screen and returns the one the server recorded for that phone.
     */
    private static String codeFor(LoginActivity login, String phone) {
        type(login, R.id.et_phoneNum, phone);
        click(login, R.id.tv_get_verification_code);
        waitFor(() -> "验证码已下发".equals(snack(login)));
        return TestApp.server.lastCode(phone);
    }

    /** Gets a code for phone: a wrong one is refused and leaves the user logged out, then the code logs in. */
    private void wrongCodeRefusedThenTheCodeLogsIn(LoginActivity login, String phone) {
        String code = codeFor(login, phone);
        // Changes only the sixth character of the code, making 123450 into 123451 and 123457 into
        // 123450, so the code is wrong yet keeps its length.
        type(login, R.id.et_verification_code, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        click(login, R.id.btn_login);
        waitFor(() -> "无效的验证码".equals(snack(login)));
        assertFalse(SPreferHelper.getInstance().getUserIsLogged());

        type(login, R.id.et_verification_code, code);
        click(login, R.id.btn_login);
        assertLoggedIn(login, phone);
    }

    /**
     * Waits for the logged flag, then checks the switch to MainActivity and that the phone, token
     * and stored user all match.
     */
    private void assertLoggedIn(LoginActivity login, String phone) {
        waitFor(() -> SPreferHelper.getInstance().getUserIsLogged());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertFalse(main.isFinishing());
        assertEquals(phone, SPreferHelper.getInstance().getPhone());
        assertFalse(SPreferHelper.getInstance().getUserToken().isEmpty());
        assertEquals(phone, UserDao.INSTANCE.queryByUserId(SPreferHelper.getInstance().getUserId()).phone);
    }

    /**
     * Gets a fresh code on the server and binds openid to the phone as a QQ login from Android,
     * with no screens involved.
     */
    private static void bindOnServer(String phone, String openid) {
        post("user/getValidateCode", "phone", phone);
        post("user/bindOpenId", "phone", phone, "validateCode", TestApp.server.lastCode(phone), "openId", openid,
                "openIdPlatform", "qq", "loginPlatform", "android");
    }

    /** The text of the newest snackbar on the screen. */
    private static String snack(Activity activity) {
        // Idling 300 ms lets a snackbar posted by the last action show before its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return TestSupport.snackbar(activity.getWindow().getDecorView());
    }
}
