/*
 * Shows the logged-in user's profile and routes each row tap to a sub-screen, a bottom dialog, a
 * network request or a third-party login. Results come back three ways. Sub-screens, the picker,
 * the camera and the QQ SDK report through onActivityResult. The avatar and sex uploads answer in
 * OkGo callbacks. QQ and WeChat login results arrive as EventBus events. mUser is the state that
 * every path updates before persisting, and mAvatarUri carries the camera's output location from
 * takePhotos to onActivityResult.
 */
package com.galralor.portal.ui.activity.personal;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.connect.common.UIListenerManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.galralor.portal.R;
import com.galralor.portal.application.API;
import com.galralor.portal.application.MyApplication;
import com.galralor.portal.application.MyConstants;
import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.db.UserEntity;
import com.galralor.portal.db.util.ShoppingCartDao;
import com.galralor.portal.db.util.UserDao;
import com.galralor.portal.eventbus.EventAction;
import com.galralor.portal.opensdk.qq.BaseUIListener;
import com.galralor.portal.runnable.BindingOpenidIsLoggedRunnable;
import com.galralor.portal.runnable.CheckOpenidExistRunnable;
import com.galralor.portal.runnable.UnbindingOpenidRunnable;
import com.galralor.portal.ui.activity.BaseActivity;
import com.galralor.portal.ui.activity.setting.ChangePhoneActivity;
import com.galralor.portal.ui.dialog.OpenidIsBoundDialog;
import com.galralor.portal.ui.dialog.UnbindingOpenidDialog;
import com.galralor.portal.ui.widget.BottomDialog;
import com.galralor.portal.utils.HttpLoggingInterceptorExtKt;
import com.galralor.portal.utils.ImageUtils;
import com.galralor.portal.utils.PermissionHelperKt;
import com.galralor.portal.utils.SDCardUtils;
import com.galralor.portal.utils.StringExtKt;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心 设置界面
 * 用户名  手机号  头像 性别 地址 绑定  退出登录
 *
 * Shows and edits the logged-in user's profile. Each accepted change is mirrored into mUser
 * and written back with UserDao.INSTANCE.put, so the stored row matches the screen.
 */
public class PersonalDetailActivity extends BaseActivity {
    private static final String TAG = "PersonalDetailActivity";
    /**
     * Request codes for startActivityForResult. onActivityResult switches on these, so each must
     * stay distinct from the others and from the two codes it hands to the QQ SDK.
     */
    public static final int REQUEST_UPDATE_USERNAME = 1001;       //请求更新用户名
    public static final int REQUEST_UPDATE_PHONE = 1002;          //请求更新手机号
    public static final int REQUEST_CHOOSE_PICTURE = 1006;        //选择图片
    public static final int REQUEST_TAKE_PHOTOS = 1007;             //拍照
    /**
     * Permission request codes passed to PermissionHelperKt. onRequestPermissionsResult forwards
     * every result to the same helper without the request code, so the code itself does not pick a
     * branch here.
     */
    public static final int REQUEST_PERMISSION_STORAGE_CAMERA = 2001; //请求权限
    public static final int REQUEST_PERMISSION_STORAGE = 2002; //请求权限

    @BindView(R.id.tv_user_name) TextView tvUserName;   //昵称
    @BindView(R.id.tv_wechat_bind_state) TextView tvWechatBindState;    //微信绑定状态
    @BindView(R.id.tv_qq_bind_state) TextView tvQqBindState;    //qq绑定状态
    @BindView(R.id.tv_phone) TextView tvPhone;      //手机号
    @BindView(R.id.iv_user_avatar) RoundedImageView ivUserAvatar;        //用户头像
    @BindView(R.id.tv_sex) TextView tvSex;          //用户性别
    @BindView(R.id.btn_logout) Button btnLogout;  //退出登录
    /**
     * Row loaded in initData. It is null when no row matches the stored user id, and then
     * initView, bindOrUnbindOpenid and the nickname and phone result branches skip their mUser
     * work.
     */
    UserEntity mUser;
    /**
     * Set either by takePhotos before the camera launches or from the picker's result data, and
     * read in onActivityResult to start the upload.
     */
    private Uri mAvatarUri;   //头像地址
    /**
     * Created on the first qqLogin call and reused afterwards. onActivityResult passes this same
     * instance to the QQ SDK, so the result reaches the listener that started the login.
     */
    private BaseUIListener mBaseUIListener;
    @Override
    protected int setLayout() {
        return R.layout.activity_personal_detail;
    }

