/*
 * Settings menu that routes taps to sub-screens. Back finishes the activity, and the bind-phone
 * row opens ChangePhoneActivity with the stored number as its "phone" extra. The email and about
 * rows open their screens through UIUtils. setLayout also styles the system bars before returning
 * the layout id.
 */
package com.galralor.portal.ui.activity.setting;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.galralor.portal.R;
import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.ui.activity.BaseActivity;
import com.galralor.portal.utils.UIUtils;

public class SettingActivity extends BaseActivity {

    @Override
    protected int setLayout() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarDarkIcon(true, 0.2f).navigationBarColor(R.color.transparent).init();
        return R.layout.activity_settings;
    }

    @Override
    protected void init() {

    }

    @OnClick({R.id.back, R.id.ll_bind_phone, R.id.ll_bind_email, R.id.ll_about})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_bind_phone:
                // The stored number decides the mode there: null or empty opens the bind flow,
                // otherwise the change flow. The screen is started without a request code, so no
                // result comes back here.
                startActivity(new Intent(this, ChangePhoneActivity.class).putExtra("phone", SPreferHelper.getInstance().getPhone()));
                break;
            case R.id.ll_bind_email:
                UIUtils.startActivity(this, SetEmailActivity.class, false);
                break;
            case R.id.ll_about:
                UIUtils.startActivity(this, AboutGalraLorActivity.class, false);
                break;
            default:
                break;
        }
    }

}
