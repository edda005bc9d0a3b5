/*
 * AppDriverDeveloper.sendAction reports a launch to the AdServer stub as an "i" request carrying
 * media_id "1" and returns true. With the server stopped it returns false.
 */
package net.jalnedor.appdriver.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDriverDeveloperTest {

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.setUp();
	}

	@Test
	public void sendActionReportsTheLaunch() {
		// One call must make exactly one "i" request.
		assertTrue(AppDriverDeveloper.sendAction(RuntimeEnvironment.getApplication()));
		assertEquals(1, AdServer.requests("i").size());
		assertEquals("1", AdServer.param(AdServer.requests("i").get(0), "media_id"));
	}

	@Test
	public void sendActionWithTheServerStoppedReturnsFalse() {
		AdServer.stop();
		assertFalse(AppDriverDeveloper.sendAction(RuntimeEnvironment.getApplication()));
	}
}
