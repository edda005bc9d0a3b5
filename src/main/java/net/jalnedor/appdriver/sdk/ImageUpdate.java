/*
 * Pairs a bitmap with its view so LoaderHandler can set the image from the handler's message.
 */
package net.jalnedor.appdriver.sdk;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ImageUpdate {
	final BitmapLoader loader;
	Bitmap bitmap;
	ImageView view;
	public ImageUpdate(BitmapLoader loader, Bitmap b, ImageView v) {
		this.loader = loader;
		bitmap = b;
		view = v;
	}
	public void setImage() {
		view.setImageBitmap(bitmap);
	}
}
