/*
 * Click handler that routes every click, whatever view was clicked, to the owning view's
 * handleBack.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
    final AppDriverView adView;

    MenuClickListener(AppDriverView adView) {
        super();
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        adView.handleBack();
    }
}
