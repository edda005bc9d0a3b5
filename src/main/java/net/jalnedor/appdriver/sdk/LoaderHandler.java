package net.jalnedor.appdriver.sdk;

import android.os.Handler;
import android.os.Message;

/**
 * Applies finished image updates on the looper of the thread that created the loader.
 */
class LoaderHandler extends Handler {
	final ImageLoader2 loader;
	LoaderHandler(ImageLoader2 loader) {
		this.loader = loader;
	}
	@Override
	public void handleMessage(Message msg) {
		((ImageUpdate)msg.obj).setImage();
	}
}