    @Override
    protected void init() {
        // initData must run first, because initView reads mUser, which initData loads.
        initData();
        initView();
    }

    private void initData() {
        // Paired with the unregister in onDestroy, so openSdkLoginCallback receives login events
        // only while this screen exists.
        EventBus.getDefault().register(this);
        mUser = UserDao.INSTANCE.queryByUserId(SPreferHelper.getInstance().getUserId());
    }

    private void initView() {
        if (mUser != null) {
            //手机号码分段显示
            StringBuffer stringBuffer = new StringBuffer("+86 ")
                    .append(mUser.phone.substring(0, 3)).append("-")
                    .append(mUser.phone.substring(3, 7)).append("-")
                    .append(mUser.phone.substring(7));
            // The phone is shown as +86 followed by groups of 3, 4 and the rest, so 13812345678
            // becomes +86 138-1234-5678. The substring calls need at least 7 characters.
            tvPhone.setText(stringBuffer);
            //用户名
            tvUserName.setText(TextUtils.isEmpty(mUser.nickName) ? "" : mUser.nickName);
            //绑定状态
            tvWechatBindState.setText(StringExtKt.isJsonNull(mUser.wechatOpenid) ? "未绑定" : "已绑定");
            // Uses the same isJsonNull test as bindOrUnbindOpenid, so the label and what a tap on
            // the row does stay consistent.
            tvQqBindState.setText(StringExtKt.isJsonNull(mUser.qqOpenid) ? "未绑定" : "已绑定");
            //获取头像图片
            if (StringExtKt.isNotNullOrBlank(mUser.avatar))
                Glide.with(mContext).load(API.getImageUrl(mUser.avatar)).apply(RequestOptions.errorOf(R.mipmap.bg_touxiang)).into(ivUserAvatar);
            //性别 0:男 1:女
            if (mUser.sex == 0) tvSex.setText("男");
            else if (mUser.sex == 1) tvSex.setText("女");
            else tvSex.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.ll_username, R.id.ll_bind_phone, R.id.ll_head_image, R.id.ll_bind_wechat,
            R.id.ll_bind_qq, R.id.ll_sex, R.id.ll_personal_address, R.id.btn_logout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:   //退出登录
                // The logged-in flag is written after the clear, so the emptied preferences still
                // hold an explicit false.
                SPreferHelper.getInstance().clearSharedPreference();
                SPreferHelper.getInstance().setUserIsLogged(false);
                // Emptying the local cart means the next account to log in starts with no leftover
                // items.
                ShoppingCartDao.INSTANCE.removeAll();
                // The event carries null data and only signals logout to other subscribers before
                // this screen closes.
                EventBus.getDefault().post(new EventAction<>(null, EventAction.ACTION_USER_LOGOUT));
                finish();
                break;
            case R.id.ll_personal_address:  //地址管理
                startActivity(new Intent(mContext, AddressManageActivity.class));
                break;
            case R.id.ll_username:      //修改用户名
                Intent intent = new Intent(this, SetUsernameActivity.class);
                startActivityForResult(intent, REQUEST_UPDATE_USERNAME);
                break;
            case R.id.ll_bind_phone:    //绑定手机号
                Bundle bundle = new Bundle();
                // The current phone comes from preferences rather than mUser. The
                // REQUEST_UPDATE_PHONE branch writes both, which keeps them equal for the next
                // launch.
                bundle.putString("phone", SPreferHelper.getInstance().getPhone());
                Intent changePhoneIntent = new Intent(this, ChangePhoneActivity.class);
                changePhoneIntent.putExtras(bundle);
                startActivityForResult(changePhoneIntent, REQUEST_UPDATE_PHONE);
                break;
            case R.id.ll_head_image:    //修改头像
                showUpdateAvatarDialog();
                break;
            case R.id.ll_sex:   //修改性别
                showUpdateSexDialog();
                break;
            case R.id.ll_bind_wechat:   //绑定微信
                bindOrUnbindOpenid("wechat");
                break;
            case R.id.ll_bind_qq:
                bindOrUnbindOpenid("qq");        //绑定qq
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped for every request code, the QQ SDK codes
        // included.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            //修改用户名
            case REQUEST_UPDATE_USERNAME:
                // The label is updated even without a stored row. Persisting and the
                // ACTION_CHANGE_NICKNAME broadcast happen only when mUser exists.
                String nick = data.getStringExtra("nick");
                tvUserName.setText(nick);
                if (mUser != null) {
                    mUser.nickName = nick;
                    UserDao.INSTANCE.put(mUser);
                    EventBus.getDefault().post(new EventAction<>(nick, EventAction.ACTION_CHANGE_NICKNAME));
                }
                break;
            //修改手机号
            case REQUEST_UPDATE_PHONE:
                // Formatted the same way as in initView, with the same need for at least 7
                // characters.
                String phone = data.getStringExtra("phone");
                StringBuffer stringBuffer = new StringBuffer("+86 ")
                        .append(phone.substring(0, 3)).append("-")
                        .append(phone.substring(3, 7)).append("-")
                        .append(phone.substring(7));
                tvPhone.setText(stringBuffer);
                if (mUser != null) {
                    // Preferences are updated together with mUser, so a later tap on the phone row
                    // passes the new number to ChangePhoneActivity.
                    SPreferHelper.getInstance().setPhone(phone);
                    mUser.phone = phone;
                    UserDao.INSTANCE.put(mUser);
                }
                break;
            case 11101:
            case 10103:
                // Both codes are handed to the QQ SDK along with mBaseUIListener, the listener
                // that qqLogin created for this login.
                UIListenerManager.getInstance().handleDataToListener(data, mBaseUIListener); // qq sdk
                break;
            case REQUEST_CHOOSE_PICTURE:    //选择图片
                // A picker that returns no data leaves the avatar untouched.
                if (data == null) return;
                mAvatarUri = data.getData();
                updateAvatarImage(mAvatarUri);
                break;
            case REQUEST_TAKE_PHOTOS:   //拍照返回
                // The camera returns no Uri in data. The photo is at mAvatarUri, which takePhotos
                // sets before launching the capture, so that assignment must stay ahead of
                // startActivityForResult.
                updateAvatarImage(mAvatarUri);
                break;
            default:
                break;
        }
    }

