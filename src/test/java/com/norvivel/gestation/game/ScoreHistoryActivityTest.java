/*
 * Fills the score database directly and checks the history screen reached from the game-select
 * screen. For each mode it expects the best record shown apart from a list of the ten newest. Tab
 * texts switch between modes, and a chosen row reopens its record as a result screen. The second
 * test follows such a reopened result through play-again into a new round, which should reuse the
 * record's photo and stored sticker places rather than anything traced in this run.
 */
package com.norvivel.gestation.game;

import static com.norvivel.gestation.game.GameTestSupport.follow;
import static com.norvivel.gestation.game.GameTestSupport.makePhoto;
import static com.norvivel.gestation.game.GameTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.view.KeyEvent;
import android.widget.TextView;

import com.norvivel.gestation.GestationPlanApplication;
import com.norvivel.gestation.R;
import com.norvivel.gestation.activity.GameSelectActivity;
import com.norvivel.gestation.database.DatabaseHelper;
import com.norvivel.gestation.game.util.MaterialRegion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoreHistoryActivityTest {

	/**
	 * Ten indexes into the list from GestationPlanApplication.getScreenPoints(), stored with every
	 * record. The play-again test checks that new stickers land only on the points they select.
	 */
	private static final int[] INDEXES = {100, 101, 102, 130, 131, 132, 160, 161, 162, 190};

	/** A round of the mode as ImageOperationActivity keeps it: screenshot and photo on the card, then the record. */
	private int record(int mode, int day, int score, File photo) throws Exception {
		// Each record gets its own screenshot file, named by mode and day so no two records share
		// one.
		File shot = makePhoto("shot" + mode + "_" + day + ".jpg");
		DatabaseHelper db = GestationPlanApplication.getDatabaseHelper();
		// The time string differs only in its day of month, so the day also orders the records.
		// Every record gets the interval "12.3" and a title and content named by its day.
		return db.insertScoreRecore(String.format("2026-01-%02d 10:00:00", day), score, "12.3", shot.getPath(),
				photo.getPath(), INDEXES, mode, "title" + day, "content" + day);
	}

	private String text(ScoreHistoryActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private ScoreHistoryActivity openHistory() {
		// Started with no intent; the history is opened through its tile on this screen.
		GameSelectActivity select = start(GameSelectActivity.class, null);
		select.findViewById(R.id.relative_select_image_mode_history).performClick();
		return follow(select, ScoreHistoryActivity.class);
	}

	@Test
	public void historyListsTheBestAndTheTenNewestPerModeAndReopensOne() throws Exception {
		File photo = makePhoto("face.jpg");
		// In mode 0 the best score, 95, is also the oldest record (day 1). Days 2 to 12 follow
		// with 62 to 72, eleven records in all.
		record(0, 1, 95, photo);
		for (int day = 2; day <= 12; day++) {
			record(0, day, 60 + day, photo);
		}
		// Mode 1 gets a single record, scored 0.
		record(1, 5, 0, photo);

		ScoreHistoryActivity history = openHistory();
		// The best record's month/day and its score head the screen.
		assertEquals("01/01", text(history, R.id.game_monthtext));
		assertEquals("95", text(history, R.id.game_scoretext1));
		assertEquals("01/12", text(history, R.id.tab1_textview1));
		// Row 1 is the newest record, day 12 with 72, and its score and time carry the beauty and
		// seconds suffixes.
		assertEquals("72" + history.getString(R.string.beauty), text(history, R.id.tab1_textview2));
		assertEquals("12.3" + history.getString(R.string.seconds), text(history, R.id.tab1_textviewtime));
		// the best one was the oldest: the ten newest are days 12 down to 3
		assertEquals("01/03", text(history, R.id.tab10_textview1));

		// On the mode 1 tab, its single row shows the score 0 as "-", and the second row stays
		// blank.
		history.findViewById(R.id.game_huahuatext).performClick();
		assertEquals("01/05", text(history, R.id.tab1_textview1));
		assertEquals("-", text(history, R.id.tab1_textview2));
		assertEquals("", text(history, R.id.tab2_textview1));

		// Back on mode 0, the second row's image belongs to day 11, with score 71 and title11.
		history.findViewById(R.id.game_cacatext).performClick();
		history.findViewById(R.id.imageview2).performClick();
		Intent reopen = shadowOf(history).getNextStartedActivity();
		assertEquals(ScoreResultActivity.class.getName(), reopen.getComponent().getClassName());
		assertTrue(reopen.getBooleanExtra(ScoreResultActivity.SCORE_RESULT_IS_HISTORY, false));
		assertEquals(71, reopen.getIntExtra(ScoreResultActivity.SCORE_RESULT_SCORE, -1));
		assertEquals("title11", reopen.getStringExtra(ScoreResultActivity.SCORE_RESULT_COMMENT_TITLE));
		ScoreResultActivity result = start(ScoreResultActivity.class, reopen);
		assertEquals("71", ((TextView) result.findViewById(R.id.gamescore_textview)).getText().toString());
		// Back on a result opened from history starts the history screen again.
		result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ScoreHistoryActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void playAgainFromAnOldResultReusesItsPhotoAndStickerPlaces() throws Exception {
		File photo = makePhoto("old.jpg");
		record(2, 3, 80, photo);
		record(2, 4, 70, photo);
		// the app was started afresh: nothing traced in this run
		BasicOperationActivity.imagePath = null;
		// With both static fields cleared, the photo and sticker places of the new round can only
		// come from the stored record.
		BasicOperationActivity.regions.clear();

		ScoreHistoryActivity history = openHistory();
		// The mode 2 tab, whose first row is the newer record, day 4.
		history.findViewById(R.id.game_tututext).performClick();
		history.findViewById(R.id.imageview1).performClick();
		ScoreResultActivity result = follow(history, ScoreResultActivity.class);
		// The result screen's left button plays again, through the mode screen.
		result.findViewById(R.id.gameleftbutton_layout).performClick();
		ModeSelectorActivity mode = follow(result, ModeSelectorActivity.class);
		mode.findViewById(R.id.gamelistLayout3).performClick();
		ImageOperationActivity game = follow(mode, ImageOperationActivity.class);

		// The game put the record's photo path back into the static field.
		assertEquals(photo.getPath(), BasicOperationActivity.imagePath);
		// Not finishing means no redraw prompt, so the stickers were placed.
		assertFalse(game.isFinishing());
		List<Point> places = new ArrayList<Point>();
		// The screen points that the record's indexes select.
		for (int index : INDEXES) {
			places.add(GestationPlanApplication.getScreenPoints().get(index));
		}
		for (MaterialRegion sticker : game.operationMaterialView.materialRegions) {
			assertTrue(places.contains(sticker.getPoint()));
		}
	}
}
