/*
 * Opens HomeActivity and checks the services it calls on the server started by MakerServer. These
 * are a survey prompt from QuestionnaireChecker that leads to QuestionnaireActivity and posts
 * answers back, a crash report written to bugreport.txt and offered on the next start, and an
 * update offer that downloads the apk and starts the installer. Each test starts the server in
 * setUp and stops it in tearDown. Offline cases check the network toast and that no service dialog
 * appears. Dialog lookups see only dialogs shown since the last openHome or worker check.
 */
package com.norvivel.gestation.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.lanvimex.sdk.questionnaire.QuestionnaireActivity;
import com.lanvimex.sdk.questionnaire.QuestionnaireChecker;
import com.norvivel.gestation.R;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.MakerServer;

/** The maker's services the home screen reaches: questionnaire, bug report, update check. */
@RunWith(RobolectricTestRunner.class)
public class HomeServicesTest {

	/**
	 * shownDialog compares titles by equality, so this must be the prompt's exact title.
	 */
	private static final String SURVEY_TITLE = "是否回答问卷调查，报名参加有奖宣传活动？";

	private static String time(long offset) {
		// Local time offset from now, in the survey window's format; ±3600000 ms gives a window
		// that opened an hour ago and closes in an hour.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offset));
	}

	/**
	 * Number of dialogs shown before the latest openHome or worker check; shownDialog looks only
	 * past it.
	 */
	private int dialogsBefore;

