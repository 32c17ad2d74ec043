/*
 * Builds a non-cancelable dialog with a single confirm text view and reports taps on it to an
 * optional OnClick callback. ButterKnife binds that view from the layout that the constructor
 * sets.
 */
package com.galralor.portal.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galralor.portal.R;

public class ExchangePreferencesFailDialog extends Dialog {

    OnClick onClick;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    public ExchangePreferencesFailDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_exchange_preferences_fail);
        setCancelable(false);
        // Binding has to come after setContentView, because the annotated views are looked up in
        // that content. It also has to come before init(), which dereferences tvConfirm.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClick != null) {
                    // The tap does not close the dialog itself; the callback decides whether to
                    // dismiss it.
                    onClick.onConfirm();
                }
            }
        });
    }

    public void setOnClick(ExchangePreferencesFailDialog.OnClick onClick) {
        this.onClick = onClick;
    }


    public interface OnClick {
        void onConfirm();
    }
}
