/*
 * Image-load callback: on success it puts the drawable into the view's zoom icon, and on failure
 * it clears the icon with a null bitmap. The index argument is ignored.
 */
package net.jalnedor.appdriver.sdk;

import android.graphics.drawable.Drawable;

class BitmapImageCallback implements ImageLoadListener {
    final ImageLoadClickListener listener;

    BitmapImageCallback(ImageLoadClickListener imageLoadClickListener) {
        super();
        this.listener = imageLoadClickListener;
    }

    @Override
    public void onError(Integer num) {
        listener.adView.zoomIcon.setImageBitmap(null);
    }

    @Override
    public void onLoaded(Integer num, Drawable drawable) {
        listener.adView.zoomIcon.setImageDrawable(drawable);
    }
}
