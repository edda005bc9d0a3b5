/*
 * Enters periods, temperatures and weights through the dialogs of the tab screen and checks the
 * rows stored in each table and the texts on the tabs. Each entry is a date dialog followed by a
 * value dialog, both confirmed with OK through the shared fixture. The cases cover the newest
 * period setting the current cycle, a future date or an out-of-range temperature being refused,
 * and a month range whose start must not come after its end.
 */
package com.norvivel.gestation.dialog;

import static com.norvivel.gestation.RecordsFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.norvivel.gestation.BasicTabActivity;
import com.norvivel.gestation.R;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordEntriesTest {

	/**
	 * The tab is set before the activity is built, so the screen opens on that tab.
	 */
	private static BasicTabActivity open(int tab) {
		BasicTabActivity.setCurrentTabId(tab);
		return Robolectric.buildActivity(BasicTabActivity.class).setup().get();
	}

	@Test
	public void periodTemperatureAndWeightAreEnteredFromTheTabs() {
		Calendar first = setupDone(30);
		Calendar period = daysAgo(3);
		BasicTabActivity a = open(0);
		assertEquals(a.getString(R.string.tabMessageDetailTitleButton), title(a));
		a.rightTopButton.performClick();
		AlertDialog d = dialog();
		pickDate(d, period);
		ok(d);
		// Rows come newest first: the new period 3 days ago before the one the setup stored 30
		// days ago.
		assertEquals(Arrays.asList(date(period), date(first)), rows("physiological_cycles"));
		// Month and day are zero-padded, so March 5 shows as "03月05日".
		String mmdd = String.format("%02d月%02d日", period.get(Calendar.MONTH) + 1, period.get(Calendar.DATE));
		assertEquals(mmdd, ((TextView) a.findViewById(R.id.prev_physiological_left_text_2)).getText().toString());
		assertTrue(title(a), title(a).startsWith("今天「月经期」"));

		a = open(1);
		a.rightTopButton.performClick();
		// OK on the date dialog keeps its default day, today, as the stored row shows.
		ok(dialog());
		d = dialog();
		pick(d, R.id.dialog_data_middle, 37);
		pick(d, R.id.dialog_data_right, 25);
		ok(d);
		assertEquals(Arrays.asList(date(daysAgo(0)) + " 37.25"), rows("body_temperature"));

		a = open(2);
		a.rightTopButton.performClick();
		d = dialog();
		pickDate(d, daysAgo(1));
		ok(d);
		d = dialog();
		// The three pickers give tens, units and tenths, so 6, 1 and 5 store 61.5.
		pick(d, R.id.dialog_data_left, 6);
		pick(d, R.id.dialog_data_middle, 1);
		pick(d, R.id.dialog_data_right, 5);
		ok(d);
		assertEquals(Arrays.asList(date(daysAgo(1)) + " 61.5"), rows("body_weight"));
	}

	private static String title(BasicTabActivity a) {
		return ((TextView) a.findViewById(R.id.tab_message_detail_title)).getText().toString();
	}

	@Test
	public void anOlderPeriodLeavesTheCycleRunningFromTheNewest() {
		Calendar newest = setupDone(2);
		BasicTabActivity a = open(0);
		a.rightTopButton.performClick();
		AlertDialog d = dialog();
		pickDate(d, daysAgo(31));
		ok(d);
		// The older period is stored after the newest, and the title's range still starts at the
		// newest period's month/day.
		assertEquals(Arrays.asList(date(newest), date(daysAgo(31))), rows("physiological_cycles"));
		String title = title(open(0));
		assertTrue(title, title.startsWith("今天「月经期」(" + (newest.get(Calendar.MONTH) + 1) + "/" + newest.get(Calendar.DATE) + "~"));
	}

	@Test
	public void aFutureDateOrATemperatureOutOfRangeIsRefused() {
		setupDone(10);
		BasicTabActivity a = open(1);
		a.rightTopButton.performClick();
		AlertDialog d = dialog();
		// daysAgo(-1) is tomorrow.
		pickDate(d, daysAgo(-1));
		ok(d);
		assertEquals(a.getString(R.string.datadialog_toast), ShadowToast.getTextOfLatestToast());
		// After the refusal the same date dialog is still the latest, so no value dialog opened.
		assertSame(d, dialog());

		a.rightTopButton.performClick();
		ok(dialog());
		d = dialog();
		// typed 46 is not taken: the picker stays at 30..45 and keeps 36
		((EditText) d.findViewById(R.id.dialog_data_middle).findViewById(R.id.timepicker_input)).setText("46");
		// The decimal picker starts at 50, so one increment gives 51 and the stored 36.51.
		d.findViewById(R.id.dialog_data_right).findViewById(R.id.increment).performClick();
		ok(d);
		assertEquals(Arrays.asList(date(daysAgo(0)) + " 36.51"), rows("body_temperature"));
	}

	/** Opens the month range dialogs of the temperature tab and picks start and end months. */
	private static void pickRange(BasicTabActivity a, int startYear, int startMonth, int endYear, int endMonth) {
		// The start dialog and then the end dialog each pick a year in the middle picker and a
		// month in the right one.
		a.findViewById(R.id.tabhost_body_temperature).findViewById(R.id.tab_message_detial_date_change).performClick();
		AlertDialog d = dialog();
		pick(d, R.id.dialog_data_middle, startYear);
		pick(d, R.id.dialog_data_right, startMonth);
		ok(d);
		d = dialog();
		pick(d, R.id.dialog_data_middle, endYear);
		pick(d, R.id.dialog_data_right, endMonth);
		ok(d);
	}

	@Test
	public void aMonthRangeNeedsTheStartNoLaterThanTheEnd() {
		setupDone(10);
		BasicTabActivity a = open(1);
		// Last year is used so both months lie in the past.
		int y = Calendar.getInstance().get(Calendar.YEAR) - 1;
		pickRange(a, y, 10, y, 9);
		assertEquals(a.getString(R.string.end_time_less_than_start_time), ShadowToast.getTextOfLatestToast());
		AlertDialog reopened = dialog();
		// On refusal the end dialog opens again, shown by its title.
		assertEquals(a.getString(R.string.datadialog_end), ((TextView) shadowOf(reopened).getCustomTitleView()).getText().toString());

		// Toasts are reset so the count below only sees the second range.
		ShadowToast.reset();
		pickRange(a, y, 9, y, 10);
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals("9", a.dataSettingDialog.getStartMonth());
		// The accepted months are kept as plain strings without padding.
		assertEquals("10", a.dataSettingDialog.getEndMonth());
	}
}
