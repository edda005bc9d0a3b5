/*
 * Click handler that starts a search-type list when the search box holds at least one character.
 * It sets listLoaded before changing the list type, and an empty box leaves everything unchanged.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final AppDriverView adView;
    private final Context context;

    SubmitClickListener(AppDriverView adView, Context context) {
        super();
        this.adView = adView;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (adView.searchInput.getText().toString().length() > 0) {
            adView.listLoaded = true;
            adView.changeListType(AppDriverView.LIST_TYPE_SEARCH, context);
        }
    }
}
