/*
 * WebViewClient installed by LayoutFactory.createWebView; it keeps that factory and on page finish
 * only calls the default handling.
 */
package net.jalnedor.appdriver.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageLoadClient extends WebViewClient {
	final LayoutFactory owner;

	PageLoadClient(LayoutFactory v) {
		this.owner = v;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}
}
