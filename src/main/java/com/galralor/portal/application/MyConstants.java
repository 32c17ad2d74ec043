package com.galralor.portal.application;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * App-wide constants.
 */
public class MyConstants {

    /** WeChat open platform app id (placeholder, like the QQ one in LoginActivity). */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /** Third-party login platforms, as the server names them. */
    @StringDef({"qq", "wechat"})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Platform {
    }
}
