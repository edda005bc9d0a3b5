/*
 * Checks the banner BannerHostActivity places, against the AdServer stub that SdkTestSupport.setUp
 * prepares. Each test opens the host and polls with waitFor until a listener callback fires, since
 * loading runs off the main thread. It then checks the request log by kind: "b" for the banner
 * list, "img", "v" impressions, "a" installs and "ei" installed campaigns. Clicks are checked by
 * campaign type: type 0 downloads, installs and reports, type 4 opens its URL. The After method
 * cancels the rotation timer, which otherwise keeps running.
 */
package net.jalnedor.appdriver.sdk;

import static net.jalnedor.appdriver.sdk.SdkTestSupport.find;
import static net.jalnedor.appdriver.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.AdServer;

/**
 * The banner placed in a host activity (BannerHostActivity, the README's example).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDriverAdViewTest {

	/**
	 * Kept as fields so the After method can reach the banner and a test can drive the host's
	 * lifecycle.
	 */
	private BannerHostActivity host;
	private ActivityController<BannerHostActivity> controller;

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.setUp();
	}

	@After
	public void stopRotation() {
		// the rotation timer runs until the activity is destroyed, which most tests leave undone
		AdFlipperView shown = host == null ? null : (AdFlipperView) find(host.banner, AdFlipperView.class);
		if (shown != null)
			shown.timer.cancel();
	}

	private AdViewFlipper open() throws Exception {
		// setup runs create, start and resume, after which the banner begins loading.
		controller = Robolectric.buildActivity(BannerHostActivity.class).setup();
		host = controller.get();
		// Waits until either onAdLoaded or onAdFailed has counted a call.
		waitFor(() -> host.loaded + host.failed > 0);
		return (AdViewFlipper) find(host.banner, AdViewFlipper.class);
	}

	/** Leaves the server one banner campaign. */
	private void onlyCampaign(String... fields) throws Exception {
		// Removes ids 1 through 99 and adds 50, so the banner has just one campaign to show and
		// click.
		for (int id = 1; id < 100; id++)
			AdServer.removeCampaign(id);
		AdServer.putCampaign(50, fields);
	}

	@Test
	public void loadsTheCampaignsAndShowsTheirImages() throws Exception {
		AdViewFlipper flipper = open();
		assertEquals(1, host.loaded);
		// AdSize(480, 75) goes out as size "480x75" on the first "b" request.
		assertEquals("480x75", AdServer.param(AdServer.requests("b").get(0), "size"));
		ImageView first = (ImageView) flipper.getChildAt(0);
		assertNotNull(((BitmapDrawable) first.getDrawable()).getBitmap());
		assertTrue(AdServer.requests("img").toString(), AdServer.requests("img").toString().contains("/img/1/banner.png"));
	}

	@Test
	public void rotatesToTheNextBannerAndReportsImpressions() throws Exception {
		AdViewFlipper flipper = open();
		assertEquals(0, flipper.getDisplayedChild());
		// The flipper starts on child 0 and must move to child 1 once the rotation timer fires.
		waitFor(() -> flipper.getDisplayedChild() == 1);
		assertEquals(1, flipper.getDisplayedChild());
		waitFor(() -> !AdServer.requests("v").isEmpty());
		// The first impression is reported for campaign 1, the first child shown.
		assertEquals("1", AdServer.param(AdServer.requests("v").get(0), "campaign_id"));
	}

	@Test
	public void closingTheHostStopsTheRotationAndItsImpressions() throws Exception {
		open();
		waitFor(() -> !AdServer.requests("v").isEmpty());
		int reported = AdServer.requests("v").size();
		// Destroying the host must stop the timer, so after sleeping a full interval plus 1.5 s no
		// impression is added.
		controller.pause().stop().destroy();
		// longer than a rotation step
		Thread.sleep(AppDriverAdView.ROTATION_INTERVAL + 1500);
		assertEquals(reported, AdServer.requests("v").size());
	}

	@Test
	public void clickOnAnAppCampaignDownloadsInstallsAndReportsTheInstall() throws Exception {
		String pkg = "com.example.offer.banner";
		// Type "0" is an app campaign carrying the package to install.
		onlyCampaign("name", "横幅应用", "package", pkg, "type", "0");
		open().performClick();
		// A one-slot array lets the lambda store the intent it finds, since a lambda cannot assign
		// a local.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
		// The APK MIME type shows the installer was started, and a notification was posted for the
		// download.
		assertEquals("application/vnd.android.package-archive", started[0].getType());
		NotificationManager nm = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
		assertFalse(shadowOf(nm).getAllNotifications().isEmpty());

		// Registers the package and a launcher activity for it, so the banner's install handling
		// can find and launch the app.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(host.getPackageManager()).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = pkg;
		launcher.activityInfo.name = pkg + ".Main";
		shadowOf(host.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
		// The package-added receiver may register after the click on another thread; broadcasting
		// before it exists would be missed.
		waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(added).isEmpty());
		host.sendBroadcast(added);
		waitFor(() -> !AdServer.requests("a").isEmpty());
		// The install is reported for campaign 50, the only campaign left.
		assertEquals("50", AdServer.param(AdServer.requests("a").get(0), "campaign_id"));
	}

	@Test
	public void clickOnAWebCampaignOpensItsUrl() throws Exception {
		// Type "4" is a web campaign; the click must open its url.
		onlyCampaign("name", "横幅网页", "type", "4", "url", "http://cn.sdk-host.example/web/50");
		open().performClick();
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		assertEquals("http://cn.sdk-host.example/web/50", started[0].getDataString());
	}

	@Test
	public void withTheServerStoppedTheListenerHearsOfTheFailure() throws Exception {
		// With the server stopped before open, onAdFailed runs once and onAdLoaded never.
		AdServer.stop();
		open();
		assertEquals(1, host.failed);
		assertEquals(0, host.loaded);
	}

	@Test
	public void installedCampaignIsReportedOnceAndLeftOut() throws Exception {
		// Installing the recipes package before open makes the banner report campaign 1 once as
		// installed ("ei") and show campaign 2 first.
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.offer.recipes";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		open();
		assertEquals(1, AdServer.requests("ei").size());
		assertEquals("1", AdServer.param(AdServer.requests("ei").get(0), "campaigns"));
		waitFor(() -> !AdServer.requests("v").isEmpty());
		assertEquals("2", AdServer.param(AdServer.requests("v").get(0), "campaign_id"));
	}
}
