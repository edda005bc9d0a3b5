/*
 * Performs the flip on the handler's thread: it picks a random transition style and advances the
 * owner's flipper to its next child.
 */
package net.jalnedor.appdriver.sdk;

import android.os.Handler;
import android.os.Message;

class AdSwitchHandler extends Handler {

	final AdFlipperView owner;

	AdSwitchHandler(AdFlipperView owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Math.random() lies in [0,1), so this yields 1 to 10; for example, 0.95 gives 10.
		owner.animStyle = (int) (1 + (Math.random() * (10 - 1 + 1)));
		owner.animator = new AdTransitionAnimator();
		if (owner.autoAnimate)
			owner.animator.applyTransition(owner.flipper, owner.inDuration,
					owner.outDuration, owner.animStyle);
		owner.flipper.showNext();
	}
	
}
