/*
 * Loads data for the current list type off the main thread, passing the reload flag and 0 to
 * loadData. Once that finishes, onPostExecute refreshes the items and resets the list on the main
 * thread.
 */
package net.jalnedor.appdriver.sdk;

import android.os.AsyncTask;

class PageLoadTask extends AsyncTask<Void, Void, Void> {
    final AppDriverView adView;
    private final boolean reload;

    PageLoadTask(AppDriverView adView, boolean reload) {
        super();
        this.adView = adView;
        this.reload = reload;
    }

    @Override
    protected Void doInBackground(Void... params) {
        adView.loadData(adView.listType, reload, 0);
        return null;
    }

    @Override
    protected void onPostExecute(Void ads) {
        adView.refreshItems(adView.listType);
        adView.resetList();
    }
}