	/** Home as the splash opens it. */
	private HomeActivity openHome() {
		dialogsBefore = ShadowDialog.getShownDialogs().size();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("loading", true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		// Runs the work that startup posted to the main thread, so its dialogs and toasts are
		// shown.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** A dialog the last opened home screen shows. */
	private AlertDialog shownDialog(String title) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Returns the first dialog since dialogsBefore that is still showing with this title, or
		// null.
		for (Dialog d : shown.subList(dialogsBefore, shown.size())) {
			if (d instanceof AlertDialog && d.isShowing()
					&& title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	private void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void crash() throws InterruptedException {
		// The exception goes uncaught on a thread of its own, and join waits until that thread has
		// ended; the test then expects bugreport.txt to exist.
		Thread t = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("测试崩溃");
			}
		});
		t.start();
		t.join();
	}

	@Before
	public void setUp() throws Exception {
		QuestionnaireChecker.dismiss();
		MakerServer.reset();
		// Tests start from a reset server whose survey is an empty JSON object; a test that needs
		// a survey sets one before opening home.
		MakerServer.setSurvey("{}");
		MakerServer.start();
	}

	@After
	public void tearDown() {
		QuestionnaireChecker.dismiss();
		MakerServer.stop();
	}

	@Test
	public void openSurveyWindowLeadsToQuestionnaireWhoseAnswersAreKept() {
		// times t42 comes back both as the timestamp extra and as the posted times field.
		MakerServer.setSurvey("{\"url\":\"http://www.survey-host.example/q.html\",\"starttime\":\"" + time(-3600000)
				+ "\",\"endtime\":\"" + time(3600000) + "\",\"times\":\"t42\"}");
		HomeActivity home = openHome();
		click(shownDialog(SURVEY_TITLE), DialogInterface.BUTTON_POSITIVE);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(QuestionnaireActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("t42", next.getStringExtra("timestamp"));

		QuestionnaireActivity questionnaire = Robolectric.buildActivity(QuestionnaireActivity.class, next).setup().get();
		// The page's script interface is called directly: nine comma-separated answers are posted
		// as answer_1 to answer_9, so answer_9 is 3.
		WebView page = (WebView) questionnaire.findViewById(R.id.aq_webView);
		((QuestionnaireActivity.QuestionnaireJavaScript) shadowOf(page).getJavascriptInterface("questionnaire"))
				.post("1,2,3,1,2,3,1,2,3", "13800000000", "");
		Map<String, String> posted = MakerServer.getAnswers().get(0);
		assertEquals("t42", posted.get("times"));
		assertEquals("3", posted.get("answer_9"));
		assertEquals("13800000000", posted.get("tel"));
		// Posting finishes the questionnaire.
		assertTrue(questionnaire.isFinishing());

		// once answered, this survey is not offered again
		QuestionnaireChecker.dismiss();
		openHome();
		assertNull(shownDialog(SURVEY_TITLE));
	}

	/** Builds the checker on a worker thread, as its doc asks, and lets the main thread run. */
	private void checkOnAWorkerThread(final Activity activity) throws InterruptedException {
		dialogsBefore = ShadowDialog.getShownDialogs().size();
		Thread worker = new Thread(new Runnable() {
			public void run() {
				// The constructor does the check; joining before idling ensures that whatever it
				// posted to the main thread is queued.
				new QuestionnaireChecker(activity, true);
			}
		});
		worker.start();
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void checkerOnAWorkerThreadShowsItsPromptAndItsToastOnTheMainThread() throws Exception {
		// An empty url still yields the prompt.
		MakerServer.setSurvey("{\"url\":\"\",\"starttime\":\"" + time(-3600000) + "\",\"endtime\":\"" + time(3600000)
				+ "\",\"times\":\"t45\"}");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		checkOnAWorkerThread(activity);
		assertNotNull(shownDialog(SURVEY_TITLE));

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With both Wi-Fi and mobile disconnected, the second check shows the network toast
		// instead of the prompt.
		shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		checkOnAWorkerThread(activity);
		assertEquals("请检查网络状态！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void crashLeavesReportThatNextStartOffersAndSends() throws Exception {
		HomeActivity first = openHome();
		crash();
		// The report lives in the app's private files directory.
		File report = first.getFileStreamPath("bugreport.txt");
		assertTrue(report.exists());

		openHome();
		// Accepting sends one report with the app name and the crash trace, then deletes the file.
		click(shownDialog("错误报告"), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, MakerServer.getBugReports().size());
		assertEquals(first.getString(R.string.app_name), MakerServer.getBugReports().get(0).get("app"));
		assertTrue(MakerServer.getBugReports().get(0).get("report").contains("IllegalStateException: 测试崩溃"));
		assertFalse(report.exists());
	}

	@Test
	public void higherServerVersionOffersUpdateAndOpensInstaller() throws Exception {
		// These bytes are served as the apk, and the installed file must match them exactly.
		byte[] apk = { 'P', 'K', 3, 4, 1, 2, 3 };
		MakerServer.setVersion("{\"verCode\":2,\"verName\":\"1.1\",\"apkname\":\"GestationPlan-1.1.apk\"}");
		MakerServer.setApk("GestationPlan-1.1.apk", apk);
		// External storage is marked mounted before home opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeActivity home = openHome();
		AlertDialog update = shownDialog(home.getString(R.string.software_updates));
		assertTrue(String.valueOf(shadowOf(update).getMessage()).contains("1.1"));
		click(update, DialogInterface.BUTTON_POSITIVE);

		Intent install = null;
		// Polls up to 100 times, 50 ms apart (about five seconds), idling the main looper each
		// time until the installer start appears.
		for (int i = 0; i < 100 && install == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			install = shadowOf(home).getNextStartedActivity();
		}
		assertNotNull(install);
		// The installer gets the package MIME type and a file URI whose bytes equal the served
		// apk.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void withServerStoppedHomeOpensWithoutServiceDialogsAndKeepsReport() throws Exception {
		MakerServer.setSurvey("{\"url\":\"\",\"starttime\":\"" + time(-3600000) + "\",\"endtime\":\"" + time(3600000)
				+ "\",\"times\":\"t43\"}");
		MakerServer.setVersion("{\"verCode\":2,\"verName\":\"1.1\",\"apkname\":\"a.apk\"}");
		HomeActivity first = openHome();
		crash();
		// The first run saves a report; because the server is stopped before the second start,
		// neither the survey nor the update is offered.
		QuestionnaireChecker.dismiss();
		MakerServer.stop();

		HomeActivity home = openHome();
		assertNull(shownDialog(SURVEY_TITLE));
		assertNull(shownDialog(home.getString(R.string.software_updates)));
		// The report is still offered from the local file, but sending fails with the network
		// toast and the file stays.
		click(shownDialog("错误报告"), DialogInterface.BUTTON_POSITIVE);
		assertEquals("请检查网络状态！", ShadowToast.getTextOfLatestToast());
		assertTrue(first.getFileStreamPath("bugreport.txt").exists());
	}

	@Test
	public void deviceOfflineHomeToastsNetworkState() {
		MakerServer.setSurvey("{\"url\":\"\",\"starttime\":\"" + time(-3600000) + "\",\"endtime\":\"" + time(3600000)
				+ "\",\"times\":\"t44\"}");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the device offline, home shows the network toast and offers no survey.
		shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		openHome();
		assertEquals("请检查网络状态！", ShadowToast.getTextOfLatestToast());
		assertNull(shownDialog(SURVEY_TITLE));
	}
}
