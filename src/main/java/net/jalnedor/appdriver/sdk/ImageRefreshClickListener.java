/*
 * Invalidates the owner's expandImage on each click, so it is redrawn.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

class ImageRefreshClickListener implements View.OnClickListener 
{
	final AppDriverView owner;
	
	ImageRefreshClickListener(AppDriverView owner) {
		this.owner = owner;
	}

	public void onClick(View view) 
	{
        owner.expandImage.invalidate();
    }
}
