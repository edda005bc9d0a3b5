/*
 * Click handler that re-enables the zoom-out control and asks the zoom icon to redraw. The zoom-in
 * state and the image itself are left as they are.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

class ZoomResetClickListener implements View.OnClickListener {
    final AppDriverView adView;

    ZoomResetClickListener(AppDriverView adView) {
        super();
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        adView.zoomControls.setIsZoomOutEnabled(true);
        adView.zoomIcon.invalidate();
    }
}
