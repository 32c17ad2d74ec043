/*
 * Web page screen that reads its start URL from the launching intent. It sets up the X5 web view
 * with JavaScript on, zoom off and a bridge object named "android", then loads that URL. It
 * registers on the default EventBus in init and unregisters in onDestroy, so title events from
 * MyWebViewClient set the title bar. The back key walks the web history until the start page is
 * showing, then closes the screen.
 */
package com.galralor.portal.webview

import android.view.KeyEvent

import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.galralor.portal.R
import com.galralor.portal.eventbus.EventAction
import com.galralor.portal.ui.activity.BaseActivity
import com.galralor.portal.ui.widget.MyTitleBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class X5CommWebViewActivity : BaseActivity() {

    private val TAG = "X5CommWebView"

    private lateinit var webView: WebView
    /**
     * The start URL from the intent; the back key compares the current page against it.
     */
    private var rootUrl = ""
    private var shutdownTime = 0L

    companion object {
        const val CONST_URL = "url" //url关键字
    }

    override fun init() {
        // Runs before the first page loads, so the first title event is not posted before anyone
        // listens.
        EventBus.getDefault().register(this)
        initWebView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initWebView() {
        webView = findViewById(R.id.x5WebView)

        //页面加载
        intent.extras?.let {
            // If extras exist but lack the url key, rootUrl becomes an empty string instead of
            // reaching the exception below.
            rootUrl = it.getString(CONST_URL) ?: ""
        } ?: throw Exception("请传入url")

        val webSettings = webView.settings

        //Encode Value Set
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false  //右下角隐藏缩放
        webSettings.displayZoomControls = false  //右下角隐藏缩放
        webSettings.pluginState = WebSettings.PluginState.ON

        webSettings.javaScriptEnabled = true

        webView.webViewClient = MyWebViewClient(webView)
        webView.webChromeClient = MyWebChromeClient(webView)
        webView.isHorizontalScrollBarEnabled = false//水平不显示
        webView.isVerticalScrollBarEnabled = false //垂直不显示
        webView.addJavascriptInterface(X5Javascript(this), "android")
        webView.loadUrl(rootUrl)
    }



    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                when {
                    // Pressing back on the start page closes the screen even when the web view
                    // still has history, for example after navigating A to B and back to A.
                    webView.url == rootUrl -> {
                        finish()
                        return true
                    }
                    webView.canGoBack() -> {
                        webView.goBack()
                        return true
                    }
                    else -> {
                        finish()
                        return true
                    }
                }
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    //注册事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventBusListener(event: EventAction<String>) {
        // Only the title action is handled; any other action is ignored.
        when (event.action) {
            EventAction.ACTION_SET_WEB_VIEW_TITLE -> MyTitleBar.setTitle(event.data)
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_x5_comm_web_view
    }
}
