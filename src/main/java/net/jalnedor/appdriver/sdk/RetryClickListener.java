/*
 * Click handler that switches the owning view back to the ad list type, but only in promo-list or
 * search mode. Clicks in any other mode do nothing.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final AppDriverView adView;
    private final Context context;

    RetryClickListener(AppDriverView adView, Context context) {
        super();
        this.adView = adView;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (adView.viewMode == AppDriverView.MODE_LIST_PROMO || adView.viewMode == AppDriverView.MODE_SEARCH) {
            adView.changeListType(AppDriverView.LIST_TYPE_AD, context);
        }
    }
}
