/*
 * Holds one game image and the paint used to draw it, and fades that paint each time changeAlpha
 * is called by stepping through one row of a fixed alpha table. The dirty table fades from opaque
 * to transparent and the clean table rises and then falls. The row comes from the size passed to
 * the constructor or setBitmap, and the position in the row carries over between calls. Calling
 * recycled releases the bitmap and drops the paint, so it must come last.
 */
package com.norvivel.gestation.game.util;

import android.graphics.Bitmap;
import android.graphics.Paint;

//素材类
public class Material {	
		
	//有色状态，由浓到淡的alpha值
	private static final float[][] dirtyTransparency = {
		{1.0f, 0.75f, 0.50f, 0.25f, 0.0f},
		{1.0f, 0.60f, 0.30f, 0.0f},
		{1.0f, 0.50f, 0.25f, 0.0f},
		{1.0f, 0.50f, 0.0f},
		{1.0f, 0.0f}
	};
	
	//无色状态，由淡到浓再到淡的渐变
	private static final float[][] cleanTransparency = {
		{0.0f, 0.25f, 0.50f, 0.75f, 1.0f, 0.75f, 0.50f, 0.25f, 0.0f},
		{0.0f, 0.50f, 0.75f, 1.0f, 0.75f, 0.50f, 0.0f},
		{0.0f, 0.50f, 1.0f, 0.50f, 0.0f},
		{0.0f, 1.0f, 0.0f}
	};
	
	/**
	 * Row selector shared by both tables: it must be below 5 when fading dirty and below 4 when
	 * fading clean, or the array access throws.
	 */
	private int oneDimensionalIndex;//控制渐变值的下标
	/**
	 * Starts at 0, so the first changeAlpha reads the row's second entry.
	 */
	private int twoDimensionalIndex;
	private int alpha;//渐变值
	
	private Bitmap bitmap;
	private Paint paint;
	
	/**
	 * The given alpha is applied to the paint at once, so the first frame draws at that opacity
	 * before any fading.
	 */
	public Material(Bitmap bitmap, int materialSize, Paint paint, int alpha) {
		this.bitmap = bitmap;
		this.oneDimensionalIndex = materialSize;
		this.paint = paint;
		this.paint.setAlpha(alpha);
		this.alpha = alpha;
	}
	
	
	/**
	 * Resetting the position restarts the fade for the new image from the row's second entry.
	 */
	public void setBitmap(Bitmap bitmap, int materialSize) {
		this.bitmap = bitmap;
		this.oneDimensionalIndex = materialSize;
		this.twoDimensionalIndex = 0;
	}
	
	public void setPaint(Paint paint) {
		this.paint = paint;
	}
	
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public Paint getPaint() {
		return paint;
	}
	public int getAlpha() {
		return alpha;
	}
	
	/**
	 * 
	 * @param isClean 改变渐变值，随着擦拭的进行，逐渐改变渐变值，由浓到淡
	 */
	public void changeAlpha(boolean isClean) {
		// Wrapping to 1 rather than 0 skips the first entry on later passes: dirty row 0 yields
		// 191, 127, 63, 0, then 191 again.
		twoDimensionalIndex ++;
		if (isClean) {
			if (twoDimensionalIndex == cleanTransparency[oneDimensionalIndex].length) {
				twoDimensionalIndex = 1;
			}			
			alpha = (int) (cleanTransparency[oneDimensionalIndex][twoDimensionalIndex] * 255);
		} else {
			if (twoDimensionalIndex == dirtyTransparency[oneDimensionalIndex].length) {
				twoDimensionalIndex = 1;
			}			
			alpha = (int) (dirtyTransparency[oneDimensionalIndex][twoDimensionalIndex] * 255);		
		}
		paint.setAlpha(alpha);
	}
	
	
	/**
	 * After this, bitmap and paint are null, so changeAlpha or drawing with this object would
	 * throw.
	 */
	public void recycled() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		paint = null;
	}

}
