/*
 * Helpers for the records and receiver tests. setupDone writes the preferences, period settings
 * and first cycle row that finished setup leaves. date and daysAgo build the dates that tests
 * compare against, and rows flattens a records table into strings. The dialog helpers click the
 * app's pickers and buttons, and dialog and press drain the main looper so posted work has run
 * before the caller asserts.
 */
package com.norvivel.gestation;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvivel.gestation.info.BasicInfo;
import com.norvivel.gestation.info.TemperatureInfo;
import com.norvivel.gestation.info.WeightInfo;
import com.norvivel.gestation.util.DateTimeFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test support for the records screens: the state first-run setup leaves, and the dialog pickers. */
public class RecordsFixture {

	/** Saves what setup saves (InitialSettingActivity.updateIntialData): last period daysAgo days back, cycle 28. */
	public static Calendar setupDone(int daysAgo) {
		// Defaults to a 28-day cycle.
		return setupDone(daysAgo, 28);
	}

	public static Calendar setupDone(int daysAgo, int cycle) {
		Calendar c = Calendar.getInstance();
		// Subtracting days rolls back across month and year ends, so any daysAgo gives a valid
		// date.
		c.add(Calendar.DATE, -daysAgo);
		// Calendar months are 0-based, so m is the 1-based month written to the preferences.
		int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DATE);
		Context ctx = RuntimeEnvironment.getApplication();
		SharedPreferences.Editor e = ctx.getSharedPreferences("activity.InitialSettingActivity", Context.MODE_PRIVATE).edit();
		// Year, month and day are stored with their unit suffixes, while the recent_ keys hold
		// bare numbers; all are strings.
		e.putString("nickname", "小美").putString("year", y + "年").putString("month", m + "月").putString("day", d + "日");
		e.putString("recent_year", "" + y).putString("recent_month", "" + m).putString("recent_day", "" + d);
		e.putString("cycle", "" + cycle).putBoolean("isGestation", true).putString("theme", "pink").putBoolean("isFirstStart", false).commit();
		// This call takes the 0-based month again, hence m - 1.
		GestationPlanApplication.getPhysiologicalMonthUtil().setPhysiological(y, m - 1, d, cycle);
		// The same date, in date()'s form, becomes the first period row.
		GestationPlanApplication.getDatabaseHelper().insertOrUpdatePhysiologicalCycles(date(c), "0");
		return c;
	}

	public static String date(Calendar c) {
		// Year, then the 1-based month and the day passed through DateTimeFormat.format, joined by
		// hyphens; the tests compare stored rows against this form.
		return c.get(Calendar.YEAR) + "-" + DateTimeFormat.format(c.get(Calendar.MONTH) + 1) + "-" + DateTimeFormat.format(c.get(Calendar.DATE));
	}

	public static Calendar daysAgo(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -n);
		return c;
	}

	/** The rows of a records table, newest first, as "time" or "time value". */
	public static List<String> rows(String table) {
		List<String> out = new ArrayList<String>();
		// query returns pages, each a list of rows, and they are flattened in order.
		for (Object page : (List<?>) GestationPlanApplication.getDatabaseHelper().query(table)) {
			for (Object row : (List<?>) page) {
				// Temperature and weight rows get their value after a space; other rows give only
				// their time.
				String value = row instanceof TemperatureInfo ? " " + ((TemperatureInfo) row).getTemperatureString()
						: row instanceof WeightInfo ? " " + ((WeightInfo) row).getWeightString() : "";
				out.add(((BasicInfo) row).getTimeString() + value);
			}
		}
		return out;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static AlertDialog dialog() {
		// Idles first so that a dialog posted by the last click is shown before it is fetched.
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Clicks the picker's + or - button until it shows value, as a user would. */
	public static void pick(Dialog d, int pickerId, int value) {
		View picker = d.findViewById(pickerId);
		EditText text = (EditText) picker.findViewById(R.id.timepicker_input);
		// The click direction is chosen once, from the current value.
		int now = Integer.parseInt(text.getText().toString());
		Button button = (Button) picker.findViewById(value > now ? R.id.increment : R.id.decrement);
		// Stops once the field shows value or after 200 clicks, so a value the picker never
		// reaches ends the loop instead of hanging the test.
		for (int i = 0; i < 200 && Integer.parseInt(text.getText().toString()) != value; i++) {
			button.performClick();
		}
	}

	/** Picks year, month and day in the open date dialog. */
	public static void pickDate(Dialog d, Calendar c) {
		pick(d, R.id.dialog_data_left, c.get(Calendar.YEAR));
		pick(d, R.id.dialog_data_middle, c.get(Calendar.MONTH) + 1);
		pick(d, R.id.dialog_data_right, c.get(Calendar.DATE));
	}

	public static void ok(AlertDialog d) {
		press(d, AlertDialog.BUTTON_POSITIVE);
	}

	public static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		idle();
	}

	/** Every text shown under a view, depth first. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is not visible is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
