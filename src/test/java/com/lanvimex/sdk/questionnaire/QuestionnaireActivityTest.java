package com.lanvimex.sdk.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.norvivel.gestation.R;

import java.util.Map;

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

	private QuestionnaireActivity.QuestionnaireJavaScript open(QuestionnaireActivity activity) {
		WebView webView = (WebView) activity.findViewById(R.id.aq_webView);
		String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains(activity.getResources().getStringArray(R.array.questions)[8]));
		assertTrue(page.contains(activity.getResources().getStringArray(R.array.answer_9)[0]));
		return (QuestionnaireActivity.QuestionnaireJavaScript) shadowOf(webView).getJavascriptInterface("questionnaire");
	}

	@Test
	public void submittedAnswersArePostedWithTheSurveyTimestamp() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionnaireActivity.class)
				.putExtra("timestamp", "20260101");
		QuestionnaireActivity activity = Robolectric.buildActivity(QuestionnaireActivity.class, intent).setup().get();
		open(activity).post("1,2,3,1,2,3,1,2,3", "13800000000", "");

		assertEquals(1, MakerServer.getAnswers().size());
		Map<String, String> posted = MakerServer.getAnswers().get(0);
		assertEquals("20260101", posted.get("times"));
		assertEquals("1", posted.get("answer_1"));
		assertEquals("3", posted.get("answer_9"));
		assertEquals("13800000000", posted.get("tel"));
		assertTrue(activity.isFinishing());
		// the survey is not offered again
		assertTrue(activity.getSharedPreferences("init_status", Context.MODE_PRIVATE).getBoolean("questionnaire", false));
	}

	@Test
	public void unansweredQuestionOrServerDownIsNotPosted() {
		QuestionnaireActivity activity = Robolectric.buildActivity(QuestionnaireActivity.class).setup().get();
		QuestionnaireActivity.QuestionnaireJavaScript page = open(activity);
		page.post("1,2,,1,2,3,1,2,3", "", "");
		assertEquals(activity.getString(R.string.warning),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(0, MakerServer.getAnswers().size());

		MakerServer.stop();
		page.post("1,2,3,1,2,3,1,2,3", "", "");
		assertEquals("请检查网络状态！", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
