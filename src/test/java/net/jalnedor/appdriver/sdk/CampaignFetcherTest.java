/*
 * A CampaignFetcher from SdkLauncher.createAdRequest counts open campaigns on the AdServer stub.
 * fetchCampaignId(0) counts all of them and rises by one after campaign 40 is added, while
 * fetchCampaignId(40) returns 1.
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
public class CampaignFetcherTest {

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.setUp();
	}

	@Test
	public void countsTheOpenCampaigns() throws Exception {
		CampaignFetcher fetcher = SdkLauncher.createAdRequest(RuntimeEnvironment.getApplication());
		// Taking the count first keeps the check independent of how many campaigns the stub starts
		// with.
		int all = fetcher.fetchCampaignId(0);
		AdServer.putCampaign(40, "name", "新活动");
		assertEquals(Integer.valueOf(all + 1), fetcher.fetchCampaignId(0));
		assertEquals(Integer.valueOf(1), fetcher.fetchCampaignId(40));
	}
}
