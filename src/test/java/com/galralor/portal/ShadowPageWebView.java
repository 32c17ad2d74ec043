/*
 * Replaces the platform web view in tests with one that really fetches the URL, takes the text of
 * the page's first title tag as its title, and runs the page-load callbacks as a success or, on an
 * I/O failure, as no load.
 */
package com.galralor.portal;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The host's web view loading pages for real: it fetches the page, finishes the load and reports the page's title. */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {

    private String title;

    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // A delimiter of \A makes next() return the whole stream as one token, so the pattern
            // sees the full page.
            Matcher m = Pattern.compile("<title>(.*)</title>").matcher(in.useDelimiter("\\A").next());
            title = m.find() ? m.group(1) : null;
            performSuccessfulPageLoadClientCallbacks();
        } catch (IOException e) {
            title = null;
            performNoPageLoadClientCallbacks();
        }
        // The base shadow still records the URL after either outcome, so getLastLoadedUrl reports
        // it.
        super.loadUrl(url, headers);
    }

    @Implementation
    protected String getTitle() {
        return title;
    }
}
