/*
 * Non-cancelable dialog with cancel and confirm text views. They are bound by ButterKnife once the
 * layout is set, and init() wires each one to the matching method of an optional OnClick callback.
 */
package com.galralor.portal.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galralor.portal.R;

public class InvoiceRecordDelDialog extends Dialog {

    OnClick onClick;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    public InvoiceRecordDelDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_transaction_record_del);
        setCancelable(false);
        // Has to run after setContentView so the bound views exist, and before init(), which
        // dereferences them.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap made before setOnClick is called, or after it is given null, is ignored.
                // Neither handler dismisses the dialog, so it stays open unless the callback
                // closes it.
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

    public void setOnClick(InvoiceRecordDelDialog.OnClick onClick) {
        this.onClick = onClick;
    }


    public interface OnClick {
        void onCancel();

        void onConfirm();
    }
}
