package net.jalnedor.appdriver.sdk;

import android.graphics.drawable.Drawable;

/**
 * The listener interface for receiving image load events.
 */
public interface ImageLoadListener {
	 
	 /**
 	 * On loaded.
 	 * 
 	 * @param position the position
 	 * @param dw the dw
 	 */
 	public void onLoaded(Integer position, Drawable dw);
	 
	 /**
 	 * On error.
 	 * 
 	 * @param position the position
 	 */
 	public void onError(Integer position);
}
