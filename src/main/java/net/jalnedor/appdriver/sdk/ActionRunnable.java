package net.jalnedor.appdriver.sdk;

/**
 * Runs one pending action on a new thread, at most once per pendingShow flag.
 */
public class ActionRunnable implements Runnable {
    final AppDriverView adView;
    /**
     * Any code other than 88888828 or 88888829 falls through to initIfReady.
     */
    int action = -88888823;

    public ActionRunnable(AppDriverView adView, int i) {
        super();
        this.adView = adView;
        this.action = i;
    }

    public void start2() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        if (adView.pendingShow) {
            if (action == 88888828) {
                adView.loadMainList(adView.context);
            } else if (action == 88888829) {
                AppCampaignList list = null;
                // List types 6 and 7 select the pending list and any other type the cached one, as
                // selectIndex chooses.
                if (adView.listType == 6 || adView.listType == 7) {
                    list = SdkConstants.pendingAppList;
                } else {
                    list = SdkConstants.cachedAppList;
                }
                // When the campaign id is not found, the method returns without clearing
                // pendingShow.
                if (list.isActiveId(adView.selectedIndex) == null) {
                    return;
                }
                if (adView.reporter != null) {
                    adView.reporter.startDownload(adView.apiClient.buildCampaignUrl("c", adView.selectedIndex), list.isActiveId(adView.selectedIndex), list.findCampaignTypeByCampaignId(adView.selectedIndex));
                }
            } else {
                adView.initIfReady(adView.context);
            }
            // Cleared only after the action has run, so the next run does nothing until
            // pendingShow is set again.
            adView.pendingShow = false;
        }
    }
}
