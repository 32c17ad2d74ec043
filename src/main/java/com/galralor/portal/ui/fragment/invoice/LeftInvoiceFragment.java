/*
 * Invoice tab page whose only behavior is opening InvoiceRiseActivity when the ll_invoice_rise row
 * is tapped; init does nothing, since the layout supplies all the content.
 */
package com.galralor.portal.ui.fragment.invoice;

import android.view.View;

import butterknife.OnClick;

import com.galralor.portal.R;
import com.galralor.portal.ui.activity.invoice.InvoiceRiseActivity;
import com.galralor.portal.ui.fragment.BaseFragment;
import com.galralor.portal.utils.UIUtils;

public class LeftInvoiceFragment extends BaseFragment {
    @OnClick(R.id.ll_invoice_rise)
    public void onClick(View view) {
        if (view.getId() == R.id.ll_invoice_rise) {
            UIUtils.startActivity(mContext, InvoiceRiseActivity.class, false);
        }
    }

    @Override
    public void init() {

    }

    @Override
    public int setLayout() {
        return R.layout.fragment_left_invoice;
    }
}
