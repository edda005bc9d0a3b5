/*
 * Holds a bitmap and its target view; when run, it wraps them in an ImageUpdate and sends it to
 * the loader's handler, which sets the image.
 */
package net.jalnedor.appdriver.sdk;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

class BitmapPoster implements Runnable {
	final BitmapLoader loader;
	Bitmap bitmap;
	ImageView view;
	public BitmapPoster(BitmapLoader loader, Bitmap bmp, ImageView v) {
		this.loader = loader;
		bitmap = bmp;
		view = v;
	}
	public void run() {
		ImageUpdate p = new ImageUpdate(loader, bitmap, view);
		// The what code 0 is not read by LoaderHandler, which only uses the message object.
		Message msg = loader.handler.obtainMessage(0, p);
		loader.handler.sendMessage(msg);
	}
}