    /**
     * 解绑或登录
     *
     * @param platform 平台
     */
    private void bindOrUnbindOpenid(@MyConstants.Platform String platform) {
        // True here means the stored openid is JSON null, so the platform is not bound yet and
        // openidLogin runs. A non-null openid, or a platform that matches no case and keeps the
        // default false, opens the unbind dialog. With no stored user row there is nothing to
        // bind to, and the tap does nothing.
        if (mUser == null) return;
        boolean isUnbound = false;
        //查询该平台是否未绑定
        switch (platform) {
            case "qq":
                isUnbound = StringExtKt.isJsonNull(mUser.qqOpenid);
                break;
            case "wechat":
                isUnbound = StringExtKt.isJsonNull(mUser.wechatOpenid);
                break;
            case "alipay":
                isUnbound = StringExtKt.isJsonNull(mUser.alipayOpenid);
                break;
        }
        if (!isUnbound) {    //解绑
            UnbindingOpenidDialog dialog = new UnbindingOpenidDialog();
            dialog.setPlatform(platform);
            // The OK click runs the unbind request. Local state changes only in onSuccess, so a
            // failed request leaves mUser and the labels as they were.
            dialog.setOnOkClickListener(v -> {
                //执行解绑
                new UnbindingOpenidRunnable(platform) {
                    @Override
                    public void onSuccess() {
                        switch (platform) {
                            case "qq":
                                // Each platform clears its own openid field, and only QQ and
                                // WeChat have a label to reset. Alipay changes only the stored
                                // field.
                                mUser.qqOpenid = "";
                                tvQqBindState.setText("未绑定");
                                break;
                            case "wechat":
                                mUser.wechatOpenid = "";
                                tvWechatBindState.setText("未绑定");
                                break;
                            case "alipay":
                                mUser.alipayOpenid = "";
                                break;
                        }
                        // Persists the cleared field, whichever platform was unbound.
                        UserDao.INSTANCE.put(mUser);
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(mContext, "解绑失败", Toast.LENGTH_SHORT).show();
                    }
                }.run();


            });
            // Back presses and outside taps do not dismiss the dialog.
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), "unbind_openid");
        } else openidLogin(platform);   //登录
    }

    /**
     * 第三方登录回调
     *
     * @param event 登录结果事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openSdkLoginCallback(EventAction<String> event) {
        //qq登录
        if (event.getAction().equals(EventAction.ACTION_QQ_LOGIN)) {
            // The event data is a JSON string with an openid key. Malformed data or a missing key
            // is printed, and the bind flow stops for that event.
            String data = event.getData();
            try {
                String openid = new JSONObject(data).getString("openid");
                queryOpenidExist(openid, "qq");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (event.getAction().equals(EventAction.ACTION_WECHAT_LOGIN)) {
            // Same handling as the QQ branch, using the WeChat openid.
            String data = event.getData();
            try {
                String wechatOpenid = new JSONObject(data).getString("openid");
                queryOpenidExist(wechatOpenid, "wechat");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * 第三方登录
     *
     * @param platform 平台
     */
    private void openidLogin(@MyConstants.Platform String platform) {
        // Any platform other than these three starts nothing. The alipay case calls a method with
        // an empty body.
        switch (platform) {
            case "qq":
                qqLogin();
                break;
            case "wechat":
                wechatLogin();
                break;
            case "alipay":
                alipayLogin();
                break;
        }
    }

    /**
     * qq登录
     */
    private void qqLogin() {
        String APP_ID = "YOUR_QQ_APP_ID";
        // 初始化QQ对象
        Tencent tencent = Tencent.createInstance(APP_ID, getApplicationContext());
        // 创建QQ监听器
        if (mBaseUIListener == null) {
            mBaseUIListener = new BaseUIListener(this);
        }
        // When the SDK already reports a valid session, no login is started and the tap produces
        // no further step here.
        if (!tencent.isSessionValid()) {
            //登录
            tencent.login(this, "all", mBaseUIListener);
        }
    }

    /**
     * 微信登录
     */
    private void wechatLogin() {
        // Without WeChat installed, only a toast is shown. Otherwise the auth request goes out
        // through the application-wide mWXAPI, and the ACTION_WECHAT_LOGIN branch of
        // openSdkLoginCallback continues the flow.
        if (MyApplication.getInstance().mWXAPI.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "yoy_login";
            MyApplication.getInstance().mWXAPI.sendReq(req);
        } else {
            Toast.makeText(mContext, "请安装微信app", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 支付宝登录
     */
    private void alipayLogin() {
    }

    /**
     * 查看该openid存不存在，不存在则绑定并修改绑定状态
     *
     * @param openid   第三方openid
     * @param platform 平台
     */
    private void queryOpenidExist(String openid, String platform) {
        // Two-step flow. The server is first asked whether this openid already belongs to some
        // account. Only if it does not is the bind request sent, and only its success updates
        // mUser, the label and the database.
        new CheckOpenidExistRunnable(openid, platform) {
            @Override
            public void isBound() {
                bindState(true);
            }

            @Override
            public void isUnbound() {
                bindState(false);
            }

            private void bindState(boolean isOpenidBound) {
                //openid已绑定
                if (isOpenidBound) {
                    // Platforms other than qq and wechat keep an empty name, and the toast is
                    // shown without one.
                    String platformName = "";
                    switch (platform) {
                        case "qq":
                            platformName = "QQ";
                            break;
                        case "wechat":
                            platformName = "微信";
                            break;
                    }
                    // For qq the message reads 该QQ号已被其他账号绑定. The dialog follows, and the method
                    // returns without binding.
                    String format = String.format("该%s号已被其他账号绑定", platformName);
                    Toast.makeText(mContext, format, Toast.LENGTH_SHORT).show();
                    OpenidIsBoundDialog dialog = new OpenidIsBoundDialog();
                    dialog.show(getSupportFragmentManager(), "openid_is_bound");
                    return;
                }
                //openid未被绑定，执行绑定操作
                new BindingOpenidIsLoggedRunnable(platform, openid) {
                    @Override
                    public void onSuccess() {
                        switch (platform) {
                            case "qq":
                                mUser.qqOpenid = openid;
                                tvQqBindState.setText("已绑定");
                                break;
                            case "wechat":
                                tvWechatBindState.setText("已绑定");
                                mUser.wechatOpenid = openid;
                                break;
                        }
                        //写入数据库
                        UserDao.INSTANCE.put(mUser);
                    }

                    @Override
                    public void onError(String msg) {
                        // The server's message is shown, and mUser and the labels are left
                        // unchanged.
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                }.run();
            }

            @Override
            public void onNetworkError(String error) {
                // A network failure in the existence check shows its text and skips binding
                // entirely.
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            }
        }.run();
    }

    /**
     * 更改头像对话框
     */
    private void showUpdateAvatarDialog() {
        //加载底部弹窗
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_dialog_layout, null);
        // The bottom dialog layout is shared with the sex dialog, and its two items are relabelled
        // for each use.
        TextView tvTakePhotos = contentView.findViewById(R.id.tv_bottom_dialog_item1);
        TextView tvChoosePicture = contentView.findViewById(R.id.tv_bottom_dialog_item2);
        TextView tvCancel = contentView.findViewById(R.id.tv_dialog_cancel);
        BottomDialog dialog = new BottomDialog(mContext, contentView);
        dialog.show();
        //设置选项
        tvTakePhotos.setText("拍照");
        tvChoosePicture.setText("从手机相册选择");
        //添加事件
        tvCancel.setOnClickListener(v -> dialog.dismiss());
        tvTakePhotos.setOnClickListener(v -> {
            // Only a true return starts the camera on this tap. On false, the system-settings
            // dialog is offered when isNever reports either the storage or the camera permission.
            if (!PermissionHelperKt.requestStorageCamera(this, REQUEST_PERMISSION_STORAGE_CAMERA)) {   //未获得访问权限
                if (PermissionHelperKt.isNever(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) || PermissionHelperKt.isNever(mContext, Manifest.permission.CAMERA)) {
                    PermissionHelperKt.openDialogToSystemSetting(getSupportFragmentManager(), "请在设置打开相机权限及储存读写权限");
                }
            } else takePhotos();
            // Dismissed on every branch, whether or not the camera was started.
            dialog.dismiss();
        });
        tvChoosePicture.setOnClickListener(v -> {
            // Same pattern as the camera option, but only write-storage permission gates the
            // picker.
            if (!PermissionHelperKt.requestWriteStorage(this, REQUEST_PERMISSION_STORAGE)) {
                if (PermissionHelperKt.isNever(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionHelperKt.openDialogToSystemSetting(getSupportFragmentManager(), "请在设置中打开相机权限");
                }
            } else choosePicture();
            dialog.dismiss();
        });
    }

    /**
     * 从相册选择图片
     */
    private void choosePicture() {
        Intent getAlbum = new Intent();
        getAlbum.setType("image/*");
        // ACTION_PICK with an image type. The chosen image's Uri comes back in data.getData()
        // under REQUEST_CHOOSE_PICTURE.
        getAlbum.setAction(Intent.ACTION_PICK);
        startActivityForResult(getAlbum, REQUEST_CHOOSE_PICTURE);
    }

    /**
     * 拍照，将存储卡作为中转
     */
    private void takePhotos() {
        Intent takePhotosIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The cache directory is created if missing. Naming the file by the current milliseconds
        // gives each capture a new file.
        File file = getExternalCacheDir();
        if (!file.exists()) file.mkdirs();
        File photoFile = new File(file, System.currentTimeMillis() + ".jpg");
        //兼容7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
            Uri uri = getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            mAvatarUri = uri;   //保存路径
            takePhotosIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            takePhotosIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Below 7.0, the plain file Uri is passed to the camera directly.
            Uri uri = Uri.fromFile(photoFile);
            mAvatarUri = uri;
            takePhotosIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        takePhotosIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);//调用前置摄像头
        // When no app can handle the capture intent, only a toast is shown, though mAvatarUri has
        // already been set.
        if (takePhotosIntent.resolveActivity(mContext.getPackageManager()) != null) {
            startActivityForResult(takePhotosIntent, REQUEST_TAKE_PHOTOS);
        } else Toast.makeText(mContext, "相机未准备好", Toast.LENGTH_SHORT).show();
    }

    /**
     * 更改头像图片
     *
     * @param uri 图片地址
     */
    private void updateAvatarImage(Uri uri) {
        // An unreadable Uri yields null and stops the update before any upload.
        Bitmap bitmap = ImageUtils.getBitmap(mContext, uri);
        if (bitmap == null) return;
        bitmap = ImageUtils.cropBitmapSquare(bitmap);
        // The image goes through cropBitmapSquare and then zoomImage with 500 by 500 before
        // encoding.
        bitmap = ImageUtils.zoomImage(bitmap, 500, 500);
        byte[] image = ImageUtils.bitmapToByte(bitmap);
        // The bitmap is released once its bytes are taken, since only the byte array is used from
        // here on.
        ImageUtils.gcBitmap(bitmap);
        // The encoded bytes are written to a file under the private cache dir's image folder,
        // named avatar_ plus the current time, so it can be sent as a multipart part.
        File file = ImageUtils.getFile(image, SDCardUtils.getSDCardPrivateCacheDir(mContext) + File.separator + "image", "avatar_" + ImageUtils.getCurrentTime() + ".jpg");
        // Uploads uid and file. The label, mUser and other screens change only after the server
        // replies with errorCode 200.
        OkGo.<String>post(API.getUrl("user/upLoadUserAvatarByUid"))
                .addInterceptor(HttpLoggingInterceptorExtKt.quiet(new HttpLoggingInterceptor("update_avatar")))
                .params("uid", SPreferHelper.getInstance().getUserId())
                .params("file", file)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // errorCode 200 is the success value. data.avatar holds the path that
                            // API.getImageUrl turns into a loadable address.
                            if (jsonObject.getInt("errorCode") == 200) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                String imageUrl = data.getString("avatar");
                                Glide.with(mContext).load(API.getImageUrl(imageUrl)).apply(RequestOptions.errorOf(R.mipmap.bg_touxiang).placeholder(R.mipmap.bg_touxiang)).into(ivUserAvatar);
                                // mUser keeps the server path, not the full URL. initView passes
                                // it through API.getImageUrl again on the next load.
                                mUser.avatar = imageUrl;
                                // Other subscribers receive the same server path through
                                // ACTION_CHANGE_AVATAR.
                                EventBus.getDefault().post(new EventAction<>(imageUrl, EventAction.ACTION_CHANGE_AVATAR));
                                UserDao.INSTANCE.put(mUser);
                            } else {
                                Toast.makeText(mContext, "更新头像失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unparsable reply is treated like a server-side failure and shown
                            // with the same message.
                            Toast.makeText(mContext, "更新头像失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A transport failure shows the same message, and the current avatar stays
                        // on screen.
                        Toast.makeText(mContext, "更新头像失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 更改性别
     */
    private void showUpdateSexDialog() {
        //加载底部弹窗
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_dialog_layout, null);
        TextView tvMan = contentView.findViewById(R.id.tv_bottom_dialog_item1);
        TextView tvWoman = contentView.findViewById(R.id.tv_bottom_dialog_item2);
        TextView tvCancel = contentView.findViewById(R.id.tv_dialog_cancel);
        BottomDialog dialog = new BottomDialog(mContext, contentView);
        dialog.show();
        //设置选项
        tvMan.setText("男");
        tvWoman.setText("女");
        //添加事件
        tvCancel.setOnClickListener(v -> dialog.dismiss());
        tvMan.setOnClickListener(v -> {
            setUserSex(0);
            dialog.dismiss();
        });
        tvWoman.setOnClickListener(v -> {
            setUserSex(1);
            dialog.dismiss();
        });
    }

    /**
     * 更改用户性别
     *
     * @param sex 0:男 1:女
     */
    private void setUserSex(int sex) {
        // The label and mUser change only after the server accepts the new sex, so a failed
        // request leaves the screen as it was.
        OkGo.<String>post(API.getUrl("user/updateUserSexByUid"))
                .addInterceptor(HttpLoggingInterceptorExtKt.quiet(new HttpLoggingInterceptor("update_user_sex")))
                .params("uid", SPreferHelper.getInstance().getUserId())
                .params("sex", sex)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // A non-200 code or an unparsable reply is ignored without any
                            // message.
                            if (jsonObject.getInt("errorCode") == 200) {
                                if (sex == 0) tvSex.setText("男");
                                else if (sex == 1) tvSex.setText("女");
                                mUser.sex = sex;
                                UserDao.INSTANCE.put(mUser);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper receives permissions and grantResults without requestCode, so both permission
        // flows share one result path.
        PermissionHelperKt.onRequestPermissionsResultHelper(this, permissions, grantResults);
    }
}
