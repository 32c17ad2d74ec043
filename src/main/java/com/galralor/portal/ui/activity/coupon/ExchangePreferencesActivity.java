/*
 * Screen where a user types an exchange code: a blank code gets an error toast, and any non-blank
 * code shows the success dialog while the window behind it dims. Both dialogs are built once in
 * initView and reused for each attempt. Dimming and restoring come in pairs: opening dims the
 * window from 1.0 to 0.5, and each close helper runs 0.5 back to 1.0. Taps arrive through the
 * bound onClick, which either finishes the screen or starts the exchange.
 */
package com.galralor.portal.ui.activity.coupon;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralor.portal.R;
import com.galralor.portal.ui.activity.BaseActivity;
import com.galralor.portal.ui.dialog.ExchangePreferencesFailDialog;
import com.galralor.portal.ui.dialog.ExchangePreferencesSuccessDialog;
import com.galralor.portal.utils.UIUtils;

import xyz.bboylin.universialtoast.UniversalToast;

/**
 * 兑换优惠活动（暂定）
 */

public class ExchangePreferencesActivity extends BaseActivity {

    /**
     * Filled by ExchangePreferencesActivity_ViewBinding, which requires this view in the layout;
     * unbind sets it back to null.
     */
    @BindView(R.id.et_exchange_coupon)
    EditText etExchangeCoupon;

    /**
     * Both dialogs are created once in initView and kept for the life of the screen, so the null
     * checks in the close helpers only matter if a close runs before init.
     */
    private ExchangePreferencesFailDialog exchangePreferencesFailDialog;
    private ExchangePreferencesSuccessDialog exchangePreferencesSuccessDialog;

    @Override
    protected void init() {
        // initView has to run before any tap, because exchangePreferences and the close helpers
        // use the dialogs it creates.
        initView();
        initData();
    }

    private void initView(){
        exchangePreferencesFailDialog  = new ExchangePreferencesFailDialog(this);
        exchangePreferencesSuccessDialog = new ExchangePreferencesSuccessDialog(this);
    }

    /**
     *  @param from 从from透明度到to透明度，from取值为0表示完全透明，取值为1表示完全不透明取值
     *  @param to 从from透明度到to透明度，from取值为0表示完全透明，取值为1表示完全不透明取值
     */
    private void dimBackground(final float from,final float to) {
        // This dims or restores the whole activity window, not the dialog. The alpha moves from
        // `from` to `to` over 500 ms, so 1.0f to 0.5f fades the window to half opacity.
        final Window window=getWindow();   //获取当前activity所在的窗口
        ValueAnimator valueAnimator= ValueAnimator.ofFloat(from,to);  //在from到to之间插入一段动画
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame reads the current attributes and writes them back, because a new
                // alpha only takes effect on the window through setAttributes.
                WindowManager.LayoutParams layoutParams=window.getAttributes();  //得到该窗口的属性值
                layoutParams.alpha= (float) animation.getAnimatedValue(); //设置该窗口的alpha（透明度）值
                window.setAttributes(layoutParams);
            }
        });
        valueAnimator.start();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_exchange_preferences;
    }

    private void initData() {

    }

    @OnClick({R.id.iv_back,R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回按钮
                finish();
                break;
            case R.id.btn_confirm:
                exchangePreferences();
                break;
        }
    }

    /**
     * 兑换优惠活动
     */
    private void exchangePreferences(){
        // The trim makes a code of only spaces count as empty: "  " becomes "" and fails the check
        // below.
        String exchangeCode = etExchangeCoupon.getText().toString().trim();
        if (TextUtils.isEmpty(exchangeCode)){
            UniversalToast.makeText(this,"兑换码不能为空",Toast.LENGTH_SHORT,1).setLeftIconRes(R.mipmap.myerror).show();
            return ;
        }

        // Any non-blank code, such as "ABC", goes straight to the success dialog.
        exchangePreferencesSuccessDialog.show();
        // closeSuccessDialog later runs the reverse animation from 0.5f back to 1.0f, so these two
        // values must stay matched with it.
        dimBackground(1.0f,0.5f);//背景变暗
        // Both choices close the dialog first, which restores the window, and only then show their
        // toast.
        exchangePreferencesSuccessDialog.setOnClick(new ExchangePreferencesSuccessDialog.OnClick() {
            @Override
            public void onCancel() {
                closeSuccessDialog();
                UIUtils.toast("取消", false);
            }

            @Override
            public void onConfirm() {
                closeSuccessDialog();
                UIUtils.toast("扫码点单", false);
            }
        });
    }

    /**
     * 关闭兑换成功优惠窗口
     */
    private void closeSuccessDialog(){
        // The isShowing check keeps a second close from replaying the 0.5 to 1.0 animation on a
        // window that is already at full opacity.
        if (exchangePreferencesSuccessDialog != null && exchangePreferencesSuccessDialog.isShowing()){
            exchangePreferencesSuccessDialog.dismiss();
            dimBackground(0.5f,1.0f);//背景回复
        }
    }

    /**
     * 关闭兑换失败窗口
     */
    private void closeFailDialog(){
        // Same guard as closeSuccessDialog, applied to the fail dialog.
        if (exchangePreferencesFailDialog != null && exchangePreferencesFailDialog.isShowing()){
            exchangePreferencesFailDialog.dismiss();
            dimBackground(0.5f,1.0f);//背景回复
        }
    }
}
