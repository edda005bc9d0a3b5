package net.jalnedor.appdriver.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView client for URL loading.
 */
class UrlWebViewClient extends WebViewClient {

    /**
     * The browser view.
     */
    final AdBrowserView browserView;

    /**
     * Constructor.
     * 
     * @param browserView a browser view
     */
    UrlWebViewClient(AdBrowserView browserView) {
        this.browserView = browserView;
    }

    /**
     * URL is loaded in the given WebView.
     * 
     * @param view a web view
     * @param url a URL to be loaded
     * @return Returns true, always
     * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView,
     * java.lang.String)
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The URL is loaded into the same view, and returning true stops the default handling.
        // Every link, whatever its scheme, stays in this view.
        view.loadUrl(url);
        return true;
    }
}
