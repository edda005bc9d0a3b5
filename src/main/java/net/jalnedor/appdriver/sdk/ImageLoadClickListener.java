/*
 * Click handler that clears the zoom icon's background, starts an asynchronous load of the current
 * item's detail image and switches the view to promo mode. For the ad list type, it reads from the
 * cached list and uses the bitmap callback. For every other type, it reads from the pending list
 * and uses the drawable callback.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

class ImageLoadClickListener implements View.OnClickListener {
    final AppDriverView adView;

    ImageLoadClickListener(AppDriverView adView) {
        super();
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        adView.zoomIcon.setBackgroundDrawable(null);
        if (adView.listType == AppDriverView.LIST_TYPE_AD) {
            adView.secretCode = SdkConstants.cachedAppList.getDetailImg(adView.currentIndex);
            adView.imageLoader.loadAsync(Integer.valueOf(adView.currentIndex), SdkConstants.cachedAppList.getDetailImg(adView.currentIndex), new BitmapImageCallback(this));
        } else {
            adView.secretCode = SdkConstants.pendingAppList.getDetailImg(adView.currentIndex);
            adView.imageLoader.loadAsync(Integer.valueOf(adView.currentIndex), SdkConstants.pendingAppList.getDetailImg(adView.currentIndex), new DrawableImageCallback(this));
        }
        // The mode changes at once; the image arrives later through the callback.
        adView.setViewMode(AppDriverView.MODE_PROMO);
    }
}
