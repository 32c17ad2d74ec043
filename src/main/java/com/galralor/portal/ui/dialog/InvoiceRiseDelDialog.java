/*
 * Non-cancelable two-button dialog. ButterKnife binds the cancel and confirm text views from the
 * layout set in the constructor, and init() forwards each tap to the matching method of an
 * optional OnClick callback.
 */
package com.galralor.portal.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galralor.portal.R;

public class InvoiceRiseDelDialog extends Dialog {

    OnClick onClick;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    public InvoiceRiseDelDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_invoice_rise_del);
        setCancelable(false);
        // The order is fixed: the content is set first so the views can be found, and the views
        // are bound before init() attaches listeners to them.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null callback turns the tap into a no-op. No handler dismisses the dialog, so
                // the caller's callback must close it.
                if (onClick != null) {
                    onClick.onCancel();
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClick != null) {
                    onClick.onConfirm();
                }
            }
        });
    }

    public void setOnClick(InvoiceRiseDelDialog.OnClick onClick) {
        this.onClick = onClick;
    }


    public interface OnClick {
        void onCancel();

        void onConfirm();
    }
}
