/*
 * Drives the first-run setup screen through Robolectric, entering values with the SetupSteps
 * helpers and checking what a login stores and where it leads. A full setup is checked in shared
 * preferences, in the period table and on the home screen it opens. The other cases check that a
 * second login keeps the date the screen shows, that unsaved choices outlast a stop and restart,
 * that the blue swatch leaves the theme as it was, and that a missing nickname or an old date is
 * refused with a toast.
 */
package com.norvivel.gestation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.norvivel.gestation.GestationPlanApplication;
import com.norvivel.gestation.R;
import com.norvivel.gestation.dialog.DataSettingDialog;
import com.norvivel.gestation.info.PhysiologicalInfo;
import com.norvivel.gestation.util.GestationPlanTheme;

@RunWith(RobolectricTestRunner.class)
public class InitialSettingActivityTest {

	/**
	 * Runs the setup screen through its whole start-up so its views and dialogs can be used at
	 * once; each call gives a new instance, which lets a test reopen the screen after a login.
	 */
	private InitialSettingActivity open() {
		return Robolectric.buildActivity(InitialSettingActivity.class,
				new Intent().setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().get();
	}

	@Test
	public void setupAndLoginSavesTheSettingsAndOpensHome() {
		InitialSettingActivity activity = open();
		Calendar day = SetupSteps.daysAgo(3);
		activity.editTextName.setText("小美");
		SetupSteps.enterDate(activity, day);
		SetupSteps.enterCycle(activity, 28);
		// The theme is chosen by clicking its swatch view, which the stored value "orange" below
		// reflects.
		activity.findViewById(R.id.app_theme_orange).performClick();
		activity.buttonLogin.performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// The preferences file name must match the one the activity writes, or every read below
		// returns null.
		SharedPreferences prefs = activity.getSharedPreferences("activity.InitialSettingActivity",
				Context.MODE_PRIVATE);
		assertEquals("小美", prefs.getString("nickname", null));
		// The year is kept as text with the 年 suffix and the day as plain day-of-month text, so a
		// period that began on the 7th is stored as "7".
		assertEquals(day.get(Calendar.YEAR) + "年", prefs.getString("year", null));
		assertEquals(String.valueOf(day.get(Calendar.DATE)), prefs.getString("recent_day", null));
		assertEquals("28", prefs.getString("cycle", null));
		assertEquals("orange", prefs.getString("theme", null));
		// Login also writes the period start as a database row in yyyy-MM-dd form; it is the first
		// row returned.
		ArrayList<?> rows = (ArrayList<?>) GestationPlanApplication.getDatabaseHelper().queryPhysiologicalDate();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()),
				((PhysiologicalInfo) rows.get(0)).getTimeString());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		assertEquals("首页", home.centerTopText.getText().toString());
		// The 25 comes from the 28-day cycle minus the 3 days since the period began.
		assertEquals("距下次经期还有25天", ((TextView) home.findViewById(
				R.id.activity_home_top_buttom_textview)).getText().toString());
	}

	@Test
	public void settingsLoginKeepsTheShownDateWhenAnotherScreenPickedOne() {
		InitialSettingActivity first = open();
		first.editTextName.setText("小美");
		SetupSteps.enterDate(first, SetupSteps.daysAgo(3));
		first.buttonLogin.performClick();
		// A date picked on another screen, e.g. for a temperature.
		new DataSettingDialog(first, null, 0).openInsertDateDialog(7);
		// The 10-days-ago date picked here must not replace the 3-days-ago date the setup saved.
		SetupSteps.pickDate(ShadowAlertDialog.getLatestAlertDialog(), SetupSteps.daysAgo(10));

		// The new screen shows the saved date, and logging in again must keep it.
		open().buttonLogin.performClick();

		// Element 1 of the array returned for the current time is taken as the cycle start;
		// comparing day of year ignores the time of day.
		Calendar start = GestationPlanApplication.getPhysiologicalMonthUtil().get(System.currentTimeMillis())[1];
		assertEquals(SetupSteps.daysAgo(3).get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
	}

	@Test
	public void choicesNotSavedYetOutlastAVisitToTheHelpPage() {
		// The controller is kept so the test can drive the lifecycle after leaving for the help
		// page.
		ActivityController<InitialSettingActivity> screen = Robolectric.buildActivity(InitialSettingActivity.class,
				new Intent().setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup();
		InitialSettingActivity activity = screen.get();
		SetupSteps.enterDate(activity, SetupSteps.daysAgo(3));
		String date = activity.buttonDate.getText().toString();
		activity.radioButtonContraception.setChecked(true);
		activity.buttonHelp.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the OK press, which starts the view
		// intent checked next.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

		// The same instance goes through stop and restart without being recreated, so this checks
		// that resuming does not reset the date or the radio button.
		screen.pause().stop().restart().resume();

		assertEquals(date, activity.buttonDate.getText().toString());
		assertTrue(activity.radioButtonContraception.isChecked());
	}

	@Test
	public void blueThemeKeepsTheThemeSetBefore() {
		open().findViewById(R.id.app_theme_blue).performClick();

		assertEquals(GestationPlanTheme.PINK, GestationPlanApplication.getGestationPlanTheme());
	}

	@Test
	public void loginWithoutNicknameIsRefused() {
		InitialSettingActivity activity = open();
		SetupSteps.enterDate(activity, SetupSteps.daysAgo(3));
		activity.buttonLogin.performClick();

		assertEquals(activity.getString(R.string.input_nickname), ShadowToast.getTextOfLatestToast());
		// A refused login starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void dateOlderThan34DaysIsRefused() {
		InitialSettingActivity activity = open();
		SetupSteps.enterDate(activity, SetupSteps.daysAgo(40));

		assertEquals(activity.getString(R.string.not_last_34_days_before), ShadowToast.getTextOfLatestToast());
		// The date button keeps its placeholder text, so the refused date is not shown.
		assertEquals("年月日", activity.buttonDate.getText().toString());
	}
}
