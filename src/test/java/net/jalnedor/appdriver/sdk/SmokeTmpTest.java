package net.jalnedor.appdriver.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class SmokeTmpTest {
	@Test
	public void wall() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		Intent i = new Intent().putExtra("IDENTIFIER", "u1");
		AdActivity a = Robolectric.buildActivity(AdActivity.class, i).setup().get();
		for (int k = 0; k < 20; k++) { Thread.sleep(200); shadowOf(Looper.getMainLooper()).idle(); }
		System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
