package com.lanvimex.sdk.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.norvivel.gestation.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.MakerServer;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireActivityTest {

	@Before
	public void setUp() throws Exception {
		MakerServer.reset();
		MakerServer.start();
	}

	@After
	public void tearDown() {
		MakerServer.stop();
	}

	@Test
	public void unansweredQuestionOrServerDownIsNotPosted() {
		QuestionnaireActivity activity = Robolectric.buildActivity(QuestionnaireActivity.class).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.aq_webView);
		String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
		// The HTML must hold the ninth question (index 8) and the first option of answer_9, so the
		// last question was written into the page.
		assertTrue(html.contains(activity.getResources().getStringArray(R.array.questions)[8]));
		assertTrue(html.contains(activity.getResources().getStringArray(R.array.answer_9)[0]));
		QuestionnaireActivity.QuestionnaireJavaScript page =
				(QuestionnaireActivity.QuestionnaireJavaScript) shadowOf(webView).getJavascriptInterface("questionnaire");

		// Nine comma-separated slots with the third left empty: the warning dialog comes up and no
		// answer reaches the server.
		page.post("1,2,,1,2,3,1,2,3", "", "");
		assertEquals(activity.getString(R.string.warning),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(0, MakerServer.getAnswers().size());

		// Stopping the server makes the next post fail even though all nine answers are filled, so
		// the toast appears and the activity must keep running.
		MakerServer.stop();
		page.post("1,2,3,1,2,3,1,2,3", "", "");
		assertEquals("请检查网络状态！", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
