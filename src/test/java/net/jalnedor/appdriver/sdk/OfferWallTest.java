package net.jalnedor.appdriver.sdk;

import static net.jalnedor.appdriver.sdk.SdkTestSupport.findText;
import static net.jalnedor.appdriver.sdk.SdkTestSupport.visibleTexts;
import static net.jalnedor.appdriver.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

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
		wall = (AppDriverView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		waitFor(() -> wall.adapter != null && wall.adapter.getCount() > 0);
	}

	@Test
	public void listShowsTheServersCampaignsWithPointsAndIcons() throws Exception {
		open();
		String texts = visibleTexts(activity.getWindow().getDecorView());
		assertTrue(texts, texts.contains("[孕期食谱][每日营养搭配][50][积分]"));
		assertEquals("100", wall.countText.getText().toString());
		assertEquals("user-7", AdServer.param(AdServer.requests("l").get(0), "identifier"));
		waitFor(() -> AdServer.requests("img").size() > 0);
		assertTrue(AdServer.requests("img").toString(), AdServer.requests("img").toString().contains("/img/1/icon.png"));
	}

	@Test
	public void secondTabAndSearchNarrowTheList() throws Exception {
		open();
		assertTrue(visibleTexts(wall).contains("[育儿百科]"));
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
		assertEquals("相册", AdServer.param(AdServer.requests("ls").get(1), "sk"));
	}

	@Test
	public void pullingPastTheEndAddsTheNextPage() throws Exception {
		open();
		assertEquals(20, wall.adapter.getCount());
		wall.onLoadMore();
		waitFor(() -> wall.adapter.getCount() > 20);
		assertEquals(AdServer.requests("l").toString(), "2", AdServer.param(AdServer.requests("l").get(AdServer.requests("l").size() - 1), "pagenum"));
		assertTrue(wall.adapter.getCount() > 20);
	}
}
