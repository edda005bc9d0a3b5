/*
 * Robolectric tests of BasicTabActivity's four tabs (0 cycle, 1 temperature, 2 weight, 3 calendar)
 * over records made by RecordsFixture. Each test opens a fresh activity on the chosen tab, then
 * checks texts, child counts, started intents and, with native graphics, drawn pixels counted by
 * exact colour.
 */
package com.norvivel.gestation;

import static com.norvivel.gestation.RecordsFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvivel.gestation.activity.MemoListActivity;
import com.norvivel.gestation.activity.PhysiologicalHistoryActivity;
import com.norvivel.gestation.database.DatabaseHelper;
import com.norvivel.gestation.util.DateTimeFormat;
import com.norvivel.gestation.util.DayCell;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BasicTabActivityTest {

	/**
	 * The tab id is static, so it is set before the activity is built; every call builds and sets
	 * up a new activity.
	 */
	private static BasicTabActivity open(int tab) {
		BasicTabActivity.setCurrentTabId(tab);
		return Robolectric.buildActivity(BasicTabActivity.class).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Calendar.MONTH counts from 0, hence the +1; each number passes through DateTimeFormat.format
	 * before 月 and 日 are appended.
	 */
	private static String mmdd(Calendar c) {
		return DateTimeFormat.format(c.get(Calendar.MONTH) + 1) + "月" + DateTimeFormat.format(c.get(Calendar.DATE)) + "日";
	}

	/** Pixels of the chart in a tab that have the chart's line colour #F45E7B. */
	private static int linePixels(BasicTabActivity a, int tabLayout) {
		// The chart is the first child of the tab's report; it is measured and laid out at exactly
		// 600x300 because, unattached, it would have no size and draw nothing.
		ViewGroup report = (ViewGroup) a.findViewById(tabLayout).findViewById(R.id.tab_report);
		View chart = report.getChildAt(0);
		chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 600, 300);
		return count(draw(chart, 600, 300), 0xF45E7B);
	}

	private static Bitmap draw(View v, int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/**
	 * The alpha byte is masked off, so only the RGB has to match; blended edge pixels of another
	 * shade are not counted.
	 */
	private static int count(Bitmap b, int rgb) {
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if ((b.getPixel(x, y) & 0xFFFFFF) == rgb) n++;
		return n;
	}

	@Test
	public void cycleTabShowsLastAndNextPeriodAndTodaysPhase() {
		// The expected 26 days is the 28 days the test adds to last for the next period, less the
		// 2 passed to setupDone.
		Calendar last = setupDone(2);
		BasicTabActivity a = open(0);
		View tab = a.findViewById(R.id.tabhost_physiological_cycle);
		Calendar next = (Calendar) last.clone();
		next.add(Calendar.DATE, 28);
		// Ovulation is expected 14 days before the next period.
		Calendar ovulation = (Calendar) next.clone();
		ovulation.add(Calendar.DATE, -14);

		assertEquals(a.getString(R.string.setNextPhysiologicalDay) + "26天", text(a.getWindow().getDecorView(), R.id.activity_home_top_buttom_textview));
		assertEquals(mmdd(last), text(a.physioTitile, R.id.prev_physiological_left_text_2));
		assertEquals(mmdd(next), text(a.physioTitile, R.id.next_physiological_right_text_2));
		assertEquals(mmdd(next), text(a.middleTop, R.id.tab_middle_left_text_2));
		assertEquals(mmdd(ovulation), text(a.middleTop, R.id.tab_middle_right_text_2));
		assertTrue(text(tab, R.id.tab_message_detail_title).startsWith("今天「月经期」"));
		// The report holds two children: the line chart, and the chart whose legend and today
		// marker the legend test reads.
		assertEquals(2, ((ViewGroup) tab.findViewById(R.id.tab_report)).getChildCount());

		tab.findViewById(R.id.tab_message_detail_list_and_edit).performClick();
		assertEquals(PhysiologicalHistoryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theDaysMessageFitsThePhaseTheTabShows() {
		// For 28- and 35-day cycles, three days apiece: one in the period, one after it, and the
		// day before the next period.
		for (int cycle : new int[] { 28, 35 }) {
			// a period day, a 经后期 day, the day before the next period
			for (int daysAgo : new int[] { 1, 7, cycle - 1 }) {
				setupDone(daysAgo, cycle);
				View tab = open(0).findViewById(R.id.tabhost_physiological_cycle);
				String title = text(tab, R.id.tab_message_detail_title), message = text(tab, R.id.tab_message_detail_text);
				// The phase name between 「 and 」 in the title must open the message; for "今天「月经期」"
				// the message must start with 月经期.
				assertTrue(title + " " + message, message.startsWith(title.substring(title.indexOf('「') + 1, title.indexOf('」'))));
			}
		}
	}

	@Test
	public void theTodayMarkerLeavesTheLegendReadable() {
		// the days on which the marker passes the legend row
		for (int daysAgo = 9; daysAgo <= 17; daysAgo++) {
			// The legend is the chart's second-to-last child and the marker its last; the chart
			// gets an exact width of 320 and its own measured height.
			setupDone(daysAgo);
			ViewGroup chart = (ViewGroup) ((ViewGroup) open(0).findViewById(R.id.tab_report)).getChildAt(1);
			View legend = chart.getChildAt(chart.getChildCount() - 2), marker = chart.getChildAt(chart.getChildCount() - 1);
			chart.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			chart.layout(0, 0, 320, chart.getMeasuredHeight());
			int shown = legendPixels(draw(chart, 320, chart.getHeight()), legend);
			marker.setVisibility(View.INVISIBLE);
			int hidden = legendPixels(draw(chart, 320, chart.getHeight()), legend);
			// With the marker drawn, at least 97% of the legend's coloured pixels must remain;
			// with 1000 hidden, 970 are needed.
			assertTrue("day " + daysAgo + ": " + shown + " of " + hidden, shown >= hidden * 0.97);
		}
	}

	/**
	 * The crop uses the legend's own bounds, which are chart coordinates because the legend is a
	 * direct child of the chart.
	 */
	private static int legendPixels(Bitmap chart, View legend) {
		Bitmap b = Bitmap.createBitmap(chart, legend.getLeft(), legend.getTop(), legend.getWidth(), legend.getHeight());
		return count(b, 0x127096) + count(b, 0xAD8317) + count(b, 0xB11F20) + count(b, 0x618404);
	}

	@Test
	public void temperatureAndWeightChartsShowTheLastFourWeeksOrAPickedMonthRange() {
		// The temperature is 45 days old, outside the default four-week span, so no line is drawn
		// at first; the weight is 3 days old and shows up on the weight tab.
		setupDone(2);
		DatabaseHelper db = GestationPlanApplication.getDatabaseHelper();
		Calendar old = daysAgo(45);
		db.insertBodyTemperature(date(old), "36.80");
		db.insertBodyWeight(date(daysAgo(3)), "52.5");

		BasicTabActivity a = open(1);
		assertEquals(0, linePixels(a, R.id.tabhost_body_temperature));

		// The date button opens a start dialog, set here to the month of the old reading;
		// accepting it brings up a separate end dialog, which is accepted as it stands, and the
		// range then holds the reading.
		a.findViewById(R.id.tabhost_body_temperature).findViewById(R.id.tab_message_detial_date_change).performClick();
		AlertDialog start = dialog();
		pick(start, R.id.dialog_data_middle, old.get(Calendar.YEAR));
		pick(start, R.id.dialog_data_right, old.get(Calendar.MONTH) + 1);
		ok(start);
		AlertDialog end = dialog();
		assertNotSame(start, end);
		ok(end);
		assertTrue(linePixels(a, R.id.tabhost_body_temperature) > 0);

		a = open(2);
		assertTrue(linePixels(a, R.id.tabhost_body_weight) > 0);
	}

	@Test
	public void calendarShowsTheMonthWithMarksAndMemosAndListsADaysMemos() {
		Calendar last = setupDone(2);
		Calendar today = Calendar.getInstance();
		DatabaseHelper db = GestationPlanApplication.getDatabaseHelper();
		db.insertMemo(date(today) + " 09:30:10", "去医院检查", String.valueOf(R.drawable.icon_4), false);
		db.insertMemo(date(today) + " 00:00:10", "买叶酸", String.valueOf(R.drawable.icon_2), true);

		BasicTabActivity a = open(3);
		View tab = a.findViewById(R.id.tabhost_my_calendar);
		String month = today.get(Calendar.YEAR) + "年" + DateTimeFormat.format(today.get(Calendar.MONTH) + 1) + "月";
		assertEquals(month, text(tab, R.id.tab_current_month_text));
		// 42 cells are six rows of seven days.
		assertEquals(42, a.dayCells.size());

		// today is selected: its two memos are listed, to-do first
		ViewGroup messages = (ViewGroup) tab.findViewById(R.id.tab_messages_layout);
		assertEquals(2, messages.getChildCount());
		assertEquals("[ToDo, 买叶酸]", texts(messages.getChildAt(0)).toString());
		assertEquals("[ 09:30, 去医院检查]", texts(messages.getChildAt(1)).toString());

		// the last period start carries its mark, today its two memo icons
		if (last.get(Calendar.MONTH) != today.get(Calendar.MONTH)) {
			// The period start may lie in the month before; the view moves back to find its cell
			// and then forward again.
			tab.findViewById(R.id.tab_pre_month_button).performClick();
		}
		DayCell periodCell = cell(a, last);
		// A cell laid out at 90x90 draws the mark colour 0x127096 on the period start and 0xD81B60
		// for today's memos.
		periodCell.layout(0, 0, 90, 90);
		assertTrue(count(draw(periodCell, 90, 90), 0x127096) > 0);
		if (last.get(Calendar.MONTH) != today.get(Calendar.MONTH)) {
			tab.findViewById(R.id.tab_next_month_button).performClick();
		}
		DayCell todayCell = cell(a, today);
		todayCell.layout(0, 0, 90, 90);
		Bitmap drawn = draw(todayCell, 90, 90);
		assertTrue(count(drawn, 0xD81B60) > 0);

		// next and previous month
		tab.findViewById(R.id.tab_next_month_button).performClick();
		Calendar shown = (Calendar) today.clone();
		shown.set(Calendar.DATE, 1);
		shown.add(Calendar.MONTH, 1);
		assertEquals(shown.get(Calendar.YEAR) + "年" + DateTimeFormat.format(shown.get(Calendar.MONTH) + 1) + "月", text(tab, R.id.tab_current_month_text));
		tab.findViewById(R.id.tab_pre_month_button).performClick();
		assertEquals(month, text(tab, R.id.tab_current_month_text));

		// tap another day: nothing to list; tap today again and open its list
		Calendar other = (Calendar) today.clone();
		// On the 1st the next day is taken, otherwise the previous one, so the other day stays in
		// the month shown; it has no memos, so the list empties and the detail button is disabled.
		other.add(Calendar.DATE, today.get(Calendar.DATE) == 1 ? 1 : -1);
		tap(cell(a, other));
		assertEquals(0, messages.getChildCount());
		assertFalse(tab.findViewById(R.id.tab_message_calendar_detail).isEnabled());
		tap(cell(a, today));
		assertEquals(2, messages.getChildCount());
		tab.findViewById(R.id.tab_message_calendar_detail).performClick();
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(MemoListActivity.class.getName(), list.getComponent().getClassName());
		// The intent carries the selected day and the month counted from 1.
		assertEquals(today.get(Calendar.DATE), list.getIntExtra("day", 0));
		assertEquals(today.get(Calendar.MONTH) + 1, list.getIntExtra("month", 0));
	}

	/**
	 * Matches on year and day of year, so a cell's time of day plays no part; fails the test when
	 * no cell shows that date.
	 */
	private static DayCell cell(BasicTabActivity a, Calendar c) {
		for (DayCell cell : a.dayCells) {
			Calendar d = cell.getDate();
			if (d.get(Calendar.YEAR) == c.get(Calendar.YEAR) && d.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) return cell;
		}
		throw new AssertionError("no cell for " + date(c));
	}

	/**
	 * A down and an up at (1,1), both with time 0, are dispatched as a touch instead of calling
	 * performClick.
	 */
	private static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}
}
