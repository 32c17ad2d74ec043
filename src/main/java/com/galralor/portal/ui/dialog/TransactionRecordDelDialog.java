/*
 * Non-cancelable two-button dialog. The constructor sets the layout, ButterKnife binds the cancel
 * and confirm text views, and init() sends each tap to the matching method of an optional OnClick
 * callback.
 */
package com.galralor.portal.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galralor.portal.R;

public class TransactionRecordDelDialog extends Dialog {

    OnClick onClick;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    public TransactionRecordDelDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_transaction_record_del);
        setCancelable(false);
        // Binding needs the content view that was set just above. init() needs both fields bound,
        // or it would dereference null.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is read on each tap, so setOnClick can be called at any time. While
                // it is null, taps are ignored and the dialog stays open.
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

    public void setOnClick(TransactionRecordDelDialog.OnClick onClick) {
        this.onClick = onClick;
    }


    public interface OnClick {
        void onCancel();

        void onConfirm();
    }
}
