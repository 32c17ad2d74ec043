/*
 * Page client for the activity's web view. When a page finishes, it posts the page title on the
 * default EventBus, and X5CommWebViewActivity's subscriber turns that into the title bar text.
 * When a link starts with one of six listed schemes, it hands the link to another app instead of
 * loading it.
 */
package com.galralor.portal.webview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.util.Log

import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.galralor.portal.application.MyApplication
import com.galralor.portal.eventbus.EventAction

import org.greenrobot.eventbus.EventBus

class MyWebViewClient(val webView: WebView) : WebViewClient() {

    private val TAG = "url"

    override fun onPageFinished(view: WebView?, url: String?) {
        Log.i(TAG, "onPageFinished: $url")
        super.onPageFinished(view, url)
        // When view is null, view?.title is null, and the event is still posted with null data.
        EventBus.getDefault().post(EventAction(view?.title, EventAction.ACTION_SET_WEB_VIEW_TITLE))
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url?.toString()
        when {
            // A null url fails every check and falls through to the default handling. The match is
            // by prefix, so "tel:123" without the slashes is not caught here.
            url?.startsWith("tel://") == true ||
                    url?.startsWith("sms://") == true ||
                    url?.startsWith("weixin://") == true ||
                    url?.startsWith("alipays://") == true ||
                    url?.startsWith("mailto://") == true ||
                    url?.startsWith("dianping://") == true -> {
                // Only tel links go to the dialer; the others go to whichever app views their scheme.
                val intent = Intent(if (url?.startsWith("tel://") == true) Intent.ACTION_DIAL else Intent.ACTION_VIEW, Uri.parse(url))
                // Needed because the activity is started from the application context, not from an
                // activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                try {
                    ContextCompat.startActivity(MyApplication.getAppContext(), intent, null)
                } catch (e: ActivityNotFoundException) {
                    // No app here for the scheme: the link does nothing and the page stays.
                }
                // True tells the web view not to load the link itself, whether or not an app
                // opened it.
                return true
            }
            else -> return super.shouldOverrideUrlLoading(view, request)
        }
    }
}
