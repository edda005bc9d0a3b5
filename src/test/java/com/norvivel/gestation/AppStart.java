package com.norvivel.gestation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way the launcher does, under Robolectric: starts the server stand-ins, opens
 * the manifest's MAIN/LAUNCHER activity, lets its timers run, follows the activities it starts,
 * then prints the screen it lands on and writes a PNG of it to target/.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/** Starts the server stand-ins of stubs/server the app talks to, before the application starts. */
	@BeforeClass
	public static void startStandIns() throws Exception {
		stubs.MakerServer.start();
		stubs.CrowdroidServer.start();
		stubs.AdServer.start();
	}

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0);
		// Takes the first launcher match. The component set here is needed because every hop reads
		// getComponent.
		launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);

		Activity activity = null;
		Intent next = launch;
		// Capped at 10 hops, so activities that keep starting each other cannot loop forever.
		for (int hop = 0; next != null && hop < 10; hop++) {
			System.out.println("start: " + next.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
			activity = controller.get();
			next = null;
			// The splash waits on a thread and then on the main looper: run both until it moves on.
			long until = System.currentTimeMillis() + 5000;
			// Waits up to 5 s per activity and stops early once it starts another or finishes.
			while (next == null && !activity.isFinishing() && System.currentTimeMillis() < until) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(activity).getNextStartedActivity();
			}
			// If the activity finished during setup, the loop never ran; this reads anything it
			// started then.
			if (next == null) {
				next = shadowOf(activity).getNextStartedActivity();
			}
			// Only a finished activity is torn down. The last one stays up so its screen can be
			// printed and drawn.
			if (next != null && activity.isFinishing()) {
				controller.pause().stop().destroy();
			}
			// An implicit intent names no class for buildActivity, so the walk ends here.
			if (next != null && next.getComponent() == null) {
				System.out.println("not followed (outside the app): " + next);
				next = null;
			}
		}

		System.out.println("landed on: " + activity.getClass().getName());
		View decor = activity.getWindow().getDecorView();
		printTexts(decor);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			printTexts(dialog.getWindow().getDecorView());
		}
		File png = new File("target/" + activity.getClass().getSimpleName() + ".png");
		// createBitmap throws on a zero width or height, so the decor must already be laid out by
		// setup.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// isShown also checks ancestors, so a hidden subtree is skipped whole.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
