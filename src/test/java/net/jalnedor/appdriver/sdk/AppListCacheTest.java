/*
 * Covers AppListCache and ImageLoader. The offer list is saved with a timestamp preference
 * (PREF_CACHE_TIME_KEY) and counts as valid until CACHE_VALIDITY_MS have passed or clearCache
 * runs. Saving must return when the cache file cannot be opened. ImageLoader.fetchDrawable must
 * work with external storage removed. A download cut short must throw each time and be fetched
 * again, not served from a cached partial file.
 */
package net.jalnedor.appdriver.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The offer wall's caches: the offer list, valid for a day after saving until cleared, and the
 * list images' files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppListCacheTest {

	@Test
	public void savedListIsValidForADayUntilCleared() {
		Application app = RuntimeEnvironment.getApplication();
		// A fresh application has no saved time, so the cache is invalid.
		assertFalse(AppListCache.isCacheValid(app));
		AppCampaignList list = AppListParser.parseAppList("<AppListItem status=\"1\" point=\"7\" title=\"\"></AppListItem>");
		AppListCache.saveCache(app, list);
		// Reading back after saving gives the list's code "7".
		assertEquals("7", AppListCache.loadCache(app).getCode());
		// any save time counts, one ending in 0 too
		AppUtils.savePreference(app, SdkConstants.PREF_CACHE_TIME_KEY, String.valueOf(System.currentTimeMillis() / 10 * 10));
		assertTrue(AppListCache.isCacheValid(app));
		// A timestamp one millisecond older than CACHE_VALIDITY_MS must count as expired.
		AppUtils.savePreference(app, SdkConstants.PREF_CACHE_TIME_KEY, String.valueOf(System.currentTimeMillis() - SdkConstants.CACHE_VALIDITY_MS - 1));
		assertFalse(AppListCache.isCacheValid(app));
		// A fresh save followed by clearCache leaves the cache invalid.
		AppListCache.saveCache(app, list);
		AppListCache.clearCache(app);
		assertFalse(AppListCache.isCacheValid(app));
	}

	@Test
	public void savingWhenTheCacheFileCannotBeOpenedReturns() {
		Application app = RuntimeEnvironment.getApplication();
		// a directory where the cache file goes: opening it for writing fails
		app.getFileStreamPath(SdkConstants.CACHE_FILE_NAME).mkdirs();
		// The test passes if saveCache returns without throwing.
		AppListCache.saveCache(app, AppListParser.parseAppList("<AppListItem status=\"1\" point=\"7\" title=\"\"></AppListItem>"));
	}

	@Test
	public void listImagesLoadWithoutAnSdCard() throws Exception {
		// Starts the AdServer stub that serves the icon URL below.
		SdkTestSupport.setUp();
		// MEDIA_REMOVED reports no external storage, yet the icon must still load.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ImageLoader loader = new ImageLoader(new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication());
		assertNotNull(loader.fetchDrawable("http://cn.sdk-host.example/img/1/icon.png"));
	}

	@Test
	public void aListImageWhoseDownloadBrokeOffIsFetchedAgain() throws Exception {
		SdkTestSupport.setUp();
		// a server whose connection drops in the middle of the image
		final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		final AtomicInteger requests = new AtomicInteger();
		// Serves every connection the same way until the socket is closed, which makes accept
		// throw and ends the loop.
		new Thread(() -> {
			try {
				while (true) {
					Socket s = server.accept();
					InputStream in = s.getInputStream();
					// Reads the request up to its blank line, stopping when a '\r' follows a '\n',
					// or at end of stream.
					for (int last = 0, c; (c = in.read()) >= 0 && !(last == '\n' && c == '\r');)
						last = c;
					requests.incrementAndGet();
					OutputStream out = s.getOutputStream();
					// The chunk header announces hex 400, 1024 bytes, but only a few follow before
					// the socket closes, so the client hits end of stream mid-body.
					out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nTransfer-Encoding: chunked\r\n\r\n"
							+ "400\r\n\u0089PNG\r\n").getBytes("ISO-8859-1"));
					s.close();
				}
			} catch (IOException e) {
				// closed
			}
		}).start();
		try {
			ImageLoader loader = new ImageLoader(new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication());
			String url = "http://127.0.0.1:" + server.getLocalPort() + "/img/1/icon.png";
			// Both fetches must throw; if the partial file had been cached, the second would
			// succeed without reaching the server.
			for (int i = 0; i < 2; i++) {
				try {
					loader.fetchDrawable(url);
					fail("the broken download was read from the cache");
				} catch (IOException expected) {
				}
			}
			// Two requests prove the second fetch went back to the network.
			assertEquals(2, requests.get());
		} finally {
			// Closing the server ends the serving thread even if an assertion failed.
			server.close();
		}
	}
}
