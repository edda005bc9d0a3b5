package net.jalnedor.appdriver.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The offer list cache: valid for a day after saving, until cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppListCacheTest {

	@Test
	public void savedListIsValidForADayUntilCleared() {
		Application app = RuntimeEnvironment.getApplication();
		assertFalse(AppListCache.isCacheValid(app));
		AppCampaignList list = AppListParser.parseAppList("<AppListItem status=\"1\" point=\"7\" title=\"\"></AppListItem>");
		AppListCache.saveCache(app, list);
		assertEquals("7", AppListCache.loadCache(app).getCode());
		// any save time counts, one ending in 0 too
		AppUtils.savePreference(app, SdkConstants.PREF_CACHE_TIME_KEY, String.valueOf(System.currentTimeMillis() / 10 * 10));
		assertTrue(AppListCache.isCacheValid(app));
		AppUtils.savePreference(app, SdkConstants.PREF_CACHE_TIME_KEY, String.valueOf(System.currentTimeMillis() - SdkConstants.CACHE_VALIDITY_MS - 1));
		assertFalse(AppListCache.isCacheValid(app));
		AppListCache.saveCache(app, list);
		AppListCache.clearCache(app);
		assertFalse(AppListCache.isCacheValid(app));
	}
}
