/*
 * Creates the process-wide objects once in onCreate: a static instance and application context for
 * code that has no Context, the ObjectBox store, and a WeChat API registered under WX_APP_ID, plus
 * the OkGo and location setup. The static getters return null until onCreate has run.
 */
package com.galralor.portal.application;

import android.app.Application;
import android.content.Context;

import com.galralor.portal.db.MyObjectBox;
import com.galralor.portal.map.MyLocation;
import com.lzy.okgo.OkGo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.objectbox.BoxStore;

/**
 * Sets up what the whole process shares: the HTTP client, the ObjectBox store, the WeChat API and the location client.
 */
public class MyApplication extends Application {

    public static MyApplication instance;
    private static Context appContext;

    public BoxStore mBoxStore;
    public IWXAPI mWXAPI;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These are set before the rest of onCreate runs, so code started below that calls
        // getInstance or getAppContext finds them.
        instance = this;
        appContext = getApplicationContext();
        OkGo.init(this);
        mBoxStore = MyObjectBox.builder().androidContext(this).build();
        mWXAPI = WXAPIFactory.createWXAPI(this, MyConstants.WX_APP_ID, true);
        mWXAPI.registerApp(MyConstants.WX_APP_ID);
        MyLocation.getInstance().init();
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes; on a device it is not called.
        mBoxStore.close();
        super.onTerminate();
    }
}
