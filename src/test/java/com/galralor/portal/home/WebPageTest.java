/*
 * Tests the web page screen under the page-fetching web view shadow. It checks that the page
 * passed as the "url" extra is loaded, that its title reaches the title bar, and that the
 * "android" JavaScript object is added. It also checks that page links stay in the view while
 * dial, message and other-app links leave it. The screen's web view returns a platform WebView
 * from getView, and the tests reach its shadow through that.
 */
package com.galralor.portal.home;

import static com.galralor.portal.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.galralor.portal.R;
import com.galralor.portal.ShadowCityGeocoder;
import com.galralor.portal.ShadowPageWebView;
import com.galralor.portal.application.API;
import com.galralor.portal.ui.widget.MyTitleBar;
import com.galralor.portal.webview.X5CommWebViewActivity;
import com.galralor.portal.webview.X5Javascript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

/**
 * The web page screen: the page given as "url", its title in the title bar, the page's "android" object, special links.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCityGeocoder.class, ShadowPageWebView.class})
public class WebPageTest {

    /** The title bar's title on the screen. */
    static String title(Activity screen) {
        // The content frame's first child holds the layout; the title bar is looked for among its
        // direct children, and its second child is taken as the title text.
        ViewGroup bar = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof MyTitleBar) {
                return ((TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(1)).getText().toString();
            }
        }
        // Thrown rather than returning null, so a screen without a bar fails at once instead of
        // waiting out the timeout.
        throw new AssertionError("no title bar");
    }

    // A main-frame GET with a gesture, as a tap on a link in the page makes.
    private static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void opensTheGivenPageShowsItsTitleAndJoinsTheAndroidObject() {
        String url = API.getUrl("agreement/privacyPolicy");
        X5CommWebViewActivity screen = Robolectric.buildActivity(X5CommWebViewActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        waitFor(() -> title(screen).equals("隐私政策"));

        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) screen.findViewById(R.id.x5WebView)).getView();
        // The shadow records the URL through the base loadUrl, so it must equal the extra.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getJavascriptInterface("android") instanceof X5Javascript);
    }

    @Test
    public void specialLinksGoToTheDialerOrTheirAppAndPageLinksStayInTheView() {
        X5CommWebViewActivity screen = Robolectric.buildActivity(X5CommWebViewActivity.class,
                new Intent().putExtra("url", API.getUrl("agreement/payAgreement"))).setup().get();
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) screen.findViewById(R.id.x5WebView)).getView();

        // True means the screen took the link itself instead of loading it in the view.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link("tel://10086")));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel://10086", dial.getDataString());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link("sms://10086")));
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // With checkActivities on, starting an intent that no activity resolves throws, so the
        // true result below shows the screen copes with the missing app itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link("weixin://dl/scan")));

        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                link(API.getUrl("agreement/memberAgreement"))));
        // A page link starts nothing and is left for the web view to load.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
