package com.norvivel.gestation.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.norvivel.gestation.R;
import com.norvivel.gestation.util.NumberPicker;

/** What a user does on the splash and the setup screen, for the tests. */
class SetupSteps {

	/** Lets the splash's thread and handler run until the activity starts the next one. */
	static Intent waitForNextStart(Activity activity) throws InterruptedException {
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next;
	}

	/** Launches the splash and follows it; the finished splash is stopped, as the system does. */
	static Intent launch() throws InterruptedException {
		ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup();
		Intent next = waitForNextStart(splash.get());
		splash.pause().stop().destroy();
		return next;
	}

	/** Clicks the picker's buttons until it shows the value. */
	static void pick(NumberPicker picker, int value) {
		EditText input = (EditText) picker.findViewById(R.id.timepicker_input);
		for (int i = 0; i < 40 && Integer.parseInt(input.getText().toString()) != value; i++) {
			picker.findViewById(Integer.parseInt(input.getText().toString()) < value ? R.id.increment
					: R.id.decrement).performClick();
		}
	}

	/** Opens the date dialog from the date button, picks the day and presses OK. */
	static void enterDate(InitialSettingActivity activity, Calendar day) {
		activity.buttonDate.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		pick((NumberPicker) dialog.findViewById(R.id.dialog_data_left), day.get(Calendar.YEAR));
		pick((NumberPicker) dialog.findViewById(R.id.dialog_data_middle), day.get(Calendar.MONTH) + 1);
		pick((NumberPicker) dialog.findViewById(R.id.dialog_data_right), day.get(Calendar.DATE));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the cycle dialog from the cycle button, picks the length and presses OK. */
	static void enterCycle(InitialSettingActivity activity, int cycle) {
		activity.buttonPhysiologicalCycle.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		pick((NumberPicker) dialog.findViewById(R.id.dialog_data_middle), cycle);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Calendar daysAgo(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -days);
		return day;
	}
}
