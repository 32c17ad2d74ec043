/*
 * Menu screen that sends each of its four entries to another screen: user feedback, about, version
 * info, or a web page showing the privacy policy. All of the work happens in onViewClicked; init
 * has nothing to set up.
 */
package com.galralor.portal.ui.activity.helpful;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.galralor.portal.R;
import com.galralor.portal.application.API;
import com.galralor.portal.ui.activity.BaseActivity;
import com.galralor.portal.ui.activity.setting.AboutGalraLorActivity;
import com.galralor.portal.ui.activity.version.VersionInfoActivity;
import com.galralor.portal.utils.UIUtils;
import com.galralor.portal.webview.X5CommWebViewActivity;

/**
 * Des:帮助和反馈页面
 */
public class HelpfulAndFeedbackActivity extends BaseActivity {
    @Override
    protected void init() {
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_helpful_and_feedback;
    }

    /**
     * Every id listed here also needs a case in the switch below, or tapping that entry does
     * nothing.
     */
    @OnClick({R.id.tv_feedback, R.id.tv_about_xioahuangcang, R.id.tv_user_privacy_policy, R.id.tv_version_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_feedback://意见反馈
                // The same helper call, with false, opens the about and version screens too; only
                // the privacy entry builds its own Intent.
                UIUtils.startActivity(this,UserFeedbackActivity.class,false);
                break;
            case R.id.tv_about_xioahuangcang://关于小黄仓
                UIUtils.startActivity(this, AboutGalraLorActivity.class,false);
                break;
            case R.id.tv_user_privacy_policy://用户隐私协议
                // The privacy page opens in the web view activity. Its address goes under the
                // "url" extra, built by API.getUrl from a relative path.
                Bundle bundle =new Bundle();
                bundle.putString("url",API.getUrl("agreement/privacyPolicy"));
                startActivity(new Intent(mContext, X5CommWebViewActivity.class).putExtras(bundle));
                break;
            case R.id.tv_version_info:
                //版本信息
                UIUtils.startActivity(this, VersionInfoActivity.class,false);
                break;
        }
    }
}
