package net.jalnedor.appdriver.sdk;

/**
 * Thread that runs the view's access$1400 step with false.
 */
class RefreshThread extends Thread {
    final AppDriverView adView;

    RefreshThread(AppDriverView adView) {
        super();
        this.adView = adView;
    }

    @Override
    public void run() {
        AppDriverView.access$1400(adView, false);
    }
}
