/*
 * Builds a non-cancelable dialog with a single confirm text view, bound by ButterKnife after the
 * layout is set. Taps on it go to an optional OnClick callback.
 */
package com.galralor.portal.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galralor.portal.R;

public class TaxationHelpDialog extends Dialog {

    OnClick onClick;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    public TaxationHelpDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_taxation_help);
        setCancelable(false);
        // Has to follow setContentView, where the views come from, and precede init(), which uses
        // tvConfirm.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback set, the tap does nothing. The dialog never closes itself here;
                // closing is left to the callback.
                if (onClick != null) {
                    onClick.onConfirm();
                }
            }
        });
    }

    public void setOnClick(TaxationHelpDialog.OnClick onClick) {
        this.onClick = onClick;
    }


    public interface OnClick {
        void onConfirm();
    }
}
