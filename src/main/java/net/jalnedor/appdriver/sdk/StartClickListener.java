/*
 * Click handler that switches to the promo list type only from list mode, and only after firstRun
 * is cleared. MessageHandler clears it once the list views are built.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.view.View;

class StartClickListener implements View.OnClickListener {
    final AppDriverView adView;
    private final Context context;

    StartClickListener(AppDriverView adView, Context context) {
        super();
        this.adView = adView;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (adView.viewMode == AppDriverView.MODE_LIST && !adView.firstRun) {
            adView.changeListType(AppDriverView.LIST_TYPE_PROMO, context);
        }
    }
}
