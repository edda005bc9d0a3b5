/*
 * Drives whole rounds of the game screen under Robolectric. Each round is reached through the
 * shared helpers, which make a photo, trace the head and pick a mode. The tests cover the score a
 * stopped round reports and the screenshot, database record and preference it leaves behind. They
 * also cover where stickers land relative to the traced regions, the redraw prompt when the head
 * has too little free room, and a round ended by its time limit. Expected scores are rebuilt as
 * 70, minus 5 per still-dirty sticker, plus each clean sticker's share of 20 scaled by its alpha,
 * plus a time bonus.
 */
package com.norvivel.gestation.game;

import static com.norvivel.gestation.game.GameTestSupport.follow;
import static com.norvivel.gestation.game.GameTestSupport.idle;
import static com.norvivel.gestation.game.GameTestSupport.makePhoto;
import static com.norvivel.gestation.game.GameTestSupport.playScreen;
import static com.norvivel.gestation.game.GameTestSupport.rub;
import static com.norvivel.gestation.game.GameTestSupport.stroke;
import static com.norvivel.gestation.game.GameTestSupport.touchView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Region;
import android.view.View;
import android.widget.TextView;

import com.norvivel.gestation.GestationPlanApplication;
import com.norvivel.gestation.R;
import com.norvivel.gestation.game.util.MaterialRegion;
import com.norvivel.gestation.info.ScoreRecordInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes bitmap drawing, alpha and JPEG encoding real, which the photo helper,
 * the stickers and the saved screenshot all rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageOperationActivityTest {

	/**
	 * The time bonus is indexed by whole seconds of play, floor(gameTime): it climbs one per
	 * second to 10 at 10 s, then falls back to 0 at 20 s. A round stopped at 3.7 s adds 3, and one
	 * stopped at 10.3 s adds 10.
	 */
	private static final int[] TIME_BONUS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0};

	private String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void roundPlayedWithSwipesIsScoredSavedAndShown() throws Exception {
		File photo = makePhoto("face.jpg");
		// The second mode tile plays mode 1. The next assertion checks this through modeKey, and
		// the database query and preference name below depend on it.
		ImageOperationActivity game = playScreen(photo, R.id.gamelistLayout2);
		assertEquals(1, game.modeKey);
		MaterialRegion[] stickers = game.operationMaterialView.materialRegions;
		// A round places four or five stickers, so a clean sticker's full share below is 20 / 4 =
		// 5 or 20 / 5 = 4 points.
		assertTrue(stickers.length == 4 || stickers.length == 5);

		// The first click on the status control starts the round and turns the screen text to the
		// finish label; the second click further down ends the round.
		game.findViewById(R.id.operation_status).performClick();
		assertEquals(game.getString(R.string.game_complete), text(game, R.id.basic_operation_text));
		View board = touchView(game);
		for (MaterialRegion sticker : stickers) {
			rub(board, sticker);
		}
		// what the screen shows now: a sticker still dirty counts -5, a clean one by how much it shows
		int shown = 70;
		// Scored from the sticker state after the rubs and before the stop click, the same state
		// the screen reads when the round ends.
		for (MaterialRegion sticker : stickers) {
			// A sticker counts as dirty only while its dirty picture differs from its clean one
			// and still has some alpha left.
			boolean dirty = sticker.getDirtyMaterial() != sticker.getCleanMaterial() && sticker.getDirtyMaterial().getAlpha() > 0;
			// Integer division comes first, then truncation. For example, with 5 stickers and a
			// clean alpha of 128 the part is (int) (4 * 128 / 255f) = (int) 2.008 = 2.
			shown += dirty ? -5 : (int) ((20 / stickers.length) * (sticker.getCleanMaterial().getAlpha() / 255f));
		}
		game.findViewById(R.id.operation_status).performClick();
		// Read after the stop click, from the game time the stop leaves behind.
		shown += TIME_BONUS[(int) Math.floor(game.gameTime)];

		// Stopping the round starts the result screen, with the score and saved paths as extras,
		// and finishes the game screen.
		Intent result = shadowOf(game).getNextStartedActivity();
		assertEquals(ScoreResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(shown, result.getIntExtra(ScoreResultActivity.SCORE_RESULT_SCORE, -1));
		assertTrue(game.isFinishing());

		// the screenshot on the card and the record with it, the best of mode 1 in prefs
		File shot = new File(result.getStringExtra(ScoreResultActivity.SCORE_RESULT_SAVED_IMAGE_PATH));
		assertTrue(shot.length() > 0);
		// Exactly one stored record for mode 1 is expected. It must carry the same score, both
		// image paths and the id string that was passed to the result screen.
		ArrayList<ScoreRecordInfo> records = (ArrayList<ScoreRecordInfo>) GestationPlanApplication.getDatabaseHelper().queryScoreRecord(1);
		assertEquals(1, records.size());
		assertEquals(shown, records.get(0).getScore());
		assertEquals(shot.getPath(), records.get(0).getSavedImagePath());
		assertEquals(photo.getPath(), records.get(0).getSourceImagePath());
		assertEquals(result.getStringExtra(ScoreResultActivity.SCORE_RESULT_INDEXE), records.get(0).getIdString());
		// The best score of mode 1 sits in the preference file "record1" under "score"; with one
		// round played it equals this round's score.
		SharedPreferences best = game.getSharedPreferences("record1", Context.MODE_PRIVATE);
		assertEquals(shown, best.getInt("score", -1));

		// Starting the result screen from the very intent the game sent shows that the extras
		// alone are enough to build it.
		ScoreResultActivity screen = GameTestSupport.start(ScoreResultActivity.class, result);
		assertEquals(String.valueOf(shown), text(screen, R.id.gamescore_textview));
		// Mode 1 titles its result with score_huahua; the mode 2 result tests expect score_tutu
		// instead.
		assertEquals(screen.getString(R.string.score_huahua), screen.centerTopText.getText().toString());
		assertEquals(result.getStringExtra(ScoreResultActivity.SCORE_RESULT_COMMENT_TITLE), text(screen, R.id.gameproposal_textview));
	}

	@Test
	public void stickersAppearOnTheHeadButNotOnATracedEye() throws Exception {
		RegionSelectorActivity region = GameTestSupport.traceHead(makePhoto("face.jpg"), 30, 40, 200, 260);
		// OK moves to the first eye step, and the rectangle traced next lies wholly inside the
		// head; the three presses after it skip the remaining steps.
		region.findViewById(R.id.basic_operation_right).performClick();
		GameTestSupport.traceRect(touchView(region), 50, 60, 180, 150);
		for (int i = 0; i < 3; i++) {
			region.findViewById(R.id.basic_operation_right).performClick();
		}
		// Copied into new Region objects before the mode screen is followed, so the checks below
		// use the head and eye exactly as traced.
		Region head = new Region(BasicOperationActivity.regions.get(0));
		Region eye = new Region(BasicOperationActivity.regions.get(1));
		ModeSelectorActivity mode = follow(region, ModeSelectorActivity.class);
		mode.findViewById(R.id.gamelistLayout1).performClick();
		ImageOperationActivity game = follow(mode, ImageOperationActivity.class);

		for (MaterialRegion sticker : game.operationMaterialView.materialRegions) {
			Point p = sticker.getPoint();
			// Only two corners of each sticker are checked, its point and the point 20 pixels down
			// and right: both must be inside the head and both outside the eye.
			assertTrue(head.contains(p.x, p.y) && head.contains(p.x + 20, p.y + 20));
			assertTrue(!eye.contains(p.x, p.y) && !eye.contains(p.x + 20, p.y + 20));
		}
	}

	@Test
	@SuppressWarnings("deprecation")
	public void headWithRoomForOneStickerAsksForARedraw() throws Exception {
		// the two eyes leave a 40x40 corner of the 100x100 head: room for one sticker, not the
		// four or five of a round. A screen that looks for the rest for ever is stopped after a minute.
		ScheduledExecutorService watchdog = Executors.newSingleThreadScheduledExecutor();
		// If building the screens never returns, the test thread is stopped after 60 seconds.
		// shutdownNow in the finally block cancels that once the game screen is reached or an
		// error is thrown.
		watchdog.schedule(Thread.currentThread()::stop, 60, TimeUnit.SECONDS);
		ImageOperationActivity game;
		try {
			// A 100x100 head, from (30, 40) to (130, 140).
			RegionSelectorActivity region = GameTestSupport.traceHead(makePhoto("face.jpg"), 30, 40, 130, 140);
			region.findViewById(R.id.basic_operation_right).performClick();
			// The first eye covers x 35..125, y 45..100, the whole upper part of the head.
			GameTestSupport.traceRect(touchView(region), 35, 45, 125, 100);
			region.findViewById(R.id.basic_operation_right).performClick();
			// The second eye covers x 35..90, y 100..135, leaving only x 90..130, y 100..140 free,
			// the 40x40 corner.
			GameTestSupport.traceRect(touchView(region), 35, 100, 90, 135);
			// The two remaining steps are skipped.
			for (int i = 0; i < 2; i++) {
				region.findViewById(R.id.basic_operation_right).performClick();
			}
			ModeSelectorActivity mode = follow(region, ModeSelectorActivity.class);
			mode.findViewById(R.id.gamelistLayout1).performClick();
			game = follow(mode, ImageOperationActivity.class);
		} finally {
			watchdog.shutdownNow();
		}

		// Without room for a full round, the game screen shows the redraw toast and finishes
		// instead of playing.
		assertEquals(game.getString(R.string.game_redraw), ShadowToast.getTextOfLatestToast());
		assertTrue(game.isFinishing());
	}

	@Test
	public void roundStoppedAtTenSecondsWithoutCleaningScoresFiftyFivePlusTheTimeBonus() throws Exception {
		// The first mode tile is chosen, and the status click right after it starts the round.
		ImageOperationActivity game = playScreen(makePhoto("face.jpg"), R.id.gamelistLayout1);
		game.findViewById(R.id.operation_status).performClick();
		// a touch far from every sticker: three dirty ones left, -5 each
		stroke(touchView(game), new int[][] {{2, 2}, {4, 4}, {6, 6}});
		// Moving the start 10300 ms back makes the round last about 10.3 s. The interval text then
		// begins with "10." and the bonus index floor(10.3) = 10 adds 10, so 70 - 3 * 5 + 10 = 65.
		game.gameTimeStart -= 10300;
		game.findViewById(R.id.operation_status).performClick();

		Intent result = shadowOf(game).getNextStartedActivity();
		assertTrue(result.getStringExtra(ScoreResultActivity.SCORE_RESULT_INTERVAL).startsWith("10."));
		assertEquals(65, result.getIntExtra(ScoreResultActivity.SCORE_RESULT_SCORE, -1));
	}

	@Test
	public void timeLimitEndsTheRoundAndLaterRubsDoNotCount() throws Exception {
		ImageOperationActivity game = playScreen(makePhoto("face.jpg"), R.id.gamelistLayout3);
		game.findViewById(R.id.operation_status).performClick();
		// One tick short of the 20 that the wait below looks for, so the limit comes without
		// waiting out the whole round.
		game.timeCount = 19;
		// Waits up to about 5 seconds in 100 ms steps, running queued main-thread work each time,
		// until the counter reaches 20.
		for (int i = 0; i < 50 && game.timeCount < 20; i++) {
			Thread.sleep(100);
			idle();
		}
		// Reaching the limit shows the end toast; the result screen is started only later, after
		// the delay drained below.
		assertEquals(game.getString(R.string.game_end), ShadowToast.getTextOfLatestToast());
		// rubbing during the three seconds before the result
		View board = touchView(game);
		for (MaterialRegion sticker : game.operationMaterialView.materialRegions) {
			rub(board, sticker);
		}
		// Runs three seconds of main-looper time so the delayed start of the result screen takes
		// place.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

		Intent result = shadowOf(game).getNextStartedActivity();
		assertEquals(ScoreResultActivity.class.getName(), result.getComponent().getClassName());
		// The interval is reported as exactly "20.0" and the score as 0, so rubs made after the
		// end toast are expected to change nothing.
		assertEquals("20.0", result.getStringExtra(ScoreResultActivity.SCORE_RESULT_INTERVAL));
		assertEquals(0, result.getIntExtra(ScoreResultActivity.SCORE_RESULT_SCORE, -1));
	}
}
