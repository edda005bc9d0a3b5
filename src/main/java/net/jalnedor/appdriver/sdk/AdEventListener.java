package net.jalnedor.appdriver.sdk;

/**
 * Callbacks from AdFlipperView; during rotation, onAdShown runs on the timer thread.
 */
public interface AdEventListener {

    /** Called after ad is added on the ad view */
    public void onAdShown(int index, AdLoader loader);

    /** Called after ad is clicked */
    public void onAdClicked(int index, AdLoader loader);

}
