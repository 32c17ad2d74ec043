/*
 * Inflates the layout id that a subclass returns from setLayout, binds its annotated views with
 * ButterKnife, and calls the subclass's init once the activity exists. The root view is hidden
 * whenever menu visibility is turned off, and the view bindings are released when the fragment is
 * destroyed.
 */
package com.galralor.portal.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment extends SupportFragment {

    public Context mContext;
    protected View mRootView;
    private Unbinder mUnbinder;

    public abstract int setLayout();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(setLayout(), container, false);
        mUnbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void setMenuVisibility(boolean isVisible) {
        super.setMenuVisibility(isVisible);
        if (getView() != null) {
            // GONE rather than INVISIBLE, so a fragment whose menu is hidden takes no layout
            // space.
            getView().setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before init, so subclasses can use mContext inside init.
        mContext = getActivity();
        init();
    }

    public abstract void init();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mUnbinder is null when the fragment is destroyed before its view was ever created.
        if (mUnbinder != null && mUnbinder != Unbinder.EMPTY) mUnbinder.unbind();
    }

}
