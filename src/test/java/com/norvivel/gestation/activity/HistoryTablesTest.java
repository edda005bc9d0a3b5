/*
 * Drives the period, temperature and weight history screens through the row views and paging
 * buttons of their HistoryTableUtil, checking both the shown text and the stored rows. Tables show
 * five rows a page, newest first, and a row is selected by tapping its image. The edit-or-delete
 * button opens a choice dialog whose positive button edits and whose negative button deletes. A
 * saved change finishes the screen and starts it again, so the tests build the next screen from
 * that intent.
 */
package com.norvivel.gestation.activity;

import static com.norvivel.gestation.RecordsFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.norvivel.gestation.GestationPlanApplication;
import com.norvivel.gestation.R;
import com.norvivel.gestation.database.DatabaseHelper;
import com.norvivel.gestation.info.TemperatureInfo;
import com.norvivel.gestation.info.WeightInfo;
import com.norvivel.gestation.util.HistoryTableUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryTablesTest {

	private static String shown(Calendar c) {
		// Matches the table's date text, with month and day zero-padded.
		return String.format("%d年%02d月%02d日", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
	}

	@Test
	public void periodTablePagesByFiveAndEditsOrDeletesTheSelectedRow() {
		// The setup row is 140 days back; together with the five inserted below, that makes six
		// periods 28 days apart.
		setupDone(140);
		DatabaseHelper db = GestationPlanApplication.getDatabaseHelper();
		for (int k = 4; k >= 0; k--) db.insertPhysiologicalCycles(date(daysAgo(28 * k)), "0");
		PhysiologicalHistoryActivity a = Robolectric.buildActivity(PhysiologicalHistoryActivity.class).setup().get();
		HistoryTableUtil t = a.historyTableUtil;

		// The newest row is numbered 1, and its third column shows 28, the days back to the period
		// before it.
		assertEquals("第1次 " + shown(daysAgo(0)) + " 28", t.mViewDataOne[0].getText() + " " + t.mViewDataTwo[0].getText() + " " + t.mViewDataThree[0].getText());
		// Five rows fill the first page; the fifth is the period 112 days back.
		assertEquals(shown(daysAgo(112)), t.mViewDataTwo[4].getText().toString());
		assertFalse(t.mPrevPage.isEnabled());
		t.mNextPage.performClick();
		// The second page holds only the oldest row, numbered 6, with - in the third column
		// because no earlier period exists.
		assertEquals("第6次 " + shown(daysAgo(140)) + " -", t.mViewDataOne[0].getText() + " " + t.mViewDataTwo[0].getText() + " " + t.mViewDataThree[0].getText());
		assertEquals("", t.mViewDataTwo[1].getText().toString());
		assertFalse(t.mNextPage.isEnabled());
		t.mPrevPage.performClick();
		assertEquals(shown(daysAgo(0)), t.mViewDataTwo[0].getText().toString());

		// nothing selected
		a.findViewById(R.id.edit_or_delete_content).performClick();
		assertEquals(a.getString(R.string.phy_updatedelete), ShadowToast.getTextOfLatestToast());

		// select the newest period and move it one day back
		t.mImageView[0].performClick();
		a.findViewById(R.id.edit_or_delete_content).performClick();
		// Positive chooses edit, which opens the date dialog.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		AlertDialog date = dialog();
		pickDate(date, daysAgo(1));
		ok(date);
		// The newest stored date is now yesterday and the count stays six, so the edit replaced
		// the row instead of adding one.
		assertEquals(date(daysAgo(1)), rows("physiological_cycles").get(0));
		assertEquals(6, rows("physiological_cycles").size());
		// The screen finishes and restarts itself with isRefreshing set.
		Intent restart = shadowOf(a).getNextStartedActivity();
		assertTrue(a.isFinishing());
		assertTrue(restart.getBooleanExtra("isRefreshing", false));
		// the edit is stored once and the table restarts once
		assertNull(shadowOf(a).getNextStartedActivity());

		// the restarted table deletes the selected row
		a = Robolectric.buildActivity(PhysiologicalHistoryActivity.class, restart).setup().get();
		// Row 1 is now the period 28 days back; negative and then the confirmation delete it.
		a.historyTableUtil.mImageView[1].performClick();
		a.findViewById(R.id.edit_or_delete_content).performClick();
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		ok(dialog());
		assertEquals(5, rows("physiological_cycles").size());
		assertFalse(rows("physiological_cycles").contains(date(daysAgo(28))));
	}

	@Test
	public void aCycleOverTheSpringClockChangeKeepsAllItsDays() {
		// The default zone is process-wide, so it is restored in finally.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			setupDone(10);
			// the clocks went forward on 29 March 2020, inside this 28-day cycle
			GestationPlanApplication.getDatabaseHelper().insertPhysiologicalCycles("2020-03-15", "0");
			GestationPlanApplication.getDatabaseHelper().insertPhysiologicalCycles("2020-04-12", "0");
			PhysiologicalHistoryActivity a = Robolectric.buildActivity(PhysiologicalHistoryActivity.class).setup().get();
			// Row 0 is the setup row ten days back. Row 1 shows 28, the calendar days between the
			// two dates, even though the span is one clock hour short of 28 full days.
			assertEquals("2020年04月12日 28", a.historyTableUtil.mViewDataTwo[1].getText() + " " + a.historyTableUtil.mViewDataThree[1].getText());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void readingsWithoutAValueCountAsMissing() {
		// A reading built without a value reports -1.
		assertEquals(-1f, new TemperatureInfo().getTemperatureFloat(), 0f);
		assertEquals(-1f, new WeightInfo().getWeightFloat(), 0f);
	}

	@Test
	public void temperatureTableAddsEditsAndDeletes() {
		setupDone(10);
		TemperatureHistoryActivity a = Robolectric.buildActivity(TemperatureHistoryActivity.class).setup().get();
		a.rightTopButton.performClick();
		AlertDialog d = dialog();
		pickDate(d, daysAgo(2));
		ok(d);
		d = dialog();
		// The middle picker keeps 36 and the right one sets the hundredths, so 36 and 80 give
		// 36.80.
		pick(d, R.id.dialog_data_right, 80);
		ok(d);
		assertEquals(Arrays.asList(date(daysAgo(2)) + " 36.80"), rows("body_temperature"));

		// Adding restarted the screen, and the next one is built from that intent.
		a = Robolectric.buildActivity(TemperatureHistoryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals(shown(daysAgo(2)) + " 36.80", a.historyTableUtil.mViewDataOne[0].getText() + " " + a.historyTableUtil.mViewDataTwo[0].getText());
		a.historyTableUtil.mImageView[0].performClick();
		a.findViewById(R.id.edit_or_delete_content).performClick();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// The date dialog is accepted unchanged before the value dialog opens.
		ok(dialog());
		d = dialog();
		pick(d, R.id.dialog_data_middle, 37);
		// 37 and 5 give 37.05, with the hundredths padded to two digits.
		pick(d, R.id.dialog_data_right, 5);
		ok(d);
		assertEquals(Arrays.asList(date(daysAgo(2)) + " 37.05"), rows("body_temperature"));

		a = Robolectric.buildActivity(TemperatureHistoryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		a.historyTableUtil.mImageView[0].performClick();
		a.findViewById(R.id.edit_or_delete_content).performClick();
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		ok(dialog());
		assertEquals(0, rows("body_temperature").size());
	}

	@Test
	public void rowsDeletedMeanwhileBringTheTableBackToAPageThatExists() {
		setupDone(10);
		DatabaseHelper db = GestationPlanApplication.getDatabaseHelper();
		// Six readings, 6 to 1 days back: page one holds those 1 to 5 days back, page two the one
		// 6 days back.
		for (int k = 6; k >= 1; k--) db.insertBodyTemperature(date(daysAgo(k)), "36.50");
		ActivityController<TemperatureHistoryActivity> screen = Robolectric.buildActivity(TemperatureHistoryActivity.class).setup();
		HistoryTableUtil t = screen.get().historyTableUtil;
		t.mNextPage.performClick();
		screen.pause();
		// Removes the only row on page two, the query's second page, while the screen is paused.
		db.delete("body_temperature", String.valueOf(((List<List<TemperatureInfo>>) db.query("body_temperature")).get(1).get(0).getIdInt()));

		screen.resume();
		// On resume the table reloads; page two no longer exists, so page one shows again,
		// starting with yesterday.
		assertEquals(shown(daysAgo(1)), t.mViewDataOne[0].getText().toString());
		assertFalse(t.mNextPage.isEnabled());
	}

	@Test
	public void weightTableEditsTheSelectedWeight() {
		setupDone(10);
		GestationPlanApplication.getDatabaseHelper().insertBodyWeight(date(daysAgo(4)), "52.5");
		GestationPlanApplication.getDatabaseHelper().insertBodyWeight(date(daysAgo(1)), "53.0");
		WeightHistoryActivity a = Robolectric.buildActivity(WeightHistoryActivity.class).setup().get();
		// Rows are newest first, so the reading four days back is row 1.
		assertEquals(shown(daysAgo(4)) + " 52.5", a.historyTableUtil.mViewDataOne[1].getText() + " " + a.historyTableUtil.mViewDataTwo[1].getText());
		a.historyTableUtil.mImageView[1].performClick();
		a.findViewById(R.id.edit_or_delete_content).performClick();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		ok(dialog());
		AlertDialog d = dialog();
		// The right picker holds tenths: setting it to 0 turns 52.5 into 52.0 and leaves the other
		// reading as it was.
		pick(d, R.id.dialog_data_right, 0);
		ok(d);
		assertEquals(Arrays.asList(date(daysAgo(1)) + " 53.0", date(daysAgo(4)) + " 52.0"), rows("body_weight"));
	}

	@Test
	public void aSelectionDoesNotOutliveItsPage() {
		setupDone(10);
		DatabaseHelper db = GestationPlanApplication.getDatabaseHelper();
		// Weights run from 56.0 down to 51.0, k days back, so page two holds only the 56.0
		// reading.
		for (int k = 6; k >= 1; k--) db.insertBodyWeight(date(daysAgo(k)), "5" + k + ".0");
		WeightHistoryActivity a = Robolectric.buildActivity(WeightHistoryActivity.class).setup().get();
		a.historyTableUtil.mImageView[3].performClick();
		a.historyTableUtil.mNextPage.performClick();
		assertEquals("", a.historyTableUtil.mViewDataTwo[3].getText().toString());
		// Slot 3 on page two is blank, and the edit button answers with the nothing-selected
		// toast, so paging dropped the selection.
		a.findViewById(R.id.edit_or_delete_content).performClick();
		assertEquals(a.getString(R.string.phy_updatedelete), ShadowToast.getTextOfLatestToast());
		assertEquals(6, rows("body_weight").size());
	}
}
