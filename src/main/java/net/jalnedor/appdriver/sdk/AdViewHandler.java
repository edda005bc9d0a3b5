package net.jalnedor.appdriver.sdk;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the Looper of the thread that creates it, which must have one.
 */
class AdViewHandler extends Handler {

	final AppDriverAdView adView;

	AdViewHandler(AppDriverAdView AppDriverAdView) {
		this.adView = AppDriverAdView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Code 1 refreshes the view, reloads the ad with the current point total, then moves the
		// controller to state 2. Other codes are ignored.
		case 1:
			this.adView.refresh();
			this.adView.adController.load(this.adView.context,
					this.adView.adInfo.getId(), SdkState.pointHolder.getPoint());
			this.adView.adController.setState(2);
			break;

		default:
			break;
		}
	}

}
