/*
 * Second invoice tab page. On init it renders a two-colour HTML description into tvDes, and a tap
 * on ll_invoice_rise opens InvoiceRiseActivity, as the left page does.
 */
package com.galralor.portal.ui.fragment.invoice;

import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralor.portal.R;
import com.galralor.portal.ui.activity.invoice.InvoiceRiseActivity;
import com.galralor.portal.ui.fragment.BaseFragment;
import com.galralor.portal.utils.UIUtils;

public class RightInvoiceFragment extends BaseFragment {
    @BindView(R.id.tv_des)
    TextView tvDes;

    @Override
    public void init() {
        // Two font spans split the sentence: the body takes the first colour and the closing
        // phrase the second, highlighted one.
        String s = "<font font-size='12px' color='#999999'>电子发票与资质发票具有同等法律效力，可支持报销入账。" +
                "推荐开具</font><font font-size='12px' color='#FA882B'>电子发票</font>";
        // The overload that takes a mode flag exists from API 24 (N); older devices fall back to
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvDes.setText(Html.fromHtml(s, Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvDes.setText(Html.fromHtml(s));
        }
    }

    @OnClick(R.id.ll_invoice_rise)
    public void onClick(View view) {
        if (view.getId() == R.id.ll_invoice_rise) {
            UIUtils.startActivity(mContext, InvoiceRiseActivity.class, false);
        }
    }

    @Override
    public int setLayout() {
        return R.layout.fragment_right_invoice;
    }
}
