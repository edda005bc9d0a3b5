/*
 * Click handler that forwards every click to the owning view's showProgress, ignoring which view
 * was clicked.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final AppDriverView adView;

    RefreshClickListener(AppDriverView adView) {
        super();
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        adView.showProgress();
    }
}
