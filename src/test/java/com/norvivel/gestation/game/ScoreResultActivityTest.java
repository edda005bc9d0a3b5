/*
 * Checks the result screen, opened from a hand-built mode 2 intent, and its share button in three
 * states of the companion sharing app: missing, installed and signed in, and installed but signed
 * out. When the app is missing, its package is fetched from the stub download server and handed to
 * the installer. When it is installed, a content provider registered under its service authority
 * decides between two paths. With the provider, a message goes out with a screenshot; without it,
 * the app's sign-in screen is offered.
 */
package com.norvivel.gestation.game;

import static com.norvivel.gestation.game.GameTestSupport.idle;
import static com.norvivel.gestation.game.GameTestSupport.makePhoto;
import static com.norvivel.gestation.game.GameTestSupport.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.norvivel.gestation.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.CrowdroidServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoreResultActivityTest {

	/**
	 * Path of the package on the stub server; the download test compares both the request path and
	 * the saved bytes against it.
	 */
	private static final String APK = "/android/crowdroid/Crowdroid.apk";

	/** Stand-in for the installed Crowdroid app's service: its type tells the account it is signed in to. */
	public static class CrowdroidService extends GameTestSupport.ReadOnlyProvider {
		@Override
		public String getType(Uri uri) {
			// The signed-in test registers this provider and the signed-out test registers none,
			// so this returned type is what tells the two apart.
			return "Sina";
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// No cursor is given; only getType matters to these tests.
			return null;
		}
	}

	@After
	public void tearDown() {
		// Stopped after every test, including those that never started the server.
		CrowdroidServer.stop();
	}

	/**
	 * Every result screen here is mode 2, lasts "10.2" s and has a fresh screenshot file; only the
	 * score changes from test to test.
	 */
	private ScoreResultActivity result(int score) throws Exception {
		File shot = makePhoto("shot.jpg");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreResultActivity.class)
				.putExtra("com.norvivel.gestation.MODE", 2)
				.putExtra(ScoreResultActivity.SCORE_RESULT_SAVED_IMAGE_PATH, shot.getPath())
				.putExtra(ScoreResultActivity.SCORE_RESULT_SCORE, score)
				.putExtra(ScoreResultActivity.SCORE_RESULT_INTERVAL, "10.2")
				.putExtra(ScoreResultActivity.SCORE_RESULT_INDEXE, "1")
				.putExtra(ScoreResultActivity.SCORE_RESULT_COMMENT_TITLE, "title")
				.putExtra(ScoreResultActivity.SCORE_RESULT_COMMENT_CONTENT, "content");
		return start(ScoreResultActivity.class, intent);
	}

	private int visibility(ScoreResultActivity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void perfectScoreGetsTheSpecialLook() throws Exception {
		// A score of 100 shows three extra images, hides the proposal and the play-again button,
		// and swaps the share text.
		ScoreResultActivity activity = result(100);
		assertEquals("100", ((TextView) activity.findViewById(R.id.gamescore_textview)).getText().toString());
		assertEquals(View.VISIBLE, visibility(activity, R.id.gameafter_imageview_top));
		assertEquals(View.VISIBLE, visibility(activity, R.id.gameafter_imageview_overlay));
		assertEquals(View.VISIBLE, visibility(activity, R.id.gameafter_imageview_background));
		assertEquals(View.GONE, visibility(activity, R.id.gameproposal));
		assertEquals(View.GONE, visibility(activity, R.id.gameleftbutton_layout));
		assertEquals(activity.getString(R.string.score_weibo),
				((TextView) activity.findViewById(R.id.weiboTextview)).getText().toString());
		// The title that mode 2 uses.
		assertEquals(activity.getString(R.string.score_tutu), activity.centerTopText.getText().toString());
	}

	@Test
	public void zeroScoreShowsTheZeroTextInsteadOfTheScore() throws Exception {
		// A score of 0 shows the zero text in place of the score text, and play-again stays
		// offered.
		ScoreResultActivity activity = result(0);
		assertEquals(View.VISIBLE, visibility(activity, R.id.zeroTextview));
		assertEquals(View.GONE, visibility(activity, R.id.meiyanTextview));
		assertEquals(View.VISIBLE, visibility(activity, R.id.gameleftbutton_layout));
		assertEquals("10.2" + activity.getString(R.string.seconds),
				((TextView) activity.findViewById(R.id.gametime_textview)).getText().toString());
	}

	@Test
	public void withoutCrowdroidItsPackageIsDownloadedAndHandedToTheInstaller() throws Exception {
		// Clears what the server has recorded before it starts, so the single download counted
		// below is this test's own.
		CrowdroidServer.reset();
		CrowdroidServer.start();
		ScoreResultActivity activity = result(80);
		// With no package installed, the share button asks about downloading instead of sharing.
		activity.findViewById(R.id.gamerightbutton_layout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.score_setmessage), shadowOf(dialog).getMessage().toString());
		// Accepting starts the download.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		Intent install = null;
		// Polls up to 100 times at 100 ms, about 10 s, because the install intent appears only
		// after the download ends, outside the main looper that idle() drains.
		for (int i = 0; i < 100 && install == null; i++) {
			Thread.sleep(100);
			install = shadowOf(activity).getNextStartedActivity();
		}
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("Crowdroid.apk", apk.getName());
		// The saved file must match the server's bytes exactly, and the server must have served
		// one request, for that path.
		assertArrayEquals(CrowdroidServer.content(APK), Files.readAllBytes(apk.toPath()));
		assertEquals(1, CrowdroidServer.getDownloads().size());
		assertEquals(APK, CrowdroidServer.getDownloads().get(0));
	}

	@Test
	public void withCrowdroidSignedInTheMessageGoesOutWithAScreenshot() throws Exception {
		// Installing a bare PackageInfo is enough for the app to count as present.
		PackageInfo crowdroid = new PackageInfo();
		crowdroid.packageName = "com.lanvimex.crowdroid";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(crowdroid);
		// Registering the provider is what makes the app count as signed in.
		Robolectric.setupContentProvider(CrowdroidService.class, "com.lanvimex.crowdroid.service");
		ScoreResultActivity activity = result(80);

		activity.findViewById(R.id.gamerightbutton_layout).performClick();
		Intent message = shadowOf(activity).getNextStartedActivity();
		// The message intent carries a true flag extra, the message text, and the path of a
		// non-empty screenshot named test.jpg.
		assertEquals("com.lanvimex.crowdroid.openfunctions.messagesent", message.getAction());
		assertTrue(message.getBooleanExtra("tamahiyo", false));
		assertEquals(activity.getString(R.string.score_message), message.getStringExtra("message"));
		File shot = new File(message.getStringExtra("file_path"));
		assertEquals("test.jpg", shot.getName());
		assertTrue(shot.length() > 0);
	}

	@Test
	public void withCrowdroidSignedOutItsSignInScreenIsOffered() throws Exception {
		PackageInfo crowdroid = new PackageInfo();
		crowdroid.packageName = "com.lanvimex.crowdroid";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(crowdroid);
		// Installed, but with no provider registered, so signed out.
		ScoreResultActivity activity = result(80);

		activity.findViewById(R.id.gamerightbutton_layout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.score_setmessage2), shadowOf(dialog).getMessage().toString());
		// Accepting launches the app's splash screen with ACTION_MAIN.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.lanvimex.crowdroid.SplashActivity", login.getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, login.getAction());
	}
}
