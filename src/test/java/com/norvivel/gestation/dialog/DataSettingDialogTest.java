/*
 * Opens the insert-date dialog on a bare activity and checks the year picker: it starts at the
 * current year without a toast, and increment there does not move past it.
 */
package com.norvivel.gestation.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.norvivel.gestation.R;

@RunWith(RobolectricTestRunner.class)
public class DataSettingDialogTest {

	@Test
	public void yearPickerStartsAtAndEndsWithTheCurrentYear() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new DataSettingDialog(activity, null, 0).openInsertDateDialog(7);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText year = (EditText) dialog.findViewById(R.id.dialog_data_left).findViewById(R.id.timepicker_input);

		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), year.getText().toString());
		assertNull(ShadowToast.getLatestToast());
		dialog.findViewById(R.id.dialog_data_left).findViewById(R.id.increment).performClick();
		// Increment at the current year is expected to show 2000, not the next year, so no later
		// year is offered.
		assertEquals("2000", year.getText().toString());
	}
}
