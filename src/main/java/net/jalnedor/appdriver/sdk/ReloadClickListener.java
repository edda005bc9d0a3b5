/*
 * Click handler that calls downloadItem on the owning view with whichever index is current when
 * the click happens.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final AppDriverView adView;

    ReloadClickListener(AppDriverView adView) {
        super();
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        adView.downloadItem(adView.currentIndex);
    }
}
