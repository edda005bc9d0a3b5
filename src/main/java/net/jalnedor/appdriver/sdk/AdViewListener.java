package net.jalnedor.appdriver.sdk;

/**
 * AdView load callback.
 */
public interface AdViewListener {

    /**
     * Called when an ad is loaded successfully.
     * 
     * @param adView an AppDriverAdView
     */
    void onAdLoaded(AppDriverAdView adView);

    /**
     * Called when ad loading fails.
     * 
     * @param adView an AppDriverAdView
     */
    void onAdFailed(AppDriverAdView adView);
}
