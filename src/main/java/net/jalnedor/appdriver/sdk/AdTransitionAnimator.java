/*
 * Sets a ViewFlipper's in and out animations for one of ten numbered styles, which the flipper
 * plays at its next child switch. Several styles take offsets and pivots from the target's current
 * width and height. Before layout, when both are 0, the width-based slides move nowhere and every
 * pivot sits at the top-left. The class holds no state, so a new instance per call behaves the
 * same.
 */
package net.jalnedor.appdriver.sdk;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

public class AdTransitionAnimator 
{
	/**
	 * Styles 1 to 10 are the range AdSwitchHandler draws from at random.
	 */
	public static final int STYLE_SCALE = 1;
	public static final int STYLE_SLIDE_VERTICAL = 2;
	public static final int STYLE_SLIDE_SPIN = 3;
	public static final int STYLE_ROTATE = 4;
	public static final int STYLE_ZOOM_CENTER = 5;
	public static final int STYLE_ZOOM_ORIGIN = 6;
	public static final int STYLE_ZOOM_CORNER = 7;
	public static final int STYLE_SLIDE_RIGHT = 8;
	public static final int STYLE_SLIDE_LEFT = 9;
	public static final int STYLE_FADE = 10;


	public void applyTransition(ViewFlipper target, int durationInMillis,
			int durationOutMillis, int style) {
		// Center of the target, for example 160 and 50 for a 320 by 100 view. The rotate and
		// center-zoom styles use it as their pivot.
		float px = target.getWidth() / 2.0f;
		float py = target.getHeight() / 2.0f;
		
		switch (style) {
		case STYLE_SLIDE_SPIN:
			// These offsets are fixed pixels, not the width: the new view enters from 360 px right
			// and the old one leaves 360 px left.
			TranslateAnimation inSpinTranAn = new TranslateAnimation(360, 0, 0, 0);
			inSpinTranAn.setInterpolator(new AccelerateDecelerateInterpolator());
			inSpinTranAn.setDuration(durationInMillis);
			TranslateAnimation outSpinTranAn = new TranslateAnimation(0, -360, 0, 0);
			outSpinTranAn.setInterpolator(new AccelerateDecelerateInterpolator());
			outSpinTranAn.setDuration(durationOutMillis);
			target.setInAnimation(inSpinTranAn);
			target.setOutAnimation(outSpinTranAn);
			break;

		case STYLE_SLIDE_VERTICAL:
			// The new view enters from 50 px below, and the old view leaves 50 px upward.
			TranslateAnimation inTranAn = new TranslateAnimation(0, 0, 50, 0);
			inTranAn.setInterpolator(new AccelerateDecelerateInterpolator());
			inTranAn.setDuration(durationInMillis);
			TranslateAnimation outTranAn = new TranslateAnimation(0, 0, 0, -50);
			outTranAn.setInterpolator(new AccelerateDecelerateInterpolator());
			outTranAn.setDuration(durationOutMillis);
			target.setInAnimation(inTranAn);
			target.setOutAnimation(outTranAn);
			break;
			
		case STYLE_SLIDE_LEFT:
			// Both halves move by the full width, from and to the left, and take durationInMillis;
			// a 320 px view enters from x -320.
			TranslateAnimation inLeftAn = new TranslateAnimation(
					-target.getWidth(), 0, 0, 0);
			inLeftAn.setDuration(durationInMillis);
			TranslateAnimation outLeftAn = new TranslateAnimation(
					 0, -target.getWidth(), 0, 0);
			outLeftAn.setDuration(durationInMillis);
			target.setInAnimation(inLeftAn);
			target.setOutAnimation(outLeftAn);
			break;

		case STYLE_SLIDE_RIGHT:
			// Mirror of the left slide: views enter from and leave to the right by the full width.
			TranslateAnimation inRightAn = new TranslateAnimation(
					target.getWidth(), 0, 0, 0);
			inRightAn.setDuration(durationInMillis);
			TranslateAnimation outRightAn = new TranslateAnimation(
					0, target.getWidth(), 0, 0);
			outRightAn.setDuration(durationInMillis);
			target.setInAnimation(inRightAn);
			target.setOutAnimation(outRightAn);
			break;
			
		case STYLE_SCALE:
			// With no pivot given, scaling happens around the top-left corner: the new view
			// shrinks from double size, and the old one shrinks to half.
			ScaleAnimation inAn = new ScaleAnimation(2, 1, 2, 1);
			inAn.setInterpolator(new AccelerateDecelerateInterpolator());
			inAn.setDuration(durationInMillis);
			ScaleAnimation outAn = new ScaleAnimation(1, 0.5f, 1, 0.5f);
			outAn.setInterpolator(new AccelerateDecelerateInterpolator());
			outAn.setDuration(durationOutMillis);
			target.setInAnimation(inAn);
			target.setOutAnimation(outAn);
			break;

		case STYLE_ROTATE:
			// FlipAnimation gets the center pivot. The out animation swaps the in animation's 270
			// and 360 arguments, and both take durationInMillis.
			FlipAnimation rotateFlip = new FlipAnimation(270,  360, px, py, 0, true);
			rotateFlip.setDuration(durationInMillis);	
			FlipAnimation rotateFlipOut = new FlipAnimation(360,  270, px, py, 0, true);
			rotateFlipOut.setDuration(durationInMillis);	
			target.setInAnimation(rotateFlip);
			target.setOutAnimation(rotateFlipOut);
			break;
			
		case STYLE_ZOOM_CENTER:
			// The new view grows from nothing about the center, and the old one shrinks into it.
			ScaleAnimation zoomInIn = new ScaleAnimation(0, 1, 0, 1, px, py);
			zoomInIn.setDuration(durationInMillis);
			ScaleAnimation zoomInOut = new ScaleAnimation(1, 0, 1, 0, px, py);
			zoomInOut.setDuration(durationInMillis);
			target.setInAnimation(zoomInIn);
			target.setOutAnimation(zoomInOut);
			break;
		case STYLE_ZOOM_ORIGIN:
			// Same zoom, with the pivot at the top-left corner.
			ScaleAnimation zoomOrgIn = new ScaleAnimation(0, 1, 0, 1, 0, 0);
			zoomOrgIn.setDuration(durationInMillis);
			ScaleAnimation zoomOrgOut = new ScaleAnimation(1, 0, 1, 0, 0, 0);
			zoomOrgOut.setDuration(durationInMillis);
			target.setInAnimation(zoomOrgIn);
			target.setOutAnimation(zoomOrgOut);
			break;
		case STYLE_ZOOM_CORNER:
			// Pivot at the bottom-right corner, at (width, height).
			ScaleAnimation zoomCornerIn = new ScaleAnimation(0, 1, 0, 1, 
					target.getWidth(), target.getHeight());
			zoomCornerIn.setDuration(durationInMillis);
			ScaleAnimation zoomCornerOut = new ScaleAnimation(1, 0, 1, 0, 
					target.getWidth(), target.getHeight());
			zoomCornerOut.setDuration(durationInMillis);
			target.setInAnimation(zoomCornerIn);
			target.setOutAnimation(zoomCornerOut);
			break;
			
		case STYLE_FADE:
			AlphaAnimation fadeIn = 
				new AlphaAnimation(0.0f , 1.0f );
			fadeIn.setDuration(durationInMillis);
			AlphaAnimation fadeOut = 
				new AlphaAnimation(1.0f , 0.0f );
			fadeOut.setDuration(durationInMillis);
			target.setInAnimation(fadeIn);
			target.setOutAnimation(fadeOut);
			break;

		default:
			Animation ani = new TranslateAnimation(0, 0, 50, 0);
			ani.setInterpolator(new AccelerateDecelerateInterpolator());
			ani.setDuration(durationInMillis);
			Animation ani2 = new TranslateAnimation(0, 0, 0, -50);
			ani2.setInterpolator(new AccelerateDecelerateInterpolator());
			ani2.setDuration(durationOutMillis);
			// Any style outside 1 to 10, such as 0, clears both animations, so the next switch is
			// instant.
			target.setInAnimation(null);
			target.setOutAnimation(null);
			break;
		}
	}
	
}
