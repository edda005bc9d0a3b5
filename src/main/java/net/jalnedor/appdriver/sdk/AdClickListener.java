/*
 * Relays a click on the flipper to the owner's listener, passing the owner's current index and ad.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

class AdClickListener implements View.OnClickListener {

	final AdFlipperView owner;

	AdClickListener(AdFlipperView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.getListener().onAdClicked(owner.getCurrentIndex(), owner.currentAd);
	}
	
}
