/*
 * Background thread that fetches page 1 of a list and hands the result back through the view's
 * handler. With cached set, the URL comes from buildPagedUrlByKey with the stored url; otherwise
 * buildPagedUrlDefault is used. Both use the "ls" key. Bodies that are long enough are applied as
 * kind 6 by ResponseApplyRunnable.
 */
package net.jalnedor.appdriver.sdk;

class ListFetchThread extends Thread {
    final AppDriverView adView;
    String url;
    boolean cached;

    public ListFetchThread(AppDriverView adView, String url, boolean cached) {
        super();
        this.url = null;
        this.cached = false;
        this.adView = adView;
        this.url = url;
        this.cached = cached;
    }

    private synchronized void fetchList() {
        try {
            String response;
            if (cached) {
                response = HttpUtil.fetch(adView.apiClient.buildPagedUrlByKey("ls", 1, url));
            } else {
                response = HttpUtil.fetch(adView.apiClient.buildPagedUrlDefault("ls", 1));
            }
            // Bodies of 5 characters or fewer are treated as having no data, and the paging
            // buttons are set instead, on the main thread as well.
            if (response.length() > 5) {
                adView.handler.post(new ResponseApplyRunnable(adView, response, 6));
            } else {
                adView.handler.post(new Runnable() {
                    public void run() {
                        adView.prevButton.setEnabled(false);
                        adView.nextButton.setEnabled(true);
                    }
                });
            }
        } catch (Exception e) {
        } finally {
            // This runs whatever the outcome, including after a fetch exception that is swallowed
            // above.
            adView.progressDialog.dismiss();
        }
    }

    @Override
    public void run() {
        fetchList();
    }
}
