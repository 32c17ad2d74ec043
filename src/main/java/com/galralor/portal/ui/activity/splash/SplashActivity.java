/*
 * Shows the splash layout for 2000 ms, then opens MainActivity and finishes itself. Meanwhile it
 * starts an auto-login when a previous login was saved, and a banner image load. onDestroy drops
 * the handler's pending task, so MainActivity is not opened after the splash is gone.
 */
package com.galralor.portal.ui.activity.splash;

import android.content.Intent;
import android.os.Handler;

import com.gyf.barlibrary.ImmersionBar;
import com.galralor.portal.R;
import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.runnable.AutoLoginRunnable;
import com.galralor.portal.runnable.LoadBannerRunnable;
import com.galralor.portal.ui.activity.BaseActivity;
import com.galralor.portal.ui.activity.MainActivity;

/**
 * 启动页,用于做一些开启APP前的数据加载工作
 */
public class SplashActivity extends BaseActivity {

    private Handler handler;

    @Override
    protected void init() {
        handler = new Handler();
        // Posted first, so the 2000 ms count starts before the login and banner work begins.
        handler.postDelayed(() -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }, 2000);

        //自动登录(如果已登录过一次)
        if (SPreferHelper.getInstance().getUserIsLogged()) {
            new AutoLoginRunnable().run();
        }
        //加载banner网络图片
        new LoadBannerRunnable().run();
    }

    @Override
    protected int setLayout() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .navigationBarColor(R.color.transparent)
                .init();
        return R.layout.activity_splash;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, which cancels the delayed start
        // if the splash is destroyed within 2000 ms.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
