package net.jalnedor.appdriver.sdk;

/**
 * Thread that runs the view's startLoading step with false.
 */
class RefreshThread extends Thread {
    final AppDriverView adView;

    RefreshThread(AppDriverView adView) {
        super();
        this.adView = adView;
    }

    @Override
    public void run() {
        adView.startLoading(false);
    }
}
