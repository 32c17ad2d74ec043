/*
 * Shows a non-cancelable confirmation dialog fragment with Cancel and OK buttons. Cancel closes
 * it. OK passes the click to the listener set through setOnOkClickListener and then closes it.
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

import com.galralor.portal.R;

/**
 * 确定不需要XXX?
 */
public class AreYouSureNotDialog extends DialogFragment {

    /**
     * Stays null until setOnOkClickListener is called. OK dismisses the dialog only when this
     * field is set.
     */
    private OnOkClickListener mListener;

    public AreYouSureNotDialog() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.dialog_are_you_sure_not, container, false);

        Button btnCancel = view.findViewById(R.id.btn_dialog_cancel);
        Button btnOk = view.findViewById(R.id.btn_dialog_ok);


        btnCancel.setOnClickListener(v -> this.dismiss());

        btnOk.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onOkClick(v);
                dismiss();
            }
        });

        // Back-key and outside-touch dismissal are turned off, so the dialog closes from its
        // buttons or from code that calls dismiss.
        setCancelable(false);
        return view;
    }

    public void setOnOkClickListener(OnOkClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnOkClickListener {

        void onOkClick(View view);

    }
}
