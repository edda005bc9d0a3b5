/*
 * Runs one queued view action on its own background thread, and only while the view's pendingShow
 * flag is set. The action code picks one of three paths: load the main list, start a download for
 * the selected campaign, or initialise the view. Afterwards pendingShow is cleared, so a repeat
 * run does nothing.
 */
package net.jalnedor.appdriver.sdk;

public class ActionRunnable implements Runnable {
    final AppDriverView adView;
    /**
     * Any code other than MSG_OPEN_MAIN or MSG_SELECT_ITEM falls through to initIfReady.
     */
    int action = -88888823;

    public ActionRunnable(AppDriverView adView, int action) {
        super();
        this.adView = adView;
        this.action = action;
    }

    /**
     * Each call creates a new Thread for this same runnable.
     */
    public void start() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        if (adView.pendingShow) {
            if (action == AppDriverView.MSG_OPEN_MAIN) {
                adView.loadMainList(adView.context);
            } else if (action == AppDriverView.MSG_SELECT_ITEM) {
                AppCampaignList list = null;
                // List types 6 and 7 select the pending list and any other type the cached one, as
                // selectIndex chooses.
                if (adView.listType == AppDriverView.LIST_TYPE_SEARCH || adView.listType == AppDriverView.LIST_TYPE_PROMO) {
                    list = SdkConstants.pendingAppList;
                } else {
                    list = SdkConstants.cachedAppList;
                }
                // If the selected index has no id in the chosen list, the method returns here and
                // pendingShow stays true.
                if (list.findIdByCampaignId(adView.selectedIndex) == null) {
                    return;
                }
                if (adView.downloader != null) {
                    // The id and the campaign type are looked up again with the same selected
                    // index. The URL is built with the "c" key.
                    adView.downloader.startDownload(adView.apiClient.buildCampaignUrl("c", adView.selectedIndex), list.findIdByCampaignId(adView.selectedIndex), list.findCampaignTypeByCampaignId(adView.selectedIndex));
                }
            } else {
                adView.initIfReady(adView.context);
            }
            adView.pendingShow = false;
        }
    }
}
