/*
 * Keeps one shared loading dialog fragment that callers show and hide through static methods. Both
 * operations are posted to a main-thread Handler, so they can be called from any thread and they
 * run in the order posted. showLoading replaces a visible copy, applies the cancelable and
 * back-key choices, and shows the fragment under the tag loading. onCreateView reads the back-key
 * flag to decide whether onKey handles the back key. The text and indicator setters act only on
 * the views that currently exist.
 */
package com.galralor.portal.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.Indicator;
import com.galralor.portal.R;

public class LoadingProgressDialog extends DialogFragment implements DialogInterface.OnKeyListener {
    /**
     * Created once when the class loads and reused for every showing, so its fields carry over
     * from one showing to the next.
     */
    private static LoadingProgressDialog mDialog = new LoadingProgressDialog();

    private TextView mLoadingText;
    /**
     * Read in onCreateView. When true, onKey is registered, and it dismisses on back even when the
     * dialog is not cancelable.
     */
    private boolean backKeyClickable = true;
    private AVLoadingIndicatorView mAVLoadingIndicatorView;
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_load_progress, container, false);
        mLoadingText = (TextView) contentView.findViewById(R.id.tv_loading);
        mAVLoadingIndicatorView = (AVLoadingIndicatorView) contentView.findViewById(R.id.av_loading_view);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Example: showLoading(fm) gives cancelable false and backKeyClickable true. Outside
        // touches then do nothing, but back still closes the dialog through onKey.
        if (backKeyClickable) {
            getDialog().setOnKeyListener(this);
        }

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared instance outlives the screen it was shown on, so it lets go of that screen's views.
        mLoadingText = null;
        mAVLoadingIndicatorView = null;
    }

    public static void showLoading(FragmentManager fragmentManager) {
        showLoading(fragmentManager, false, true);
    }

    public static void showLoading(FragmentManager fragmentManager, boolean cancelable, boolean backKeyClickable) {
        mHandler.post(() -> {
            try {

                // A dialog still on screen is dismissed first, because showing the same fragment
                // instance again while it is still added would fail.
                if (isShowing()) {
                    mDialog.dismiss();
                }
                mDialog.setCancelable(cancelable);
                mDialog.show(fragmentManager, "loading");
                // Set after show(), which only commits a fragment transaction that runs later on
                // the main thread, so onCreateView still sees this value.
                mDialog.backKeyClickable = backKeyClickable;
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static void dismissLoad() {
        try {
            // Checked on the main thread behind any show posted earlier: show() has then handed the
            // fragment to its manager, so a dialog not yet created is removed too.
            mHandler.post(() -> {
                if (mDialog.getFragmentManager() != null) {
                    mDialog.dismissAllowingStateLoss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static LoadingProgressDialog getLoadDialog() {
        return mDialog;
    }

    public static boolean isShowing() {
        // Returns false before the first view is created and after the dialog is torn down,
        // because getDialog() returns null at those times.
        return mDialog == null || mDialog.getDialog() == null ? false : mDialog.getDialog().isShowing();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    public void setLoadingMsg(String loadingMsg) {

        // Takes effect only while the view exists. Because showLoading posts its work, a call made
        // right after it can run before onCreateView and change nothing.
        if (mLoadingText != null) {
            mLoadingText.setText(loadingMsg);
        }
    }

    public void setAVLoadingIndicatorStyle(Indicator style) {

        if (mAVLoadingIndicatorView != null) {
            mAVLoadingIndicatorView.setIndicator(style);
        }
    }

    public void setAVLoadingIndicatorStyle(String style) {

        if (mAVLoadingIndicatorView != null) {
            mAVLoadingIndicatorView.setIndicator(style);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {

        // Returning true consumes the back key so the default cancel handling does not also run.
        // Other keys return false and go on to normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            dialogInterface.dismiss();

            return true;
        } else {
            return false;
        }
    }
}
