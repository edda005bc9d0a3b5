package net.jalnedor.appdriver.sdk;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the Looper of the thread that creates it, which must have one.
 */
class AdViewHandler extends Handler {

	final AppDriverAdView adView;

	AdViewHandler(AppDriverAdView adView) {
		this.adView = adView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Code 1 clears the view and loads the ads again. Other codes are ignored.
		case 1:
			this.adView.refresh();
			this.adView.adController.execute();
			break;

		default:
			break;
		}
	}

}
