package com.iab.omid.library.vungle.adsession;

import android.webkit.WebView;

/** Stand-in for Open Measurement: the partner and web view an HTML ad session measures. */
public final class AdSessionContext {
    final WebView webView;

    private AdSessionContext(WebView webView) {
        this.webView = webView;
    }

    public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView,
            String contentUrl, String customReferenceData) {
        // Keeps only the web view; the real context keeps all four arguments.
        return new AdSessionContext(webView);
    }
}
