/*
 * Email-setting screen whose setLayout styles the system bars, with dark icons and a transparent
 * navigation bar, before handing back the layout id; the back button finishes the activity.
 */
package com.galralor.portal.ui.activity.setting;

import android.view.View;

import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.galralor.portal.R;
import com.galralor.portal.ui.activity.BaseActivity;

public class SetEmailActivity extends BaseActivity {
    /**
     * 设置布局
     *
     * @return 布局
     */
    @Override
    protected int setLayout() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarDarkIcon(true, 0.2f).navigationBarColor(R.color.transparent).init();
        return R.layout.activity_set_email;
    }

    /**
     * 初始化
     */
    @Override
    protected void init() {

    }

    @OnClick({R.id.back, R.id.submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                break;
            default:
                break;
        }
    }
}
