package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * External web browser using a WebView.
 */
public class AdBrowserView extends LinearLayout {

    /**
     * A web view.
     */
    WebView webView;

    /**
     * An image button.
     */
    ImageButton reloadButton;

    /**
     * Constructor.
     * 
     * @param context the context
     */
    public AdBrowserView(Context context) {
        super(context);
        // Children stack top to bottom, so the web view added first sits above the reload bar.
        this.setOrientation(LinearLayout.VERTICAL);
        this.webView = new WebView(context);
        // JavaScript is enabled for every page this view loads, including pages reached by
        // following links.
        this.webView.getSettings().setJavaScriptEnabled(true);
        // The client keeps link navigation inside this web view instead of handing it to another
        // app.
        this.webView.setWebViewClient(new UrlWebViewClient(this));

        this.reloadButton = new ImageButton(context);
        this.reloadButton.setBackgroundResource(android.R.drawable.ic_menu_rotate);

        this.reloadButton.setOnClickListener(new BrowserReloadClickListener(this));

        RelativeLayout bar = new RelativeLayout(context);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The rule value 1 stands for RelativeLayout.TRUE, so the button is pinned to the bar's
        // right edge.
        layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        layout.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.setMargins(0, 5, 10, 5);

        bar.addView(this.reloadButton, layout);
        bar.setBackgroundColor(Color.BLACK);
        // The touch listener only changes the button's alpha; the reload itself still comes from
        // the click listener.
        this.reloadButton.setOnTouchListener(new ReloadTouchListener(this));
        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT. The weight of 1 lets the web
        // view take whatever height the bar leaves.
        this.addView(this.webView, new LinearLayout.LayoutParams(-1, -2, 1));
        // The bar has no weight, so it keeps its wrapped height at the bottom.
        this.addView(bar, new LinearLayout.LayoutParams(-1, -2));
    }

    /**
     * Load a URL string.
     * 
     * @param urlStr a URL string
     */
    public void loadUrl(String urlStr) {
        this.webView.loadUrl(urlStr);
    }

    /**
     * Returns true when there is history.
     * 
     * @return true when there is history.
     */
    public boolean canGoBack() {
        return this.webView.canGoBack();
    }

    /**
     * Go back in history.
     */
    public void goBack() {
        this.webView.goBack();
    }
}
