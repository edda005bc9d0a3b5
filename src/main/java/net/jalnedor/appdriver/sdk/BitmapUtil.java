package net.jalnedor.appdriver.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Bitmap helpers for the banner images.
 */
public class BitmapUtil {

	/**
	 * Scales a bitmap to the given width, keeping its aspect ratio; null stays null.
	 */
	public static Bitmap scale(Bitmap src, int width) {
		if (src == null)
			return null;
		int height = Math.max(1, src.getHeight() * width / src.getWidth());
		// Height is computed as a product first, then divided, e.g. 480x75 to width 720 gives 112
		// (112.5 truncated). Math.max keeps it at least 1, which createScaledBitmap needs.
		return Bitmap.createScaledBitmap(src, width, height, true);
	}

	/**
	 * Draws the icon over the top left corner of a copy of the base bitmap. Without a base there
	 * is no image (null); without an icon the base is returned as it is.
	 */
	public static Bitmap overlay(Bitmap base, Bitmap icon) {
		if (base == null || icon == null)
			return base;
		// Drawing into a mutable copy leaves the base untouched, even if it is immutable.
		Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(icon, 0, 0, null);
		return result;
	}
}
