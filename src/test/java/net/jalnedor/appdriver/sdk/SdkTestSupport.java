package net.jalnedor.appdriver.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowEnvironment;

import stubs.AdServer;

/**
 * Shared set-up of the SDK tests: a fresh ad-server stand-in, an SD card, and no SDK state left
 * from an earlier test (the SDK keeps its lists and loaders in static fields).
 */
class SdkTestSupport {

	static void setUp() throws Exception {
		// start() does nothing once the server runs, so reset() is what clears data and requests
		// between tests.
		AdServer.start();
		AdServer.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// These static fields outlive a test; clearing them makes each test load lists and images
		// anew.
		SdkConstants.cachedAppList = null;
		SdkConstants.pendingAppList = null;
		SdkConstants.pointHolder = null;
		SdkConstants.bitmapLoader = null;
		SdkConstants.screenWidth = 0;
		SdkConstants.screenHeight = 0;
	}

	/** Runs the main looper until the condition holds (the SDK works on its own threads too). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds of 50 ms, about 10 s; on timeout it returns quietly, so callers
		// assert afterwards.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// A last idle runs work posted since the last check, even when the condition already held.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the visible text views under a view, each in brackets. */
	static String visibleTexts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// A hidden view hides its whole subtree from the texts.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			sb.append('[').append(((TextView) view).getText()).append(']');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), sb);
	}

	/** The first visible view of a class whose text is the given one. */
	static TextView findText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		// getText gives a CharSequence, so compare by content.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The first view of a class under a view. */
	static View find(View view, Class<?> type) {
		// Unlike findText, this also finds hidden views.
		if (type.isInstance(view))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
