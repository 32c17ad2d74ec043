/*
 * Feedback form with a text description and at most one picture, sent together as one multipart
 * request. Picking a picture fills mPictureUri through onActivityResult, and a long press on the
 * picture opens a delete popup that clears it. The counters next to the fields show the text
 * length and a 0/1 picture count. postToServer shows a loading dialog, then checks the text and
 * prepares the image file on a worker thread. It then posts everything and closes the screen on
 * success; the short-text path and each upload callback dismiss the loading dialog.
 */
package com.galralor.portal.ui.activity.helpful;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galralor.portal.R;
import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.bean.Param;
import com.galralor.portal.ui.activity.BaseActivity;
import com.galralor.portal.ui.dialog.LoadingProgressDialog;
import com.galralor.portal.utils.ImageUtils;
import com.galralor.portal.utils.OkGoUtil;
import com.galralor.portal.utils.SDCardUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 意见反馈
 */

public class UserFeedbackActivity extends BaseActivity {


    /**
     * Request code that ties the picker's result to onActivityResult, which ignores results
     * carrying any other code.
     */
    private final int REQUEST_CHOOSE_PICTURE = 1001;

    @BindView(R.id.tv_picture_sum)
    TextView mPictureSumText;
    @BindView(R.id.iv_feedback)
    ImageView mFeedbackImageView;
    @BindView(R.id.btn_confirm)
    Button mConfirmButton;
    @BindView(R.id.tv_problem_description_sum)
    TextView mProblemDescriptionSumText;
    @BindView(R.id.et_problem_description)
    EditText mProblemDescriptionEditText;

    private static final String TAG = "UserFeedbackActivity";
    /**
     * Null means no picture is attached. It decides whether a long press shows the delete popup
     * and whether a file goes with the upload.
     */
    private Uri mPictureUri;

    private TextWatcher mProblemDescriptionTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts every character of the whole text after each change, so 12 characters show
            // "12/200字"; the 200 is fixed text in the label.
            mProblemDescriptionSumText.setText(s.toString().length() + "/200字");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void init() {
        mConfirmButton.setText("提交");
        mProblemDescriptionEditText.addTextChangedListener(mProblemDescriptionTextWatcher);

        // Returning false when no picture is set leaves the long press unconsumed, so only an
        // attached picture gets the delete popup.
        mFeedbackImageView.setOnLongClickListener((v) -> {
            if (mPictureUri == null) {
                return false;
            }
            TextView textView = new TextView(mContext);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setText("删除");
            textView.setBackgroundColor(Color.GRAY);
            textView.setTextColor(Color.WHITE);

            // The popup is 260 by 160 pixels. The true flag makes it focusable, so it takes input
            // until it is dismissed.
            PopupWindow popupWindow = new PopupWindow(textView, 260, 160, true);
            // A background drawable is set so that a touch outside the popup closes it.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.showAsDropDown(v, 30, -100);

            textView.setOnClickListener((vv) -> {
                // Deleting resets the three things a pick sets: the uri, the image (back to the
                // add icon), and the count (back to 0/1).
                mPictureUri = null;
                Glide.with(mContext).load(R.drawable.icon_tianjia).into(mFeedbackImageView);
                mPictureSumText.setText("0/1");
                popupWindow.dismiss();
            });
            return true;
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_user_feedback;
    }

    @OnClick({R.id.iv_feedback, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_feedback://选择图片
                choosePicture();
                break;
            case R.id.btn_confirm://确认提交
                postToServer();
                break;
        }
    }

    private void choosePicture() {
        Intent intent = new Intent();
        // ACTION_PICK with an image type opens a gallery picker; the chosen content uri comes back
        // through data.getData() in onActivityResult.
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, REQUEST_CHOOSE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps any earlier picture.
        if (resultCode == RESULT_OK
                && requestCode == REQUEST_CHOOSE_PICTURE) {
            // A successful result with no intent leaves the earlier picture and counter as they
            // were.
            if (data == null) {
                return;
            }
            mPictureUri = data.getData();
            Glide.with(mContext).load(mPictureUri).into(mFeedbackImageView);
            mPictureSumText.setText("1/1");
        }
    }

    final void dismissLoad() {
        LoadingProgressDialog.dismissLoad();
    }

    private void showLoading() {
        LoadingProgressDialog.showLoading(getSupportFragmentManager());
    }

    private void postToServer() {
        showLoading();
        // The text check and picture preparation run on a pool thread; the short-text message is
        // posted back to the main thread with runOnUiThread.
        ExecutorService executorService = Executors.newCachedThreadPool();
        executorService.execute(() -> {
            long nowTime = System.currentTimeMillis();
            String problemDescription = mProblemDescriptionEditText.getText().toString().trim();
            // Length is counted after the trim, so "  abc  " counts as 3 and is rejected, while 10
            // or more characters pass.
            if (problemDescription.length() < 10) {
                runOnUiThread(() -> {
                    dismissLoad();
                    Toast.makeText(mContext, "问题描述过短", Toast.LENGTH_SHORT).show();
                });
                return;
            }
            File file = null;
            // With no picture, file stays null and goes to the upload as null.
            if (mPictureUri != null) {
                Bitmap bitmap = ImageUtils.getBitmap(mContext, mPictureUri);

                // 压缩后的大小仅用于日志
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // Quality 80 is used only for the logged size; the uploaded bytes come from
                // bitmapToByte below.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                Log.i(TAG, "postToServer:-------------------> 长度：  " + os.size());

                byte[] byteArray = ImageUtils.bitmapToByte(bitmap);
                // The bitmap goes to gcBitmap once its bytes are taken and is not used after this
                // line.
                ImageUtils.gcBitmap(bitmap);
                // The file goes in an image folder under the app's private cache directory, named
                // with the current time from ImageUtils.
                file = ImageUtils.getFile(byteArray, SDCardUtils.getSDCardPrivateCacheDir(mContext) + File.separator + "image",
                        "feedback_" + ImageUtils.getCurrentTime() + ".jpg");

            }
            List<Param> params = new ArrayList<>();
            // Three text fields go with the optional file, which is sent under the "files" part to
            // the relative path user/feedback.
            params.add(new Param("userId", SPreferHelper.getInstance().getUserId()));
            params.add(new Param("content", problemDescription));
            params.add(new Param("type", "android"));

            Log.i(TAG, "postToServer: -------> 参数完成 " + (System.currentTimeMillis() - nowTime));
            OkGoUtil.INSTANCE.postSingleFile("user/feedback", params, "files", file, new OkGoUtil.OkGoHttpCallback() {
                @Override
                public void onFailure(int code) {
                    dismissLoad();
                }

                @Override
                public void onError(@Nullable Exception e) {
                    dismissLoad();
                }

                @Override
                public void onSuccess(@NotNull JSONObject responseJson, @Nullable String strResponse, @Nullable Call call, @Nullable Response response) {
                    dismissLoad();
                    // nowTime was taken when the worker started, so this log shows the time from
                    // the start of submission to the response.
                    Log.i(TAG, "postToServer: -------> 提交完成 " + (System.currentTimeMillis() - nowTime));
                    Toast.makeText(mContext, "已提交反馈", Toast.LENGTH_SHORT).show();
                    // Only success closes the screen; failure and error just hide the loading
                    // dialog and keep the form for another try.
                    finish();
                }
            });
        });

    }
}
