/*
 * Applies a fetched list body wherever it is posted; ListFetchThread posts it to the view's
 * handler with kind 6. The kind number chooses where a successfully parsed AppCampaignList goes.
 * Kind 1 replaces the cached list, kinds 6 and 7 replace the pending list, and any other kind only
 * refreshes. Every kind then refreshes the adapter and dismisses the progress dialog.
 */
package net.jalnedor.appdriver.sdk;

class ResponseApplyRunnable implements Runnable {
    final AppDriverView adView;
    String body;
    int kind;

    public ResponseApplyRunnable(AppDriverView adView, String body, int kind) {
        super();
        this.adView = adView;
        this.body = body;
        this.kind = kind;
    }

    private void apply() {
        switch (kind) {
            case 1:
                // The body is parsed twice, once for the null test and once to store the result. A
                // null parse leaves the old list in place.
                if (AppListParser.parseAppList(body) != null) {
                    SdkConstants.cachedAppList = AppListParser.parseAppList(body);
                    SdkConstants.cachedAppList.setType(1);
                    if (adView.htmlMode) {
                        adView.htmlMode = false;
                        break;
                    }
                }
                break;
            case 6:
                if (AppListParser.parseAppList(body) != null) {
                    SdkConstants.pendingAppList = AppListParser.parseAppList(body);
                }
                // Unlike kind 7, kind 6 sets type 1 even when this parse failed, so the previous
                // pending list receives it.
                SdkConstants.pendingAppList.setType(1);
                break;
            case 7:
                if (AppListParser.parseAppList(body) != null) {
                    SdkConstants.pendingAppList = AppListParser.parseAppList(body);
                    SdkConstants.pendingAppList.setType(1);
                }
                break;
            default:
                break;
        }
        adView.refreshAdapter();
        adView.progressDialog.dismiss();
    }

    @Override
    public void run() {
        apply();
    }
}
