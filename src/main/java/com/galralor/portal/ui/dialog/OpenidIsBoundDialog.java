/*
 * Dialog fragment with one OK text view. A tap calls the optional listener and then dismisses the
 * dialog, so it closes whether or not a listener is set.
 */
package com.galralor.portal.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galralor.portal.R;

/**
 * 这个openid已与账号绑定
 */
public class OpenidIsBoundDialog extends DialogFragment {

    private OnClickListener mListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_openid_is_bound, container, false);

        TextView tvOk = view.findViewById(R.id.tv_dialog_ok);

        // Cancelable is left at its default, so the back key can close the dialog without this
        // handler or the listener being called.
        tvOk.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onOkClick(v);
            }
            // Runs after the listener, so anything the listener reads from the dialog is still in
            // place at that point.
            dismiss();
        });


        return view;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.mListener = listener;
    }


    public interface OnClickListener {

        void onOkClick(View view);

    }
}
