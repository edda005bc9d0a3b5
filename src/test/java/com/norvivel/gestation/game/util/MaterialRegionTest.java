/*
 * Exercises one sticker's pictures directly, with no screen involved. MaterialRegion.changeAlpha
 * receives hand-made touch events, and the tests read back the dirty picture's alpha and getScore
 * for a given sticker count. A rub is a move from inside the 40x40 square at (100, 100) to outside
 * it. Each rub fades the dirty picture by a step set by its index, and brings the clean picture in
 * and out by a step set by its own index.
 */
package com.norvivel.gestation.game.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rub and score rules of one sticker: a 40x40 sticker at (100, 100). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialRegionTest {

	/**
	 * Every picture is a blank 40x40 bitmap; only the index and starting alpha differ.
	 */
	private static Material material(int index, int alpha) {
		return new Material(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), index, new Paint(), alpha);
	}

	private static MaterialRegion sticker(int dirtyIndex, int cleanIndex) {
		// A negative dirty index gives a sticker with no dirty picture, clean from the start.
		// Otherwise the dirty picture starts opaque and the clean one transparent.
		return new MaterialRegion(new Point(100, 100), dirtyIndex < 0 ? null : material(dirtyIndex, 255),
				material(cleanIndex, 0));
	}

	private static void touch(MaterialRegion sticker, int action, int x, int y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		sticker.changeAlpha(event);
		event.recycle();
	}

	/** A finger stroke through the points, each a MOVE, then lifted. */
	private static void stroke(MaterialRegion sticker, int[]... points) {
		for (int[] p : points) {
			touch(sticker, MotionEvent.ACTION_MOVE, p[0], p[1]);
		}
		// The UP comes at the last point, ending the stroke.
		touch(sticker, MotionEvent.ACTION_UP, points[points.length - 1][0], points[points.length - 1][1]);
	}

	/** From the middle out of the left edge in one short move. */
	private static void rubOut(MaterialRegion sticker) {
		// From (110, 120) inside the square to (95, 120), 5 pixels left of it.
		stroke(sticker, new int[] {110, 120}, new int[] {95, 120});
	}

	@Test
	public void onlyLeavingTheStickerRubsIt() {
		MaterialRegion sticker = sticker(0, 0);
		// Entering the square and moving about inside it without leaving does not rub, so the
		// alpha stays 255.
		stroke(sticker, new int[] {90, 120}, new int[] {110, 120}, new int[] {125, 120});
		assertEquals(255, sticker.getDirtyMaterial().getAlpha());
		rubOut(sticker);
		// One rub of dirty index 0 takes 64 off: 255 to 191, then 127.
		assertEquals(191, sticker.getDirtyMaterial().getAlpha());
		// a fast move from inside to far outside is still a rub
		stroke(sticker, new int[] {120, 120}, new int[] {170, 120});
		assertEquals(127, sticker.getDirtyMaterial().getAlpha());
	}

	@Test
	public void darkerDirtNeedsMoreRubsAndCountsMinusFiveUntilGone() {
		// Dirty index 0 needs four rubs (255, 191, 127, 63, then 0), while index 4 reaches 0 in
		// one.
		MaterialRegion darkest = sticker(0, 3);
		MaterialRegion lightest = sticker(4, 3);
		for (int i = 0; i < 3; i++) {
			rubOut(darkest);
		}
		rubOut(lightest);
		assertEquals(-5, darkest.getScore(4));
		assertEquals(0, lightest.getDirtyMaterial().getAlpha());
		assertEquals(0, lightest.getScore(4));
		rubOut(darkest);
		assertEquals(0, darkest.getDirtyMaterial().getAlpha());
	}

	@Test
	public void aNewPictureRestartsTheFade() {
		Material clean = material(0, 0);
		for (int i = 0; i < 5; i++) {
			// Five steps of fading in; the new picture below starts over.
			clean.changeAlpha(true);
		}
		clean.setBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), 3);
		// After setBitmap with index 3, a single step reaches full alpha 255.
		clean.changeAlpha(true);
		assertEquals(255, clean.getAlpha());
	}

	@Test
	public void cleanStickerScoresItsShareOfTwentyByHowMuchItShows() {
		MaterialRegion quick = sticker(-1, 3);
		MaterialRegion slow = sticker(-1, 1);
		// A transparent clean picture scores 0.
		assertEquals(0, quick.getScore(4));
		rubOut(quick);
		rubOut(slow);
		// After one rub, index 3 is fully shown and earns the whole share: 20 / 4 = 5, or 20 / 5 =
		// 4 with five stickers. Index 1 shows only part of its picture, giving 2 of 5.
		assertEquals(5, quick.getScore(4));
		assertEquals(4, quick.getScore(5));
		assertEquals(2, slow.getScore(4));
		// past its peak it fades again, then comes back
		rubOut(quick);
		assertEquals(0, quick.getScore(4));
		rubOut(quick);
		assertEquals(5, quick.getScore(4));
	}
}
