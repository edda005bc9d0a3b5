/*
 * Writes, lists, edits and deletes memos for one day through MemoActivity and MemoListActivity,
 * checking the rows the database helper returns. writeMemo picks an icon from the dialog the
 * screen opens at start-up, types the text, optionally sets a time through the time picker, and
 * submits. Intents are built as the calendar and the list start these screens, with a 1-based
 * month. Each test first finishes setup through the shared fixture.
 */
package com.norvivel.gestation.activity;

import static com.norvivel.gestation.RecordsFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.norvivel.gestation.GestationPlanApplication;
import com.norvivel.gestation.R;
import com.norvivel.gestation.info.MemoInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MemoActivityTest {

	/**
	 * Today, computed once when the class loads; every intent and query in these tests uses this
	 * one day.
	 */
	private static final Calendar DAY = daysAgo(0);

	/** MemoActivity as the calendar's "write memo" button starts it, for the selected day. */
	private static Intent newMemoIntent() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MemoActivity.class);
		i.putExtra("selected_date", true);
		Bundle b = new Bundle();
		b.putInt("year", DAY.get(Calendar.YEAR));
		// Calendar months start at 0, so the extra carries a 1-based month: March is 2 in Calendar
		// and 3 here.
		b.putInt("month", DAY.get(Calendar.MONTH) + 1);
		b.putInt("day", DAY.get(Calendar.DATE));
		i.putExtras(b);
		return i;
	}

	private static MemoActivity writeMemo(int icon, String text, int hour, int minute) {
		MemoActivity a = Robolectric.buildActivity(MemoActivity.class, newMemoIntent()).setup().get();
		// The icon dialog is already open right after setup, so it is the dialog the fixture
		// returns.
		GridView grid = (GridView) dialog().findViewById(R.id.icon_dialog_grid);
		grid.performItemClick(grid.getAdapter().getView(icon, null, grid), icon, icon);
		((EditText) a.findViewById(R.id.memo_text)).setText(text);
		// A negative hour writes a memo with no time, which is saved as a to-do.
		if (hour >= 0) {
			// The time field reacts to a touch-down event, not a click, so a raw ACTION_DOWN is
			// dispatched to open the picker.
			a.findViewById(R.id.memo_time).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			TimePickerDialog time = (TimePickerDialog) dialog();
			time.updateTime(hour, minute);
			press(time, DialogInterface.BUTTON_POSITIVE);
		}
		a.findViewById(R.id.memo_submit).performClick();
		return a;
	}

	private static List<MemoInfo> memos() {
		return (ArrayList<MemoInfo>) GestationPlanApplication.getDatabaseHelper().query(DAY.get(Calendar.YEAR), DAY.get(Calendar.MONTH) + 1, DAY.get(Calendar.DATE));
	}

	@Test
	public void aTimedMemoAndAToDoAreSavedAndListedForTheirDay() {
		setupDone(2);
		writeMemo(3, "去医院检查", 9, 30);
		// Pressing negative after the first memo leaves it saved; pressing positive after the
		// second finishes the screen and starts the day's list, as checked below.
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		MemoActivity a = writeMemo(19, "买叶酸", -1, 0);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());

		List<MemoInfo> saved = memos();
		assertEquals(2, saved.size());
		// The to-do comes first in the query even though it was written second.
		assertTrue(saved.get(0).getIsToDo());
		assertEquals(2130837633, saved.get(0).getImageId());
		// Grid position n maps to icon n+1: position 19 gives icon_20 and position 3 gives icon_4.
		assertEquals(R.drawable.icon_20, saved.get(0).getImageId());
		// The stored time is the day, the picked 09:30 and a seconds part of 10.
		assertEquals(date(DAY) + " 09:30:10", saved.get(1).getTimeString());
		assertFalse(saved.get(1).getIsToDo());
		assertEquals(R.drawable.icon_4, saved.get(1).getImageId());

		Intent listIntent = shadowOf(a).getNextStartedActivity();
		assertEquals(DAY.get(Calendar.DATE), listIntent.getExtras().getInt("day"));
		MemoListActivity list = Robolectric.buildActivity(MemoListActivity.class, listIntent).setup().get();
		ListView view = (ListView) list.findViewById(R.id.memo_list_list_view);
		assertEquals(2, view.getAdapter().getCount());
		assertEquals("ToDo 买叶酸", ((Map<?, ?>) view.getAdapter().getItem(0)).get("memoText"));
		assertEquals(" 09:30 去医院检查", ((Map<?, ?>) view.getAdapter().getItem(1)).get("memoText"));
	}

	@Test
	public void aMemoIsEditedAndDeletedFromTheDaysList() {
		setupDone(2);
		// The row is inserted directly; false stores it as a timed memo, not a to-do.
		GestationPlanApplication.getDatabaseHelper().insertMemo(date(DAY) + " 08:00:10", "量体温", String.valueOf(R.drawable.icon_7), false);
		Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), MemoListActivity.class);
		listIntent.putExtra("year", DAY.get(Calendar.YEAR)).putExtra("month", DAY.get(Calendar.MONTH) + 1).putExtra("day", DAY.get(Calendar.DATE));
		MemoListActivity list = Robolectric.buildActivity(MemoListActivity.class, listIntent).setup().get();
		ListView view = (ListView) list.findViewById(R.id.memo_list_list_view);
		// Clicking the first row starts MemoActivity with an "update" extra, which opens it for
		// editing.
		view.performItemClick(null, 0, 0);
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertTrue(edit.getBooleanExtra("update", false));

		MemoActivity a = Robolectric.buildActivity(MemoActivity.class, edit).setup().get();
		EditText text = (EditText) a.findViewById(R.id.memo_text);
		assertEquals("量体温", text.getText().toString());
		text.setText("早上量体温");
		// a time picker opened and cancelled leaves the memo's time as it was
		a.findViewById(R.id.memo_time).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Cancelling the time picker must keep the stored 08:00:10 time, as checked after the
		// edit.
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		a.findViewById(R.id.memo_edit_button).performClick();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("早上量体温", memos().get(0).getText());
		assertEquals(date(DAY) + " 08:00:10", memos().get(0).getTimeString());

		// Rebuilding from the same intent opens the edited memo again for the delete.
		a = Robolectric.buildActivity(MemoActivity.class, edit).setup().get();
		a.findViewById(R.id.memo_delete_button).performClick();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		assertEquals(0, memos().size());
	}

	@Test
	public void aPastedTextLongerThan140CharactersIsCutTo140() {
		setupDone(2);
		MemoActivity a = Robolectric.buildActivity(MemoActivity.class, newMemoIntent()).setup().get();
		EditText text = (EditText) a.findViewById(R.id.memo_text);
		StringBuilder pasted = new StringBuilder();
		// 150 characters cycling through a to z, ten more than the limit.
		for (int i = 0; i < 150; i++) pasted.append((char) ('a' + i % 26));
		text.setText(pasted);
		assertEquals(pasted.substring(0, 140), text.getText().toString());
	}
}
