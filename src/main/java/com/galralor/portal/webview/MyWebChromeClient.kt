/*
 * Keeps every default WebChromeClient behaviour and does not store the web view it is given.
 */
package com.galralor.portal.webview

import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

class MyWebChromeClient(webView: WebView) : WebChromeClient() {

}
