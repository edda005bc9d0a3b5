/*
 * Image callback for the owner's bannerImage that shows the loaded drawable, or ResourceLoader's
 * default icon on error.
 */
package net.jalnedor.appdriver.sdk;

import android.graphics.drawable.Drawable;

class IconLoadCallback implements ImageLoadListener 
{
	final AppDriverView owner;
	
	IconLoadCallback(AppDriverView owner) {
		this.owner = owner;
	}

	public void onError(Integer id) 
	{
        owner.bannerImage.setImageBitmap(ResourceLoader.getIconDefault());
    }

	public void onLoaded(Integer id, Drawable image) 
	{
        owner.bannerImage.setImageDrawable(image);
    }
}
