package net.jalnedor.appdriver.sdk;

import android.widget.ImageView;

/**
 * One queued image load: the url to fetch and the view to show it in.
 */
class LoadTask {
	final BitmapLoader loader;
	final String url;
	/**
	 * Key into loader.viewUrls; a finished load is shown only while this view still maps to url.
	 */
	final ImageView view;

	LoadTask(BitmapLoader loader, String url, ImageView view) {
		this.loader = loader;
		this.url = url;
		this.view = view;
	}
}
