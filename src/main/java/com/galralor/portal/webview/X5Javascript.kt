/*
 * Object the web view exposes to page JavaScript, where each @JavascriptInterface method can be
 * called from the page. The two share methods add the saved phone number to the given URL before
 * passing it to WxShare.
 */
package com.galralor.portal.webview

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.webkit.JavascriptInterface
import android.widget.Toast

import com.galralor.portal.application.SPreferHelper
import com.galralor.portal.wxapi.WxShare

class X5Javascript {

    private var mContext: Context? = null
    private var mActivity: AppCompatActivity? = null

    constructor(activity: AppCompatActivity) {
        // Toasts use the application context rather than the activity.
        this.mContext = activity.applicationContext
        this.mActivity = activity
    }

    constructor(fragment: Fragment) {
        this.mContext = fragment.context
    }

    @JavascriptInterface
    fun test() {
        Toast.makeText(this.mContext, "Test", Toast.LENGTH_SHORT).show()
    }

    @JavascriptInterface
    fun shareFriend(url: String) {
        WxShare.instance
            .shareWebPageObjectToFriends(
                "$url?type=1&phone=${SPreferHelper.getInstance().phone}",
                "小黄仓分享",
                "分享幸运，就是现在"
            )
    }

    @JavascriptInterface
    fun shareMoments(url: String) {
        WxShare.instance
            .shareWebPageObjectToMoments(
                "$url?type=1&phone=${SPreferHelper.getInstance().phone}",
                "小黄仓分享",
                "分享幸运，就是现在"
            )
    }
}
