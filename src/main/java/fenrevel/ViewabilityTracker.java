package fenrevel;

import android.webkit.WebView;

public interface ViewabilityTracker {
    /**
     * Attaches a web view for tracking
     *
     * @param webView the main view with ad
     */
    void attachView(WebView webView);
}
