/*
 * Image callback for the owner's expandImage: a loaded drawable is shown, an error clears the
 * image, and the id is ignored.
 */
package net.jalnedor.appdriver.sdk;

import android.graphics.drawable.Drawable;

class BannerLoadCallback implements ImageLoadListener 
{
	final AppDriverView owner;
	
	BannerLoadCallback(AppDriverView owner) {
		this.owner = owner;
	}

	public void onError(Integer id) 
	{
        owner.expandImage.setImageBitmap(null);
    }

	public void onLoaded(Integer id, Drawable image) 
	{
        owner.expandImage.setImageDrawable(image);
    }
}
