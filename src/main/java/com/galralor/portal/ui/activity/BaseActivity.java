package com.galralor.portal.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.galralor.portal.application.ActivityCollector;
import com.galralor.portal.application.MyApplication;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's screens: shows the layout from setLayout(), binds it with ButterKnife, registers the screen in
 * ActivityCollector and defers setup to init().
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected MyApplication mApplication;
    private Unbinder mUnbinder;

    protected abstract int setLayout();

    protected abstract void init();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mApplication = MyApplication.getInstance();
        ActivityCollector.addActivity(this);
        setContentView(setLayout());
        mUnbinder = ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != Unbinder.EMPTY) mUnbinder.unbind();
        ActivityCollector.removeActivity(this);
    }
}
