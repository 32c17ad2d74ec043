/*
 * Confirmation dialog fragment that asks whether to unlink the account of one platform.
 * setPlatform has to be called before the view is created. onCreateView maps that code to a
 * display name for the title. Cancel closes the dialog, and OK calls the listener and then closes
 * it.
 */
package com.galralor.portal.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galralor.portal.R;
import com.galralor.portal.application.MyConstants;

/**
 * 解绑openid提示对话框
 */
public class UnbindingOpenidDialog extends DialogFragment {
    private OnOkClickListener mListener;
    /**
     * Matched in onCreateView against alipay, qq and wechat. Any other non-null value leaves the
     * name in the title blank.
     */
    private String platform;

    /**
     * @param platform Platform
     */
    public void setPlatform(@MyConstants.Platform String platform) {
        this.platform = platform;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (platform != null) {

            View view = inflater.inflate(R.layout.dialog_unbinding_openid, container, false);

            TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
            Button btnCancel = view.findViewById(R.id.btn_dialog_cancel);
            Button btnOk = view.findViewById(R.id.btn_dialog_ok);

            // Starts empty so that an unmatched code still formats a title, with a blank name
            // instead of the text null.
            String platformName = "";
            switch (platform) {
                case "alipay":
                    platformName = "支付宝";
                    break;
                case "qq":
                    platformName = "QQ";
                    break;
                case "wechat":
                    platformName = "微信";
                    break;
            }

            tvTitle.setText(String.format("确定解除与%s账号的关联关系吗？", platformName));

            btnCancel.setOnClickListener(v -> this.dismiss());

            // OK dismisses the dialog only after a listener has run. Without a listener, the tap
            // is ignored.
            btnOk.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onOkClick(v);
                    dismiss();
                }
            });
            return view;

        } else {
            // When no platform is set, a stack trace is printed and null is returned, so the
            // fragment supplies no content view.
            try {
                throw new Exception("请输入平台");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }


    }

    public void setOnOkClickListener(OnOkClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnOkClickListener {

        void onOkClick(View view);

    }
}
