/*
 * Robolectric tests of MainActivity's Mine tab and PersonalDetailActivity. They cover the entries
 * logged out and logged in, avatar capture and upload, permissions, sex, nickname, QQ and WeChat
 * binding, phone change and logout. Most tests log in a phone of their own, build MainActivity,
 * and open the personal screen from the intent its row recorded, so main's tab can be checked
 * after the personal screen changes things. Other screens' results are handed back with
 * receiveResult, and SDK answers by calling BaseUIListener and WXEntryActivity directly. Outcomes
 * are read from UserDao through the preferences' user id, from preferences, and from the views.
 */
package com.galralor.portal.personal;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.galralor.portal.TestSupport.click;
import static com.galralor.portal.TestSupport.text;
import static com.galralor.portal.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.galralor.portal.R;
import com.galralor.portal.TestSupport;
import com.galralor.portal.application.API;
import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.db.ShoppingCartEntity;
import com.galralor.portal.db.UserEntity;
import com.galralor.portal.db.util.ShoppingCartDao;
import com.galralor.portal.db.util.UserDao;
import com.galralor.portal.opensdk.qq.BaseUIListener;
import com.galralor.portal.runnable.AutoLoginRunnable;
import com.galralor.portal.ui.activity.MainActivity;
import com.galralor.portal.ui.activity.coupon.MyCouponActivity;
import com.galralor.portal.ui.activity.helpful.HelpfulAndFeedbackActivity;
import com.galralor.portal.ui.activity.invoice.InvoiceManagerActivity;
import com.galralor.portal.ui.activity.mychain.PrivateChainActivity;
import com.galralor.portal.ui.activity.personal.PersonalDetailActivity;
import com.galralor.portal.ui.activity.personal.SetUsernameActivity;
import com.galralor.portal.ui.activity.setting.ChangePhoneActivity;
import com.galralor.portal.ui.activity.user.LoginActivity;
import com.galralor.portal.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * The Mine tab and the personal screen opened from it: avatar, sex, nickname, bound accounts, phone and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalDetailTest {

    /**
     * Set by openMine; stays null in a test that never calls it.
     */
    private MainActivity main;

    @Test
    public void mineTabLoggedOutShowsTheLoginPromptAndEveryEntryOpensLogin() {
        // No logIn call, so every entry, nickname and avatar included, leads to LoginActivity.
        openMine();
        assertEquals("立即登录", text(main, R.id.tv_nickname));
        for (int id : new int[]{R.id.ll_personalInfo, R.id.tv_nickname, R.id.iv_user_avatar, R.id.ll_my_chain,
                R.id.ll_coupon, R.id.ll_invoice_manager, R.id.ll_help_feedback}) {
            click(main, id);
            // getNextStartedActivity consumes the start, so each turn of the loop sees only the
            // start its own click made.
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void mineTabLoggedInShowsTheNicknameOrElseThePhoneAndItsEntriesOpenTheirScreens() {
        TestSupport.logIn("13900000071");
        openMine();
        assertEquals("用户0071", text(main, R.id.tv_nickname));
        Object[][] entries = {{R.id.ll_personalInfo, PersonalDetailActivity.class}, {R.id.tv_nickname, PersonalDetailActivity.class},
                {R.id.iv_user_avatar, PersonalDetailActivity.class}, {R.id.ll_my_chain, PrivateChainActivity.class},
                {R.id.ll_coupon, MyCouponActivity.class}, {R.id.ll_invoice_manager, InvoiceManagerActivity.class},
                {R.id.ll_help_feedback, HelpfulAndFeedbackActivity.class}};
        for (Object[] entry : entries) {
            click(main, (Integer) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // Blanking the stored nickname and showing the tab again makes it fall back to the phone.
        UserEntity user = user();
        user.nickName = "";
        UserDao.INSTANCE.put(user);
        main.findViewById(R.id.rb_home).performClick();
        click(main, R.id.rb_mine);
        assertEquals("13900000071", text(main, R.id.tv_nickname));
    }

    @Test
    public void cameraPictureIsCroppedSquareScaledUploadedAndShownHereAndOnTheMineTab() throws Exception {
        TestSupport.logIn("13900000072");
        PersonalDetailActivity personal = openPersonal();
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front, so the sheet item goes to the camera and no
        // permission request is made.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // A camera activity with an IMAGE_CAPTURE filter is registered so the capture intent
        // resolves to an activity in the package manager.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        // The provider is registered under the media authority, so the screen's insert for the
        // output file gets a uri back.
        Robolectric.buildContentProvider(LegacyMediaStore.class).create("media");

        sheet(personal, R.id.ll_head_image, R.id.tv_bottom_dialog_item1);
        ShadowActivity.IntentForResult shot = shadowOf(personal).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera writes its picture where the screen asked: red in the middle, blue at the sides.
        byte[] picture = picture();
        // Anything opening the EXTRA_OUTPUT uri through the content resolver now reads the 800x600
        // PNG.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(
                shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), () -> new ByteArrayInputStream(picture));
        // RESULT_OK with no data, the answer a camera gives when it has written to EXTRA_OUTPUT.
        shadowOf(personal).receiveResult(shot.intent, Activity.RESULT_OK, null);

        // The stored avatar path is set once the upload is answered; the image is then fetched
        // from the server by its URL.
        waitFor(() -> user().avatar != null);
        String shown = API.getImageUrl(user().avatar);
        BufferedImage stored = ImageIO.read(new URL(shown));
        // Expects a 500x500 image: the 800x600 picture cropped to a square and scaled. Red at
        // (3,3) near the corner and at (496,250) near the right edge shows the crop kept the red
        // centre x 100..699 and dropped the blue bands.
        assertEquals(500, stored.getWidth());
        assertEquals(500, stored.getHeight());
        assertTrue(red(stored.getRGB(3, 3)) && red(stored.getRGB(496, 250)));
        // Both the personal screen's avatar view and the Mine tab's load the same URL.
        assertEquals(shown, avatar(personal));
        assertEquals(shown, avatar(main));
    }

    @Test
    public void albumPictureRefusedByTheServerToastsAndKeepsTheAvatar() throws Exception {
        TestSupport.logIn("13900000073");
        // An account the server no longer has: it refuses the upload.
        UserEntity user = user();
        user.userId = "u-gone";
        UserDao.INSTANCE.put(user);
        // The row and the preferences must both change, since user() finds the row by the
        // preferences' id.
        SPreferHelper.getInstance().setUserId("u-gone");
        PersonalDetailActivity personal = openPersonal();
        // Only storage is granted; the album pick below goes through without the camera
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);

        sheet(personal, R.id.ll_head_image, R.id.tv_bottom_dialog_item2);
        ShadowActivity.IntentForResult pick = shadowOf(personal).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked picture is a real PNG in the cache dir, handed back as a file uri in the
        // result's data.
        File file = new File(personal.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture());
        }
        shadowOf(personal).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        waitFor(() -> "更新头像失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(user().avatar);
    }

    @Test
    public void cameraWithoutPermissionsAsksForThemAndAfterANeverAgainDenialPointsToTheSettings() {
        TestSupport.logIn("13900000074");
        PersonalDetailActivity personal = openPersonal();
        sheet(personal, R.id.ll_head_image, R.id.tv_bottom_dialog_item1);
        // Without permissions, Robolectric records the request as a started activity with
        // ACTION_REQUEST_PERMISSIONS. The next assert shows nothing else was started, so no camera
        // intent went out.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(personal).getNextStartedActivity().getAction());
        assertNull(shadowOf(personal).getNextStartedActivity());
        ShadowActivity.PermissionsRequest request = shadowOf(personal).getLastRequestedPermission();
        assertEquals(PersonalDetailActivity.REQUEST_PERMISSION_STORAGE_CAMERA, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, request.requestedPermissions);

        // Both permissions denied, delivered straight to the screen's callback. The second tap
        // then shows the settings dialog instead of asking again.
        personal.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        sheet(personal, R.id.ll_head_image, R.id.tv_bottom_dialog_item1);
        // The dialog fragment is committed through the main looper, hence the idle before looking
        // it up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment settings = (DialogFragment) personal.getSupportFragmentManager().findFragmentByTag("permission_dialog");
        assertEquals("请在设置打开相机权限及储存读写权限",
                ((TextView) settings.getDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void sexChosenOnTheSheetIsSentAndShown() {
        TestSupport.logIn("13900000075");
        PersonalDetailActivity personal = openPersonal();
        // The sheet's second item is 女, which is stored as sex 1.
        sheet(personal, R.id.ll_sex, R.id.tv_bottom_dialog_item2);
        waitFor(() -> "女".equals(text(personal, R.id.tv_sex)));
        assertEquals(1, user().sex);
    }

    @Test
    public void nicknameFromSetUsernameIsShownStoredAndOnTheMineTabAtOnce() {
        TestSupport.logIn("13900000076");
        PersonalDetailActivity personal = openPersonal();
        click(personal, R.id.ll_username);
        ShadowActivity.IntentForResult started = shadowOf(personal).getNextStartedActivityForResult();
        SetUsernameActivity setName = Robolectric.buildActivity(SetUsernameActivity.class, started.intent).setup().get();
        ((EditText) setName.findViewById(R.id.et_nickname)).setText("小明");
        click(setName, R.id.btn_save_nickname);
        waitFor(setName::isFinishing);
        shadowOf(personal).receiveResult(started.intent, shadowOf(setName).getResultCode(), shadowOf(setName).getResultIntent());

        assertEquals("小明", text(personal, R.id.tv_user_name));
        assertEquals("小明", user().nickName);
        // main was not reopened, yet its tab already shows the new name.
        assertEquals("小明", text(main, R.id.tv_nickname));
        // The server kept it: the next start's auto login writes the same name back.
        new AutoLoginRunnable().run();
        waitFor(() -> SPreferHelper.getInstance().getUserIsLogged());
        assertEquals("小明", user().nickName);
    }

    @Test
    public void bindingRunsTheSdkStepThenBindsTheAnsweredOpenidAndUnbindingAsksFirst() throws Exception {
        TestSupport.logIn("13900000077");
        PersonalDetailActivity personal = openPersonal();
        click(personal, R.id.ll_bind_wechat);
        // Neither WeChat nor QQ is installed here, so each bind row only toasts.
        assertEquals("请安装微信app", ShadowToast.getTextOfLatestToast());
        click(personal, R.id.ll_bind_qq);
        assertEquals("QQ登录失败：未安装QQ", ShadowToast.getTextOfLatestToast());

        // QQ's answer, as its SDK hands it to the screen's listener.
        new BaseUIListener(personal).onComplete(new JSONObject().put("openid", "qq-0077"));
        waitFor(() -> "已绑定".equals(text(personal, R.id.tv_qq_bind_state)));
        assertEquals("qq-0077", user().qqOpenid);

        // Tapping the row of a bound account asks first. The state stays 已绑定 until OK is clicked.
        click(personal, R.id.ll_bind_qq);
        DialogFragment ask = (DialogFragment) personal.getSupportFragmentManager().findFragmentByTag("unbind_openid");
        assertEquals("确定解除与QQ账号的关联关系吗？", text(ask.getView(), R.id.tv_dialog_title));
        assertEquals("已绑定", text(personal, R.id.tv_qq_bind_state));
        ask.getView().findViewById(R.id.btn_dialog_ok).performClick();
        waitFor(() -> "未绑定".equals(text(personal, R.id.tv_qq_bind_state)));
        // Unbinding leaves an empty openid, not null.
        assertEquals("", user().qqOpenid);
    }

    @Test
    public void anOpenidBoundToAnotherAccountShowsTheBoundDialogAndBindsNothing() {
        TestSupport.logIn("13900000078");
        PersonalDetailActivity personal = openPersonal();
        // WeChat's answer with the openid the seed user 13800000000 has bound.
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.openId = "wx-openid-1001";
        answer.code = "code";
        // WXEntryActivity is only built, not set up, and is handed the response directly.
        Robolectric.buildActivity(WXEntryActivity.class).get().onResp(answer);

        // The openid_is_bound dialog comes with the toast, and no openid is stored.
        waitFor(() -> personal.getSupportFragmentManager().findFragmentByTag("openid_is_bound") != null);
        assertEquals("该微信号已被其他账号绑定", ShadowToast.getTextOfLatestToast());
        assertEquals("未绑定", text(personal, R.id.tv_wechat_bind_state));
        assertEquals("", user().wechatOpenid);
    }

    @Test
    public void bindingFailuresAreToldAndWithoutAStoredUserTheBindRowsDoNothing() throws Exception {
        // A logged-in id with no stored row: tapping QQ does nothing, not even the not-installed
        // toast the binding test sees.
        SPreferHelper.getInstance().setUserId("no-row").setUserIsLogged(true);
        ActivityController<PersonalDetailActivity> noRow = Robolectric.buildActivity(PersonalDetailActivity.class).setup();
        click(noRow.get(), R.id.ll_bind_qq);
        assertNull(ShadowToast.getTextOfLatestToast());
        noRow.destroy();

        // A stored row the server doesn't know: the openid is free, but the bind is refused.
        UserEntity unknown = new UserEntity();
        unknown.userId = "not-on-server";
        unknown.phone = "13900000099";
        UserDao.INSTANCE.put(unknown);
        SPreferHelper.getInstance().setUserId("not-on-server");
        PersonalDetailActivity personal = Robolectric.buildActivity(PersonalDetailActivity.class).setup().get();
        new BaseUIListener(personal).onComplete(new JSONObject().put("openid", "qq-refused"));
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));

        // With requests failing, the toast reads offline and the state stays 未绑定.
        TestSupport.offline();
        new BaseUIListener(personal).onComplete(new JSONObject().put("openid", "qq-offline"));
        waitFor(() -> "offline".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未绑定", text(personal, R.id.tv_qq_bind_state));
    }

    @Test
    public void changePhoneOpensChangePhoneWithTheCurrentPhoneAndShowsTheNewOne() {
        TestSupport.logIn("13900000079");
        PersonalDetailActivity personal = openPersonal();
        // The phone is shown with +86 and groups of 3-4-4: 13900000079 becomes 139-0000-0079.
        assertEquals("+86 139-0000-0079", text(personal, R.id.tv_phone));
        click(personal, R.id.ll_bind_phone);
        ShadowActivity.IntentForResult started = shadowOf(personal).getNextStartedActivityForResult();
        assertEquals(ChangePhoneActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("13900000079", started.intent.getStringExtra("phone"));

        // The new phone comes back in the phone extra and is written to the view, the preferences
        // and the stored user.
        shadowOf(personal).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("phone", "13911112222"));
        assertEquals("+86 139-1111-2222", text(personal, R.id.tv_phone));
        assertEquals("13911112222", SPreferHelper.getInstance().getPhone());
        assertEquals("13911112222", user().phone);
    }

    @Test
    public void logoutClearsThePreferencesAndTheCartAndPutsTheMineTabBackToItsDefaults() {
        TestSupport.logIn("13900000080");
        UserEntity user = user();
        // An avatar path and a blank cart row are stored, so logout has a cart to clear and the
        // tab has an avatar to reset.
        user.avatar = "upload/avatar/any.png";
        UserDao.INSTANCE.put(user);
        ShoppingCartDao.INSTANCE.put(new ShoppingCartEntity());
        PersonalDetailActivity personal = openPersonal();
        assertEquals(API.getImageUrl("upload/avatar/any.png"), avatar(main));

        click(personal, R.id.btn_logout);
        // Logout finishes the personal screen at once, without any wait.
        assertTrue(personal.isFinishing());
        assertFalse(SPreferHelper.getInstance().getUserIsLogged());
        assertEquals("", SPreferHelper.getInstance().getUserId());
        assertTrue(ShoppingCartDao.INSTANCE.queryAll().isEmpty());
        assertEquals("立即登录", text(main, R.id.tv_nickname));
        // Logged out, the avatar view's model is the bg_touxiang mipmap id instead of a URL.
        assertEquals(R.mipmap.bg_touxiang, avatar(main));
    }

    /** The device's media store as an app targeting SDK 28 has it: Robolectric's refuses inserts naming their file. */
    public static class LegacyMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert gets id 1 appended to the uri it was given, whatever the values. The
            // other methods answer null or 0.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void openMine() {
        // Keeps the activity in the field so later checks can read its Mine tab.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rb_mine);
    }

    /** The personal screen as the Mine tab's row opens it. */
    private PersonalDetailActivity openPersonal() {
        openMine();
        click(main, R.id.ll_personalInfo);
        return Robolectric.buildActivity(PersonalDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Taps the row, then the item of the bottom sheet it opens. */
    private static void sheet(Activity activity, int row, int item) {
        click(activity, row);
        // The sheet is taken to be the latest dialog, and the item view in it is clicked directly.
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    private static UserEntity user() {
        // Looks the user up by the preferences' id on each call, so changing that id changes which
        // row comes back.
        return UserDao.INSTANCE.queryByUserId(SPreferHelper.getInstance().getUserId());
    }

    /** An 800x600 PNG: a red 600x600 square between two blue bands. */
    private static byte[] picture() throws Exception {
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 800; x++)
            for (int y = 0; y < 600; y++) image.setRGB(x, y, x < 100 || x >= 700 ? 0x0000ff : 0xff0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The picture the avatar view shows: Glide keeps the view's request, which holds it, in the view's tag. */
    private static Object avatar(Activity activity) {
        // Reads the private model field of the tag's request: a URL string for an uploaded avatar,
        // or the Integer resource id for the default.
        return TestSupport.field(activity.findViewById(R.id.iv_user_avatar).getTag(), "model");
    }

    private static boolean red(int color) {
        // Loose bounds (red above 200, green and blue below 60), so a pixel still counts as red
        // after scaling.
        return Color.red(color) > 200 && Color.green(color) < 60 && Color.blue(color) < 60;
    }
}
