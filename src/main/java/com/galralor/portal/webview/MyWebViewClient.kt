package com.galralor.portal.webview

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
        EventBus.getDefault().post(EventAction(view?.title, "ACTION_SET_WEB_VIEW_TITLE"))
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url?.toString()
        when {
            url?.startsWith("tel://") == true ||
                    url?.startsWith("sms://") == true ||
                    url?.startsWith("weixin://") == true ||
                    url?.startsWith("alipays://") == true ||
                    url?.startsWith("mailto://") == true ||
                    url?.startsWith("dianping://") == true -> {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                ContextCompat.startActivity(MyApplication.getAppContext(), intent, null)
                return true
            }
            else -> return super.shouldOverrideUrlLoading(view, request)
        }
    }
}
