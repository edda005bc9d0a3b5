package net.jalnedor.appdriver.sdk;

import android.view.View;

/**
 * Reload button click listener.
 */
class BrowserReloadClickListener implements View.OnClickListener {

    /**
     * A browser view.
     */
    final AdBrowserView browserView;

    /**
     * Constructor
     * 
     * @param browserView a browser view
     */
    BrowserReloadClickListener(AdBrowserView browserView) {
        // Reload goes through this view at click time, so its webView field must be set by then.
        this.browserView = browserView;
    }

    /**
     * Click event listener when the button is clicked.
     * 
     * @param v the view
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // This reaches the package-private field directly, so it reloads whatever page the view is
        // showing now.
        this.browserView.webView.reload();
    }
}
