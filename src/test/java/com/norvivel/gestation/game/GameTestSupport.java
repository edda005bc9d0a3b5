package com.norvivel.gestation.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norvivel.gestation.R;
import com.norvivel.gestation.game.util.MaterialRegion;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** What the game tests share: a photo on the card, finger strokes, and the screens of one round. */
public class GameTestSupport {

	/** A provider the game only reads (query, getType): writes do nothing. */
	public abstract static class ReadOnlyProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			// true so the provider counts as started.
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** Mounts the card and writes a 300x400 JPEG photo (a face-coloured oval on blue) to it. */
	public static File makePhoto(String name) throws Exception {
		// mounted before writing, so code that checks the card's state finds one.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Photos");
		// the result is ignored: the directory is already there after an earlier photo in the same
		// test.
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(90, 140, 220));
		android.graphics.Paint paint = new android.graphics.Paint();
		paint.setColor(Color.rgb(240, 200, 170));
		// the oval leaves a 40-pixel margin: 220x320 inside the 300x400 picture.
		canvas.drawOval(new android.graphics.RectF(40, 40, 260, 360), paint);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One finger stroke through the points: DOWN at the first, MOVE through the others, UP at the last. */
	public static void stroke(View view, int[][] points) {
		// every event shares this down time, so the view takes them as one gesture; event times
		// rise 10 ms a point.
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			// DOWN is tested first, so a single point sends only DOWN and no UP; an empty array
			// sends nothing and only idles.
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, points[i][0], points[i][1], 0);
			view.dispatchTouchEvent(event);
			// the event goes back to the pool once dispatched; nothing here keeps it afterwards.
			event.recycle();
		}
		idle();
	}

	/** A stroke round the rectangle, one point every 5 pixels, back to its start. */
	public static void traceRect(View view, int left, int top, int right, int bottom) {
		List<int[]> points = new ArrayList<int[]>();
		// each side starts on its corner and stops short of the next one; e.g. 30 to 200 gives 30,
		// 35, ..., 195 along the top.
		for (int x = left; x < right; x += 5) points.add(new int[] {x, top});
		for (int y = top; y < bottom; y += 5) points.add(new int[] {right, y});
		for (int x = right; x > left; x -= 5) points.add(new int[] {x, bottom});
		for (int y = bottom; y > top; y -= 5) points.add(new int[] {left, y});
		// closes the outline on the starting corner.
		points.add(new int[] {left, top});
		stroke(view, points.toArray(new int[0][]));
	}

	/** The view the finger draws or rubs on: the one laid over the photo. */
	public static View touchView(Activity activity) {
		ViewGroup imageArea = (ViewGroup) activity.findViewById(R.id.basic_operation_image_area);
		// the last child is drawn over the others, so it is the one the touches reach first.
		return imageArea.getChildAt(imageArea.getChildCount() - 1);
	}

	/** A rub of one sticker: from its middle leftwards out of it in 10-pixel moves. */
	public static void rub(View view, MaterialRegion sticker) {
		int w = sticker.getCleanMaterial().getBitmap().getWidth();
		int h = sticker.getCleanMaterial().getBitmap().getHeight();
		int x = sticker.getPoint().x + w / 2;
		int y = sticker.getPoint().y + h / 2;
		List<int[]> points = new ArrayList<int[]>();
		// w/10 + 1 points; e.g. a width of 40 gives x, x-10, ..., x-40, ending half a sticker past
		// its left edge.
		for (int dx = 0; dx <= w; dx += 10) points.add(new int[] {x - dx, y});
		stroke(view, points.toArray(new int[0][]));
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// runs what the activity posted while starting.
		idle();
		return activity;
	}

	/** Starts the activity the given one started last, with that intent. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started by " + from.getClass().getSimpleName(), next);
		// fails when the next start is another screen, rather than starting the wrong class.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/** Region screen for the photo: OK, then the head traced as the given rectangle. */
	public static RegionSelectorActivity traceHead(File photo, int left, int top, int right, int bottom) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegionSelectorActivity.class)
				.putExtra("com.norvivel.gestation.KEY_IMAGE_PATH", photo.getAbsolutePath());
		RegionSelectorActivity activity = start(RegionSelectorActivity.class, intent);
		// the OK press comes before the trace, as on the screen.
		activity.findViewById(R.id.basic_operation_right).performClick();
		traceRect(touchView(activity), left, top, right, bottom);
		return activity;
	}

	/** Region screen with a traced head, the eyes and mouth skipped, then the chosen mode started. */
	public static ImageOperationActivity playScreen(File photo, int modeTile) {
		// a 170x220 head, wide enough for the 30% rule on a 320-pixel screen.
		RegionSelectorActivity region = traceHead(photo, 30, 40, 200, 260);
		// the first click leaves the head step; the fourth, on the mouth step, opens the mode
		// selector.
		for (int i = 0; i < 4; i++) {
			region.findViewById(R.id.basic_operation_right).performClick();
		}
		ModeSelectorActivity mode = follow(region, ModeSelectorActivity.class);
		mode.findViewById(modeTile).performClick();
		return follow(mode, ImageOperationActivity.class);
	}
}
