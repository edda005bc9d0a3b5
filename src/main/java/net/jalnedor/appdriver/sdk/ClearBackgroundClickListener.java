/*
 * Click handler that removes the zoom icon's background drawable and then switches the owning view
 * to detail mode.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

class ClearBackgroundClickListener implements View.OnClickListener {
    final AppDriverView adView;

    ClearBackgroundClickListener(AppDriverView adView) {
        super();
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        adView.zoomIcon.setBackgroundDrawable(null);
        adView.setViewMode(AppDriverView.MODE_DETAIL);
    }
}
