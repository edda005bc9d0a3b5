/*
 * Turns drag gestures over one image's rectangle into alpha steps. changeAlpha receives successive
 * touch events and keeps the previous sample in lastPoint; an up event or reset clears it. Each
 * time the drag leaves the rectangle from inside, the dirty material fades one step; once its
 * alpha reaches 0 the region counts as clean. After that, exits step the clean material instead.
 * Long moves are split into sample points so that a fast swipe still registers the exit.
 */
package com.norvivel.gestation.game.util;

import android.graphics.Point;
import android.graphics.Region;
import android.view.MotionEvent;

public class MaterialRegion {
	
	/**
	 * Also the numerator in getScore.
	 */
	private static final int WIDTH = 20;//以20个像素为单位改变素材的透明度
	
	//素材所占的区域
	private Region region;
	
	//记录上一次触摸的点，以判断拖动是否持续进行
	private Point lastPoint;
	private Point point;
	
	/**
	 * True from the start when no dirty material is given, and set once the dirty alpha reaches 0;
	 * it never returns to false.
	 */
	private boolean isClean;
	
	private Material dirtyMaterial;
	private Material cleanMaterial;



	/**
	 * cleanMaterial must be non-null with a bitmap: its size defines the hit rectangle even when a
	 * dirty material is present.
	 */
	public MaterialRegion(Point point, Material dirtyMaterial, Material cleanMaterial) {
		if (dirtyMaterial == null) {
			isClean = true;
		}		
		this.dirtyMaterial = dirtyMaterial;
		this.cleanMaterial = cleanMaterial;
		this.point = point;
		this.region = new Region(point.x, point.y, point.x + cleanMaterial.getBitmap().getWidth(), 
				point.y + cleanMaterial.getBitmap().getHeight());
	}
	
	/**
	 * Falls back to the clean material so callers always get something to draw.
	 */
	public Material getDirtyMaterial() {
		return dirtyMaterial == null ? cleanMaterial : dirtyMaterial;
	}
	
	public Material getCleanMaterial() {
		return cleanMaterial;
	}
	
	public Point getPoint() {
		return point;
	}
	
	/*
	 * 通过region的包含关系判断拖动：拖动从素材区域内移出时改变透明度，否则不改变透明度
	 */
	public void changeAlpha(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			lastPoint = null;
		} else {
			Point currentPanningPoint = new Point((int) event.getX() , (int) event.getY());
			if (lastPoint == null) {
				lastPoint = currentPanningPoint;
			} else {
				if (getDistance(currentPanningPoint.x, currentPanningPoint.y, 
						lastPoint.x, lastPoint.y) > WIDTH) {
					//当前点到上一个点之间距离大于WIDTH像素，遍历中间的像素点，最少分成三份
					int count = getDistance(currentPanningPoint.x, currentPanningPoint.y,
							lastPoint.x, lastPoint.y) / WIDTH + 2;
					// count is distance / 20 + 2. A 50 px move along x gives count 4 and xDistance
					// 12, so the loop tests segments between lastPoint plus 0, 12, 24 and 36.
					int xDistance = (currentPanningPoint.x - lastPoint.x) / count;
					int yDistance = (currentPanningPoint.y - lastPoint.y) / count;
					int i = 0;
					for (; i < count - 1; i++) {
						if (region.contains(lastPoint.x + xDistance * i, lastPoint.y + yDistance * i)
								&& !region.contains(lastPoint.x + xDistance * (i + 1),
										lastPoint.y + yDistance * (i + 1))) {//从区域内移出，改变alpha
							// The dirty branch leaves lastPoint unchanged, while the clean branch
							// clears it so the next event starts a new drag.
							if (!isClean) {
								dirtyMaterial.changeAlpha(isClean);
								if (dirtyMaterial.getAlpha() == 0) {
									isClean = true;
								}
								break;
							} else {
								cleanMaterial.changeAlpha(isClean);
								lastPoint = null;
								break;
							}
						}
					}
					//均未移出区域，则记录currentPanningPoint到成员变量
					if (i == count - 1) {
						// Reached only when no tested segment left the rectangle.
						lastPoint = currentPanningPoint;
					}
				} else {
					//当前点到上一个点之间距离不大于WIDTH像素
					if (region.contains(lastPoint.x, lastPoint.y) 
							&& !region.contains(currentPanningPoint.x, currentPanningPoint.y)) {//从区域内移出，改变alpha
						// In the dirty branch the early return keeps the old lastPoint. In the
						// clean branch lastPoint is cleared, but the line below sets it to the
						// current point anyway.
						if (!isClean) {
							dirtyMaterial.changeAlpha(isClean);
							if (dirtyMaterial.getAlpha() == 0) {
								isClean = true;
							}
							return;
						} else {
							cleanMaterial.changeAlpha(isClean);
							lastPoint = null;
						}						
					} 						
					lastPoint = currentPanningPoint;
				}					
			}
		}
	}
	
	/**
	 * 重置lastPoint
	 */
	public void reset() {
		lastPoint = null;
	}
	
	/**
	 * The result is truncated to whole pixels.
	 */
	private int getDistance(int x1, int y1, int x2, int y2) {
		int distance = (int) Math.sqrt(Math.abs(x1 - x2) * Math.abs(x1 - x2) 
					+ Math.abs(y1 - y2) * Math.abs(y1 - y2));
		return distance;
	}
	
	/**
	 * WIDTH / range is integer division: with range 4 and full clean alpha the score is 5, and any
	 * range above 20 gives 0. A range of 0 throws. Until the region is clean the score is -5.
	 */
	public int getScore(int range) {
		return isClean ? (int)((WIDTH / range) * (cleanMaterial.getAlpha() / 255f)) : -5;
	}
	
	/**
	 * Safe to call twice, because each part is nulled after release.
	 */
	public void recycled() {
		if (dirtyMaterial != null) {
			dirtyMaterial.recycled();
			dirtyMaterial = null;
		}
		if (cleanMaterial != null) {
			cleanMaterial.recycled();
			cleanMaterial = null;
		}
		region = null;
		point = null;
		lastPoint = null;
	}

}
