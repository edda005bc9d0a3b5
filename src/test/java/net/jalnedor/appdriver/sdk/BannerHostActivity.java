package net.jalnedor.appdriver.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * A host activity as the README shows it: a page with the SDK's banner on top.
 */
public class BannerHostActivity extends Activity implements AdViewListener {

	AppDriverAdView banner;
	int loaded;
	int failed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		// AdSize is this package's own class, not com.google.ads.AdSize, since nothing imports the
		// latter.
		banner = new AppDriverAdView(this, new AdSize(480, 75));
		banner.setAdViewListener(this);
		page.addView(banner);
		setContentView(page);
	}

	/**
	 * Counts the callbacks, one per call.
	 */
	public void onAdLoaded(AppDriverAdView adView) {
		loaded++;
	}

	public void onAdFailed(AppDriverAdView adView) {
		failed++;
	}
}
