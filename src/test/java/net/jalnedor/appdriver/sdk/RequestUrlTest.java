/*
 * Checks how request URLs are built: AppUtils.buildQuery turns a sorted parameter map into a
 * signed query, and RequestUrlBuilder places such queries on a host picked by the static test-mode
 * flag.
 */
package net.jalnedor.appdriver.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.security.MessageDigest;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Request URLs: sorted, encoded, signed with the site key, on the host test mode picks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestUrlTest {

	@After
	public void tearDown() {
		// Test mode is static, so it is switched off after each test to keep it from leaking into
		// the next one.
		AppUtils.setTestMode(false);
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes, used to recompute the expected sig independently.
	 */
	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
			hex.append(String.format("%02x", b));
		return hex.toString();
	}

	@Test
	public void queryIsSortedEncodedAndSignedWithTheSiteKey() throws Exception {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("sk", "宝宝 相册");
		params.put("media_id", "1");
		// The sig is the MD5 of the unencoded query followed by the key. It sits in its sorted
		// place between media_id and sk, and only the values sent are encoded, with the space as
		// "+".
		assertEquals("media_id=1&sig=" + md5("media_id=1&sk=宝宝 相册key") + "&sk=%E5%AE%9D%E5%AE%9D+%E7%9B%B8%E5%86%8C",
				AppUtils.buildQuery(params, "key"));
	}

	@Test
	public void urlsGoToTheRegionHostOrItsSandboxInTestMode() {
		RequestUrlBuilder builder = new RequestUrlBuilder(RuntimeEnvironment.getApplication(), "u", "1", "key", "9", "20");
		assertTrue(builder.buildUserUrl("p").startsWith("http://cn.sdk-host.example/2.0.9p?"));
		assertTrue(builder.buildDetailUrl("cd", "3").startsWith("http://cn.sdk-host.example/6.0.9cd?"));
		AppUtils.setTestMode(true);
		assertTrue(builder.buildPagedUrlByKey("ls", 2, "x").startsWith("http://sandbox-cn.sdk-host.example/2.0.9ls?"));
		assertTrue(builder.buildPagedUrlByKey("ls", 2, "x").contains("&pagenum=2&"));
	}
}
