package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.widget.ViewFlipper;

/**
 * The flipper that rotates the banner images.
 */
class AdViewFlipper extends ViewFlipper {

	AdViewFlipper(Context context) {
		super(context);
	}

	/**
	 * Older ViewFlipper versions throw "Receiver not registered" here when the view is removed
	 * more than once; the flipping is stopped either way.
	 */
	@Override
	protected void onDetachedFromWindow() {
		try {
			// The catch only swallows IllegalArgumentException; anything else still propagates.
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			// Stopping here keeps the flipper from scheduling further flips after detach.
			stopFlipping();
		}
	}
}
