/*
 * Each click enables zoom-in on the owner's zoomControls and invalidates zoomIcon so it is
 * redrawn.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

class ZoomInClickListener implements View.OnClickListener 
{
	final AppDriverView owner;
	
	ZoomInClickListener(AppDriverView owner) {
		this.owner = owner;
	}

	public void onClick(View view) 
	{
		owner.zoomControls.setIsZoomInEnabled(true);
        owner.zoomIcon.invalidate();
    }
}
