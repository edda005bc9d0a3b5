/*
 * Shows a set of ad images in a flipper that rotates on a timer. initWithBitmaps builds one image
 * view per bitmap and runs a one-second fade-and-rise intro. The listener and a positive interval
 * must be set before showStyle, which reports index 0, attaches the flipper, applies the chosen
 * transition and starts rotation. On each tick, an AdRotateTask on the Timer thread advances
 * currentIndex, notifies the listener and messages an AdSwitchHandler. That handler picks a random
 * style and flips to the next image on its own thread. The focused flag pauses ticks while the
 * window lacks focus.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Timer;

public class AdFlipperView extends RelativeLayout {

	/**
	 * Volatile because the UI thread writes it and AdRotateTask reads it on the Timer thread.
	 */
	volatile boolean focused = true;
	/**
	 * When false, AdSwitchHandler picks no new animation, so each flip reuses the flipper's
	 * current in and out animations.
	 */
	public boolean autoAnimate = true;
	int currentIndex = 0;
	AdViewFlipper flipper = null;
	Bitmap[] bitmaps;
	AdTransitionAnimator animator;
	/**
	 * Null until scheduleRotation first runs, and onAttachedToWindow uses that to tell whether
	 * rotation was ever started.
	 */
	Handler handler;
	Timer timer = new Timer();
	private ImageView[] imageViews = null;
	private int[] codes;
	private int index;
	int animStyle;
	private int currentCode;


	public AdFlipperView(Context context) {
		super(context);
	}

	/**
	 * The drawable must be a BitmapDrawable, or the cast throws ClassCastException.
	 */
	public static Bitmap toBitmap(Drawable drawable) {
		BitmapDrawable dr = (BitmapDrawable) drawable;
		return dr.getBitmap();
	}

	private void setBitmaps(Bitmap[] bitmaps) {
		this.bitmaps = bitmaps;
	}

	private void startIntroAnimation() {

		// Both animations run together over 1000 ms: the flipper fades in from transparent while
		// rising from 50 px below its place.
		AnimationSet set = new AnimationSet(true);
		Animation ani = new AlphaAnimation(0, 1);
		ani.setDuration(1000);
		set.addAnimation(ani);
		ani = new TranslateAnimation(0, 0, 50, 0);
		ani.setInterpolator(new AccelerateDecelerateInterpolator());
		ani.setDuration(1000);
		set.addAnimation(ani);
		flipper.startAnimation(set);

		flipper.setOnClickListener(new AdClickListener(this));
	}

	private void startSlideSpinStyle() {
		addFlipperToLayout();
		animator.applyTransition(flipper, inDuration, outDuration,
				AdTransitionAnimator.STYLE_SLIDE_SPIN);
		scheduleRotation();
	}

	private void startSlideVerticalStyle() {
		addFlipperToLayout();
		animator.applyTransition(flipper, inDuration, outDuration,
				AdTransitionAnimator.STYLE_SLIDE_VERTICAL);
		scheduleRotation();
	}

	private void startScaleStyle() {
		addFlipperToLayout();
		animator.applyTransition(flipper, inDuration, outDuration,
				AdTransitionAnimator.STYLE_SCALE);
		scheduleRotation();
	}

	/**
	 * Each style starter calls this, so showStyle can run only once per flipper: adding a view
	 * that already has a parent throws IllegalStateException.
	 */
	private void addFlipperToLayout() {
		LinearLayout.LayoutParams flipperParamsH = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(flipper, flipperParamsH);
	}

	/**
	 * Interval is both the first delay and the period in milliseconds, e.g. 5000 switches every
	 * five seconds; it must be positive or the Timer throws. The handler binds to the calling
	 * thread's Looper. A rotation already running is cancelled first.
	 */
	private void scheduleRotation() {
		// A cancelled Timer cannot schedule tasks again, so a fresh one replaces it.
		timer.cancel();
		timer = new Timer();
		timer.scheduleAtFixedRate(new AdRotateTask(this), interval, interval);
		handler = new AdSwitchHandler(this);
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
	}

	/**
	 * bitmaps and ids must be the same length. A longer ids overruns imageViews in the first loop,
	 * and a shorter one overruns codes in the second. FIT_XY stretches each image to fill its
	 * view.
	 */
	public void initWithBitmaps(Context context, Bitmap[] bitmaps, int[] ids) {
		flipper = new AdViewFlipper(context);
		animator = new AdTransitionAnimator();

		setBitmaps(bitmaps);

		imageViews = null;
		imageViews = new ImageView[bitmaps.length];

		codes = new int[ids.length];
		for (index = 0; index < ids.length; index++) {
			imageViews[index] = null;
		}
		for (index = 0; index < bitmaps.length; index++) {
			imageViews[index] = new ImageView(context);
			imageViews[index].setScaleType(ImageView.ScaleType.FIT_XY);
			imageViews[index].setImageBitmap(bitmaps[index]);
			codes[index] = ids[index];
			flipper.addView(imageViews[index]);
		}

		startIntroAnimation();
	}

	public void initWithDrawables(Context context, Drawable[] drawables, int[] codes) {
		Bitmap[] bitmaps_ = new Bitmap[drawables.length];

		for (index = 0; index < drawables.length; index++) {
			imageViews[index] = new ImageView(context);
			bitmaps_[index] = toBitmap(drawables[index]);

		}

		initWithBitmaps(context, bitmaps_, codes);
	}

	private View contentView;
	private int interval;
	AdEventListener listener;
	int inDuration;
	int outDuration;
	AdLoader currentAd;

	public void setContentView(View v) {
		contentView = v;
	}

	public void setCurrentAd(AdLoader ad) {
		currentAd = ad;
	}
	
	public void setListener(AdEventListener listener) {
		this.listener = listener;
	}

	public boolean isWindowActive() {
		return focused;
	}

	public AdEventListener getListener() {
		return listener;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}
	
	public void setInDuration(int duration) {
		inDuration = duration;
	}

	public int getCurrentCode() {
		currentCode = codes[currentIndex];
		return currentCode;
	}

	public void setOutDuration(int duration) {
		outDuration = duration;
	}
	
	public int getInterval() {
		return interval;
	}

	public void showStyle(int style) {
		
		// The listener must be set first. Index 0 is reported because the flipper starts on its
		// first child.
		listener.onAdShown(0, currentAd);

		switch (style) {
		case AdTransitionAnimator.STYLE_SCALE:
			startScaleStyle();
			break;
		case AdTransitionAnimator.STYLE_SLIDE_VERTICAL:
			startSlideVerticalStyle();
			break;
		case AdTransitionAnimator.STYLE_SLIDE_SPIN:
			startSlideSpinStyle();
			break;
		// Any other value, such as 7, starts the spin style.
		default:
			startSlideSpinStyle();
			break;
		}
	}
	
	public int getInDuration() {
		return inDuration;
	}
	
	public int getOutDuration() {
		return outDuration;
	}
	
	public View getContentView() {
		return contentView;
	}
	
	/**
	 * Rotation runs while the view is attached: a detach ends the Timer thread, and attaching again
	 * after showStyle starts it anew.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (handler != null)
			scheduleRotation();
	}

	@Override
	protected void onDetachedFromWindow() {
		timer.cancel();
		super.onDetachedFromWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// While this is false, ticks leave currentIndex and the image unchanged, though the Timer
		// keeps firing.
		if (hasWindowFocus) {
			focused = true;
		} else {
			focused = false;
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}

}
