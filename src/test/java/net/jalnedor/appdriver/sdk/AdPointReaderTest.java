/*
 * AdPointReader asks the AdServer stub for a user's points through a RequestUrlBuilder. One test
 * checks the balance "100" and that "user-7" goes out as the identifier of the "p" request. The
 * other checks that a stopped server yields the string "-1".
 */
package net.jalnedor.appdriver.sdk;

import static org.junit.Assert.assertEquals;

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
public class AdPointReaderTest {

	private AdPointReader reader;

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.setUp();
		Application app = RuntimeEnvironment.getApplication();
		// "user-7" is the identifier the points request must carry; the other arguments are passed
		// as strings.
		reader = new AdPointReader(new RequestUrlBuilder(app, "user-7", "1", "sitekey", "1", "20"));
	}

	@Test
	public void readsTheUsersPoints() {
		assertEquals("100", reader.getPoints(RuntimeEnvironment.getApplication()));
		assertEquals("user-7", AdServer.param(AdServer.requests("p").get(0), "identifier"));
	}

	@Test
	public void withTheServerStoppedThePointsAreMinusOne() {
		// Stopping the server before the read makes getPoints return "-1" rather than throw.
		AdServer.stop();
		assertEquals("-1", reader.getPoints(RuntimeEnvironment.getApplication()));
	}
}
