/*
 * Opens the offer wall as a host does: the activity class SdkLauncher names, with an IDENTIFIER
 * extra. The AppDriverView is read from the content root, and open waits until the adapter has
 * rows or a toast appears. Tests drive the wall through clicks, touch events, key presses and
 * layout passes. They check its view modes, visible texts, toasts and the AdServer request log by
 * kind: "l" list pages, "ls", "img" and "a" installs. Background loads are polled with waitFor and
 * by idling the main looper.
 */
package net.jalnedor.appdriver.sdk;

import static net.jalnedor.appdriver.sdk.SdkTestSupport.findText;
import static net.jalnedor.appdriver.sdk.SdkTestSupport.visibleTexts;
import static net.jalnedor.appdriver.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.AdServer;

/**
 * The offer wall as a host opens it: the class SdkLauncher returns, with the IDENTIFIER extra.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfferWallTest {

	/**
	 * Set by open and read by every helper, so open must run first.
	 */
	private Activity activity;
	private AppDriverView wall;

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.setUp();
	}

	private void open() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, SdkLauncher.getPromotionActivityClass(app)).putExtra("IDENTIFIER", "user-7");
		activity = (Activity) Robolectric.buildActivity(SdkLauncher.getPromotionActivityClass(app), intent).setup().get();
		// The wall is the first child of the activity's content view.
		wall = (AppDriverView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// && binds tighter than ||: wait for a filled adapter, or for a toast, which is how the
		// stopped-server test ends.
		waitFor(() -> wall.adapter != null && wall.adapter.getCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void listShowsTheServersCampaignsWithPointsAndIcons() throws Exception {
		open();
		// visibleTexts joins each visible text in brackets; one row holds name, description, 50
		// and the points unit.
		String texts = visibleTexts(activity.getWindow().getDecorView());
		assertTrue(texts, texts.contains("[孕期食谱][每日营养搭配][50][积分]"));
		// countText shows the user's balance from the server, 100.
		assertEquals("100", wall.countText.getText().toString());
		assertEquals("user-7", AdServer.param(AdServer.requests("l").get(0), "identifier"));
		waitFor(() -> AdServer.requests("img").size() > 0);
		assertTrue(AdServer.requests("img").toString(), AdServer.requests("img").toString().contains("/img/1/icon.png"));
	}

	@Test
	public void secondTabAndSearchNarrowTheList() throws Exception {
		open();
		assertTrue(visibleTexts(wall).contains("[育儿百科]"));
		// nextButton switches to the second tab, and the wait lasts until the first tab's item is
		// gone.
		wall.nextButton.performClick();
		waitFor(() -> !visibleTexts(wall).contains("[育儿百科]"));
		assertTrue(visibleTexts(wall).contains("[妈妈论坛]"));
		assertFalse(visibleTexts(wall).contains("[育儿百科]"));
		wall.searchInput.setText("相册");
		findText(wall, "搜索").performClick();
		waitFor(() -> !visibleTexts(wall).contains("[孕期食谱]"));
		String texts = visibleTexts(wall);
		assertTrue(texts, texts.contains("[宝宝相册]"));
		assertFalse(texts, texts.contains("[孕期食谱]") || texts.contains("[妈妈论坛]"));
		// Index 1: the search is the second "ls" request made, and it carries the typed key as sk.
		assertEquals("相册", AdServer.param(AdServer.requests("ls").get(1), "sk"));
	}

	/** Scrolls to the list's end and pulls up past the load threshold, as a finger does. */
	private static void pullUp(AdListView list) {
		// Selecting the last row and laying out puts the end of the list on screen before the
		// drag.
		list.setSelection(list.getCount() - 1);
		layOut(list);
		// Down at y 300, move to 150, up at 150: a 150 px upward drag at x 100, past the load
		// threshold.
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 150 }, { MotionEvent.ACTION_UP, 150 } })
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 100, step[1], 0));
	}

	private static void layOut(AdListView list) {
		// Measuring at the list's current size with EXACTLY and laying out at its current bounds
		// forces a layout pass without resizing it.
		list.requestLayout();
		list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	@Test
	public void pullingUpPagesWhileTheListIsLaidOutUntilNoPageIsLeft() throws Exception {
		open();
		AdListView list = (AdListView) SdkTestSupport.find(wall, AdListView.class);
		// The first page holds 20 rows.
		assertEquals(20, wall.adapter.getCount());
		pullUp(list);
		// the main thread lays the list out while page 2 loads, as a phone does while the user scrolls
		for (int i = 0; i < 200 && wall.adapter.getCount() == 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			layOut(list);
		}
		// The latest "l" request must ask for pagenum 2.
		assertEquals("2", AdServer.param(AdServer.requests("l").get(AdServer.requests("l").size() - 1), "pagenum"));
		list.setSelection(list.getCount() - 1);
		layOut(list);
		String texts = visibleTexts(list);
		assertTrue(texts, texts.contains("[地图导航]") && texts.contains("[相机美颜]"));

		pullUp(list);
		waitFor(() -> "没有更多应用".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("没有更多应用", ShadowToast.getTextOfLatestToast());
		// Page 2 added 2 rows, 20 + 2 = 22; the second pull finds no page, shows the toast and
		// adds nothing.
		assertEquals(22, wall.adapter.getCount());
	}

	/** Taps a list row and waits for its detail. */
	private void openDetail(int position) throws Exception {
		AdListView list = (AdListView) SdkTestSupport.find(wall, AdListView.class);
		// Clicks the row at this position, with id equal to the position, then waits for
		// MODE_DETAIL.
		list.performItemClick(list.getChildAt(position), position, position);
		waitFor(() -> wall.viewMode == AppDriverView.MODE_DETAIL);
	}

	/** The detail's action button, next to its label ("下载" or "打开"). */
	private void tapAction(String label) {
		// The label and its ImageButton share a parent, so the button is searched within it.
		ViewGroup area = (ViewGroup) findText(wall, label).getParent();
		SdkTestSupport.find(area, android.widget.ImageButton.class).performClick();
	}

	@Test
	public void tappingACampaignOpensItsDetail() throws Exception {
		open();
		openDetail(0);
		String texts = visibleTexts(wall);
		assertTrue(texts, texts.contains("[孕期食谱]") && texts.contains("[安装并打开一次]")
				&& texts.contains("[按孕周推荐每日三餐。]") && texts.contains("[下载]"));
	}

	@Test
	public void selectingACampaignWithAListTypeOutsideTheTabsDownloadsItFromTheAdList() throws Exception {
		open();
		// List type 0 matches no tab, so selecting index 1 downloads straight from the ad list;
		// pendingShow stays false.
		wall.setListType(0);
		wall.selectIndex(activity, 1);
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", started[0].getType());
		assertFalse(wall.pendingShow);
	}

	@Test
	public void loadingDotsStepOncePerIntervalAndStopWhenRemoved() throws Exception {
		open();
		// A loading view from LayoutFactory, added to the wall and later removed.
		LoadingDotsView dots = new LayoutFactory(activity).createLoadingView();
		// set again, as a caller changing the pace does
		dots.setInterval(600);
		wall.addView(dots);
		Thread.sleep(900);
		shadowOf(Looper.getMainLooper()).idle();
		// After 900 ms at a 600 ms interval the text shows frames[0], and 1300 ms after removal it
		// still does.
		assertEquals(dots.frames[0], dots.textView.getText().toString());
		wall.removeView(dots);
		Thread.sleep(1300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(dots.frames[0], dots.textView.getText().toString());
	}

	@Test
	public void webCampaignOpensItsUrlInTheBrowser() throws Exception {
		open();
		// Row 3 is a web campaign whose action label is "打开".
		openDetail(3);
		tapAction("打开");
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		assertEquals("http://cn.sdk-host.example/web/4", started[0].getDataString());
	}

	@Test
	public void appCampaignDownloadsStartsTheInstallerAndTheInstallEarnsPoints() throws Exception {
		open();
		openDetail(0);
		// Row 0's "下载" starts the download; the file handed to the installer must exceed 30000
		// bytes.
		tapAction("下载");
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", started[0].getType());
		assertTrue(new java.io.File(started[0].getData().getPath()).length() > 30000);
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertFalse(shadowOf(nm).getAllNotifications().isEmpty());

		// the user installs it
		String pkg = "com.example.offer.recipes";
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(activity.getPackageManager()).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = pkg;
		launcher.activityInfo.name = pkg + ".Main";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
		waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(added).isEmpty());
		activity.sendBroadcast(added);
		// The toast names 50 points, and the balance goes from 100 to 150.
		waitFor(() -> "安装成功，获得50积分".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("安装成功，获得50积分", ShadowToast.getTextOfLatestToast());
		assertEquals("1", AdServer.param(AdServer.requests("a").get(0), "campaign_id"));
		assertEquals("150", wall.countText.getText().toString());
	}

	@Test
	public void withTheServerStoppedTheWallShowsItsNetworkError() throws Exception {
		AdServer.stop();
		open();
		// The toast text includes the error code.
		assertEquals("网络错误！8023", ShadowToast.getTextOfLatestToast());
	}

	private void pressBack() {
		// Back is sent as a down then an up event, as a key press delivers it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void typeFiveCampaignOpensItsDetailsPageAndBackReturns() throws Exception {
		open();
		openDetail(4);
		// closeImage is private, so reflection reaches it; clicking it on row 4's detail switches
		// to MODE_INFO.
		java.lang.reflect.Field label = AppDriverView.class.getDeclaredField("closeImage");
		label.setAccessible(true);
		((android.view.View) label.get(wall)).performClick();
		assertEquals(AppDriverView.MODE_INFO, wall.viewMode);
		AdBrowserView browser = (AdBrowserView) SdkTestSupport.find(wall, AdBrowserView.class);
		String url = shadowOf((WebView) SdkTestSupport.find(browser, WebView.class)).getLastLoadedUrl();
		// The browser loads a page URL carrying campaign_id=5, the campaign of row 4.
		assertTrue(url, url.startsWith("http://cn.sdk-host.example/6.0.1cd?") && url.contains("campaign_id=5"));
		// the reload button dims while pressed and shows fully again once released
		browser.reloadButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		browser.reloadButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(255, browser.reloadButton.getImageAlpha());
		// Each back press steps out one level, from INFO to DETAIL to LIST, and the last one
		// finishes the activity.
		pressBack();
		assertEquals(AppDriverView.MODE_DETAIL, wall.viewMode);
		pressBack();
		assertEquals(AppDriverView.MODE_LIST, wall.viewMode);
		pressBack();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void feedbackButtonUnderTheListOpensTheFeedbackPage() throws Exception {
		open();
		AdListView list = (AdListView) SdkTestSupport.find(wall, AdListView.class);
		// The feedback button sits below the last row, so the list is scrolled to its end before
		// it is looked for.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> findText(wall, "意见反馈") != null);
		findText(wall, "意见反馈").performClick();
		// The click switches the wall to MODE_WEB and loads the feedback page in its WebView.
		assertEquals(AppDriverView.MODE_WEB, wall.viewMode);
		String url = shadowOf(wall.webView).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://cn.sdk-host.example/2.0.1q?"));
	}
}
