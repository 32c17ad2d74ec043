/*
 * Drives the help-and-feedback screens end to end under Robolectric against the test backend
 * TestApp.server. Each test logs in with its own phone number and reaches the help screen through
 * openHelp (main screen, Mine tab, help row). Each click is followed by reading the Intent it
 * started and building the target activity from that Intent with open, so the extras arrive as the
 * app sent them. Feedback tests compare the server's stored feedback list before and after
 * submitting, and the share test wraps the app's IWXAPI in a proxy to capture what reaches
 * sendReq.
 */
package com.galralor.portal.setting;

import static com.galralor.portal.TestSupport.click;
import static com.galralor.portal.TestSupport.text;
import static com.galralor.portal.TestSupport.waitFor;
import static com.galralor.portal.setting.SettingTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galralor.portal.R;
import com.galralor.portal.TestApp;
import com.galralor.portal.TestSupport;
import com.galralor.portal.application.API;
import com.galralor.portal.application.MyApplication;
import com.galralor.portal.ui.activity.MainActivity;
import com.galralor.portal.ui.activity.helpful.HelpfulAndFeedbackActivity;
import com.galralor.portal.ui.activity.helpful.UserFeedbackActivity;
import com.galralor.portal.ui.activity.setting.AboutGalraLorActivity;
import com.galralor.portal.ui.activity.version.VersionInfoActivity;
import com.galralor.portal.webview.X5CommWebViewActivity;
import com.galralor.portal.webview.X5Javascript;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.List;

import server.BackendServer;

