/*
 * Applies each ImageUpdate message on the Looper thread that built the owning BitmapLoader.
 */
package net.jalnedor.appdriver.sdk;

import android.os.Handler;
import android.os.Message;

class LoaderHandler extends Handler {
	final BitmapLoader loader;
	LoaderHandler(BitmapLoader loader) {
		this.loader = loader;
	}
	/**
	 * Any message whose object is not an ImageUpdate throws ClassCastException here.
	 */
	@Override
	public void handleMessage(Message msg) {
		((ImageUpdate)msg.obj).setImage();
	}
}
