/*
 * Pairs a BitmapDrawable with the width and height read from the bitmap at construction. The
 * setters change each stored value on its own, so after setWidth, setHeight or setDrawable the
 * stored size need not match the drawable.
 */
package net.jalnedor.appdriver.sdk;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class BitmapHolder 
{
	private int height;
	private int width;
	private BitmapDrawable drawable;
	
	public BitmapHolder(Bitmap bitmap) {
		height = bitmap.getHeight();
		width = bitmap.getWidth();
		drawable = new BitmapDrawable(bitmap);
	}
	
	public BitmapDrawable getDrawable() {
		return drawable;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}
	
	public void setDrawable(BitmapDrawable drawable) {
		this.drawable = drawable;
	}
	
	public int getHeight() {
		return height;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	public int getWidth() {
		return width;
	}
}