/**
 * Help and feedback from the Mine tab: its rows, the feedback upload, the version check, the about screen; sharing a
 * web page to WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpFeedbackTest {

    @Test
    public void helpEntriesOpenFeedbackAboutPrivacyAndVersion() {
        // A distinct phone number per test keeps each test's account apart from the others on the
        // server.
        TestSupport.logIn("13600090011");
        HelpfulAndFeedbackActivity help = openHelp();
        // next only records the Intent and never starts its target, so the same help activity
        // serves all four checks.
        assertEquals(UserFeedbackActivity.class.getName(), next(help, R.id.tv_feedback).getComponent().getClassName());
        assertEquals(AboutGalraLorActivity.class.getName(), next(help, R.id.tv_about_xioahuangcang).getComponent().getClassName());
        Intent privacy = next(help, R.id.tv_user_privacy_policy);
        assertEquals(X5CommWebViewActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy row reuses the generic web page activity and tells it what to load through
        // the url extra.
        assertEquals(API.getUrl("agreement/privacyPolicy"), privacy.getStringExtra("url"));
        assertEquals(VersionInfoActivity.class.getName(), next(help, R.id.tv_version_info).getComponent().getClassName());
    }

    @Test
    public void feedbackUploadsTheTextAndThePickedPicture() throws Exception {
        TestSupport.logIn("13600090012");
        UserFeedbackActivity feedback = open(next(openHelp(), R.id.tv_feedback), UserFeedbackActivity.class);
        // The counter counts characters: the eleven characters typed here give 11/200.
        type(feedback, "扫码后菜单一直在加载中");
        assertEquals("11/200字", text(feedback, R.id.tv_problem_description_sum));
        pick(feedback);
        // After one pick the picture counter reads 1/1, a limit of one picture.
        assertEquals("1/1", text(feedback, R.id.tv_picture_sum));
        // The size taken before submitting is the index the new entry will have in the server's
        // list.
        int before = stored().size();

        click(feedback, R.id.btn_confirm);
        // Submission completes asynchronously; waitFor polls until the activity closes itself on
        // success.
        waitFor(feedback::isFinishing);
        assertEquals("已提交反馈", ShadowToast.getTextOfLatestToast());
        JsonObject sent = stored().get(before);
        assertEquals("扫码后菜单一直在加载中", sent.get("content").getAsString());
        assertEquals(1, sent.getAsJsonArray("images").size());
        // The stored image value is a path relative to the server URL, and fetching it shows the
        // file itself was uploaded.
        try (InputStream in = new URL(TestApp.server.url() + sent.getAsJsonArray("images").get(0).getAsString()).openStream()) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the PNG that pick wrote was
            // re-encoded as JPEG before upload.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void feedbackPictureDeleteAndTextUnderTenCharactersRefused() throws Exception {
        TestSupport.logIn("13600090013");
        UserFeedbackActivity feedback = open(next(openHelp(), R.id.tv_feedback), UserFeedbackActivity.class);
        pick(feedback);
        // A long press on the picture opens a popup whose content view, when clicked, removes the
        // picture.
        feedback.findViewById(R.id.iv_feedback).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        assertEquals("0/1", text(feedback, R.id.tv_picture_sum));
        int before = stored().size();

        // This is eleven characters with the spaces but nine without, and the test expects
        // refusal, so the length check ignores surrounding spaces; 1234567890 below has exactly
        // ten and passes.
        type(feedback, " 123456789 ");
        click(feedback, R.id.btn_confirm);
        waitFor(() -> "问题描述过短".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(feedback.isFinishing());
        // A refused submit adds nothing to the server's feedback list.
        assertEquals(before, stored().size());

        type(feedback, "1234567890");
        click(feedback, R.id.btn_confirm);
        waitFor(feedback::isFinishing);
        // The deleted picture stays deleted: the stored entry carries an empty images array.
        assertEquals(0, stored().get(before).getAsJsonArray("images").size());
    }

    @Test
    public void versionCheckShowsTheUpdateDialogWithTheNotesWhenTheServerIsNewer() {
        TestSupport.logIn("13600090014");
        VersionInfoActivity version = open(next(openHelp(), R.id.tv_version_info), VersionInfoActivity.class);
        // texts gathers every visible TextView's text, so the version label is found wherever it
        // sits in the layout.
        assertTrue(texts(version.getWindow().getDecorView()).contains("当前版本 1.0.0"));
        click(version, R.id.tv_checkVersion);
        // The dialog is added after the check returns; idling the main looper then lets it create
        // its view before getView is read.
        waitFor(() -> version.getSupportFragmentManager().findFragmentByTag("update_version") != null);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) version.getSupportFragmentManager().findFragmentByTag("update_version");
        View view = dialog.getView();
        assertEquals("1. 优化下单流程\n2. 修复已知问题", ((TextView) view.findViewById(R.id.tv_dialog_msg)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_dialog_cancel).getVisibility());
        view.findViewById(R.id.btn_dialog_ok).performClick();
        // Confirming starts an ACTION_VIEW intent on the apk URL served by the test backend.
        Intent download = shadowOf(version).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(TestApp.server.url() + "download/app-1.0.1.apk", download.getDataString());
    }

    @Test
    public void versionCheckSaysCurrentWhenTheInstalledVersionIsNotOlder() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Raising the installed package's versionCode to 2 makes the installed app not older than
        // what the check reports, the case this test covers; this test logs in no one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        VersionInfoActivity version = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        click(version, R.id.tv_checkVersion);
        waitFor(() -> "已是最新版本".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // On this path only the toast appears, no update dialog.
        assertNull(version.getSupportFragmentManager().findFragmentByTag("update_version"));
    }

    @Test
    public void shareFromThePageScriptBridgeRunsToTheWeChatSdk() {
        TestSupport.logIn("13600090015");
        X5CommWebViewActivity page = Robolectric.buildActivity(X5CommWebViewActivity.class,
                new Intent().putExtra("url", API.getUrl("activity#/"))).setup().get();
        com.tencent.smtt.sdk.WebView webView = page.findViewById(R.id.x5WebView);
        // The page registers its script bridge under the name android; calling shareFriend on it
        // takes the same path as a call from the page's script.
        X5Javascript bridge = (X5Javascript) shadowOf((android.webkit.WebView) webView.getView()).getJavascriptInterface("android");
        IWXAPI sdk = MyApplication.getInstance().mWXAPI;
        Object[] sent = new Object[2];
        // The proxy forwards every call to the original IWXAPI and, for sendReq alone, records the
        // request and its return value in sent.
        MyApplication.getInstance().mWXAPI = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    Object result = method.invoke(sdk, args);
                    if (method.getName().equals("sendReq")) {
                        sent[0] = args[0];
                        sent[1] = result;
                    }
                    return result;
                });

        bridge.shareFriend(API.getUrl("activity"));
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent[0];
        // The wrapped SDK returns false here, yet the request was still built and handed to
        // sendReq, which is what the rest checks.
        assertEquals(false, sent[1]);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The shared link gets type=1 and the logged-in phone number appended as query parameters.
        assertEquals(API.getUrl("activity") + "?type=1&phone=13600090015", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("小黄仓分享", req.message.title);
        // The thumbnail must be non-empty and at most 32 * 1024 = 32768 bytes.
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32 * 1024);
    }

    /** The help screen as the Mine tab opens it. */
    private static HelpfulAndFeedbackActivity openHelp() {
        // The help row sits on the Mine tab, so the tab is selected before the row is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rb_mine);
        return open(next(main, R.id.ll_help_feedback), HelpfulAndFeedbackActivity.class);
    }

    /**
     * Returns the Intent the click started without starting it, or null if the click started
     * nothing.
     */
    private static Intent next(Activity from, int id) {
        click(from, id);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Fails at once if the click led to another screen, then builds the target from that same
     * Intent so its extras reach onCreate.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> cls) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * setText replaces the whole description, so each call starts from empty.
     */
    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_problem_description)).setText(text);
    }

    /** Taps the picture and answers the album pick with a real picture, as the device's album would. */
    private static void pick(Activity feedback) throws Exception {
        // The picture view must ask for an album pick of any image type.
        Intent pick = next(feedback, R.id.iv_feedback);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A 640x480 solid-colour bitmap saved as PNG in the app's cache directory gives the
        // activity a readable file URI.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        File file = new File(feedback.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered against the exact pick Intent so Robolectric finds the request
        // code the activity used; idling then runs the work it posts to the main thread.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The feedback the backend stand-in has stored. */
    private static List<JsonObject> stored() {
        // The tests find a new entry at the size they read before submitting, so entries here are
        // taken in submission order.
        return TestSupport.field(TestApp.server, "feedback");
    }
}
