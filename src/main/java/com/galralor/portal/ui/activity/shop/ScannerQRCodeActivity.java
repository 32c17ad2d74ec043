/*
 * Runs a QR code scanner and checks each decoded code with the server before opening the shop's
 * purchase screen. A capture fragment with a custom layout fills the container, and its decode
 * callback posts the code text as a shop id. A valid answer opens ShopBuyActivity and closes the
 * scanner; an invalid code or network error shows a toast and restarts decoding after a delay.
 */
package com.galralor.portal.ui.activity.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.view.ViewfinderView;
import com.galralor.portal.R;
import com.galralor.portal.application.API;
import com.galralor.portal.bean.ShopCommodityBean;
import com.galralor.portal.ui.activity.BaseActivity;
import com.galralor.portal.utils.HttpLoggingInterceptorExtKt;

import okhttp3.Call;
import okhttp3.Response;

public class ScannerQRCodeActivity extends BaseActivity {

    /**
     * Made during field setup on the UI thread, so delayed restarts run on the main thread.
     */
    private Handler mHandler = new Handler();
    ViewfinderView mViewfinderView;
    private CaptureFragment mCaptureFragment;


    @Override
    protected void init() {
        // 为二维码扫描界面设置定制化界面
        mCaptureFragment = new CaptureFragment();
        // Gives the capture fragment the custom camera layout before it is added.
        CodeUtils.setFragmentArgs(mCaptureFragment, R.layout.activity_my_scanner_camera);
        mCaptureFragment.setAnalyzeCallback(analyzeCallback);
        FragmentManager fm = getSupportFragmentManager();
        // replace puts the scanner into fl_my_container, dropping whatever fragment was there.
        fm.beginTransaction().replace(R.id.fl_my_container, mCaptureFragment).commit();
        mViewfinderView = findViewById(R.id.viewfinder_view);
    }

    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, final String result) {
            // The decoded text itself is posted as the shop id.
            OkGo.post(API.getUrl("shop/qrCodeScan"))
                    .addInterceptor(HttpLoggingInterceptorExtKt.quiet(new HttpLoggingInterceptor("获取店铺菜单")))
                    .params("id", result)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // Only an errorCode of 200 in the answer counts as a valid shop code.
                            if (new Gson().fromJson(s, ShopCommodityBean.class).getErrorCode() == 200) {
                                Bundle bundle = new Bundle();
                                bundle.putString("shop_id", result);
                                Intent intent = new Intent(mContext, ShopBuyActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // Closing the scanner means back from the shop screen does not
                                // return to scanning.
                                finish();
                            } else {
                                Toast.makeText(mApplication, "无效二维码", Toast.LENGTH_SHORT).show();
                                // Decoding stops after a result, so it must be restarted to scan
                                // again.
                                restartPreviewAndDecode();
                            }

                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            Toast.makeText(mContext, getString(R.string.the_network_is_busy), Toast.LENGTH_SHORT).show();
                            // Network errors also restart scanning, so the user can retry with the
                            // same code.
                            restartPreviewAndDecode();

                        }
                    });
        }

        @Override
        public void onAnalyzeFailed() {
        }
    };


    private void restartPreviewAndDecode() {
        mHandler.postDelayed((() -> {
            // The two-second wait keeps the same code from being read again at once while the
            // toast shows.
            mCaptureFragment.restartPreviewAndDecode();
        }), 2000);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns the beep off on every resume, so each return to the screen scans silently.
        mCaptureFragment.setPlayBeep(false);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_scanner_qrcode;
    }
}
