/*
 * Image-load callback: it puts the loaded drawable into the view's zoom icon, or clears it with a
 * null drawable when loading fails. The index argument is not consulted.
 */
package net.jalnedor.appdriver.sdk;

import android.graphics.drawable.Drawable;

class DrawableImageCallback implements ImageLoadListener {
    final ImageLoadClickListener listener;

    DrawableImageCallback(ImageLoadClickListener imageLoadClickListener) {
        super();
        this.listener = imageLoadClickListener;
    }

    @Override
    public void onError(Integer num) {
        listener.adView.zoomIcon.setImageDrawable(null);
    }

    @Override
    public void onLoaded(Integer num, Drawable drawable) {
        listener.adView.zoomIcon.setImageDrawable(drawable);
    }
}
