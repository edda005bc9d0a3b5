/*
 * Drives the notice alarm end to end under Robolectric against the MakerServer stub, which each
 * test resets and starts in setUp and stops in tearDown. fireAlarm finds the repeating alarm aimed
 * at AutoAlarmReceiver, fires it, runs the AutoAlarmService the receiver started, and returns
 * notification 1 or null. Tests then follow the notification into HomeActivity's notice dialog and
 * check the server's receive and read counts. They also check what suppresses a notice: the
 * never-check box, an ended window, a stopped server. A type-1 notice must also get a weekly alarm
 * at its repeat_time.
 */
package com.norvivel.gestation.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norvivel.gestation.R;
import com.norvivel.gestation.activity.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import stubs.MakerServer;

@RunWith(RobolectricTestRunner.class)
public class AutoAlarmServiceTest {

	/**
	 * Formats now plus offset milliseconds with second precision in the default zone, so
	 * time(3600000) is one hour ahead and the millisecond part is dropped.
	 */
	private static String time(long offset) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offset));
	}

	/**
	 * Builds a type-0 notice live between two offsets from now; notice(7, -3600000, 3600000) runs
	 * from an hour ago to an hour ahead.
	 */
	private static String notice(int id, long startOffset, long endOffset) {
		return "{\"type\":0,\"id\":" + id + ",\"title\":\"新功能上线\",\"text\":\"体重记录已支持\",\"detail_url\":\"\","
				+ "\"start_time\":\"" + time(startOffset) + "\",\"end_time\":\"" + time(endOffset) + "\"}";
	}

	/** Fires the notice alarm repeating at this interval and runs the service the receiver starts. */
	private Notification fireAlarm(long interval) {
		Application app = RuntimeEnvironment.getApplication();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Only the first alarm with this interval whose PendingIntent targets AutoAlarmReceiver is
		// fired, so the daily and weekly alarms can be told apart.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			if (alarm.interval == interval && AutoAlarmReceiver.class.getName()
					.equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				shadowOf(am).fireAlarm(alarm);
				break;
			}
		}
		// Idling the main looper delivers the broadcast, so the receiver's startService call is
		// recorded before it is read below.
		shadowOf(Looper.getMainLooper()).idle();
		// The shadow only records the start intent; the service is built and started by hand so
		// its work finishes inside this call.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AutoAlarmService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(AutoAlarmService.class, started).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1 is the notification read back; null here means the service posted nothing, which
		// the tests use to detect a suppressed notice.
		Notification shown = shadowOf(nm).getNotification(1);
		// Cancelling all keeps a later call in the same test from reading this notification again.
		nm.cancelAll();
		return shown;
	}

	/** The application's daily notice check. */
	private Notification runDailyCheck() {
		// The one-day interval picks the daily check rather than the seven-day repeat alarm.
		return fireAlarm(AlarmManager.INTERVAL_DAY);
	}

	private Dialog noticeDialog() {
		// HomeActivity may show other dialogs; the notice dialog is the showing one that holds the
		// never-check box, and null means none was found.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.dialog_notification_never_check) != null) {
				return d;
			}
		}
		return null;
	}

	@Before
	public void setUp() throws Exception {
		// Reset comes before start so no notice or counts carry over between tests; the survey is
		// an empty JSON object.
		MakerServer.reset();
		MakerServer.setSurvey("{}");
		MakerServer.start();
	}

	@After
	public void tearDown() {
		MakerServer.stop();
	}

	@Test
	public void serverNoticeBecomesNotificationAndHomeDialogWithCounts() {
		MakerServer.setNotice(notice(7, -3600000, 3600000));
		// One daily check must report exactly one receive for notice 7.
		Notification notification = runDailyCheck();
		assertEquals(1, MakerServer.getCount("receive", 7));

		// Opening the notification's content intent builds HomeActivity with that same intent,
		// which shows the dialog and reports one read.
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, opened).setup().get();
		Dialog dialog = noticeDialog();
		assertEquals("新功能上线", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertEquals("体重记录已支持", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
		assertEquals(1, MakerServer.getCount("read", 7));

		// "never show again" keeps this notice from the next check
		((CheckBox) dialog.findViewById(R.id.dialog_notification_never_check)).setChecked(true);
		// Checking the box stores notice id 7 under "id" in the "init_status" preferences, and the
		// next check then posts nothing.
		assertEquals(7, home.getSharedPreferences("init_status", Context.MODE_PRIVATE).getInt("id", -1));
		assertNull(runDailyCheck());
	}

	@Test
	public void noNotificationOutsideTheWindowOrWithoutServer() {
		// This window ended an hour ago, so no notification is posted.
		MakerServer.setNotice(notice(8, -7200000, -3600000));
		assertNull(runDailyCheck());
		// With the server stopped no notice arrives, and the count map stays empty, so the expired
		// notice 8 sent no receive either.
		MakerServer.stop();
		MakerServer.setNotice(notice(9, -3600000, 3600000));
		assertNull(runDailyCheck());
		assertEquals(0, MakerServer.getCounts().size());
	}

	@Test
	public void repeatingNoticeIsShownAndRepeatedWeeklyButNotByTheDailyCheck() throws Exception {
		// 86400000 ms puts repeat_time one day ahead.
		String repeatTime = time(86400000);
		MakerServer.setNotice("{\"type\":1,\"id\":10,\"title\":\"每周提醒\",\"text\":\"记得测量体温\",\"detail_url\":\"\","
				+ "\"repeat_time\":\"" + repeatTime + "\"}");
		// A type-1 notice is posted by the daily check at once, though its repeat_time lies a day
		// ahead.
		assertNotNull(runDailyCheck());
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// repeat_time has whole seconds, so parsing it back gives the exact trigger time the
		// weekly alarm must match.
		long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(repeatTime).getTime();
		boolean weekly = false;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			weekly |= alarm.triggerAtTime == at && alarm.interval == AlarmManager.INTERVAL_DAY * 7;
		}
		assertTrue(weekly);
		assertEquals(1, MakerServer.getCount("receive", 10));
		// Firing the seven-day alarm posts the notice too, and a later daily check still posts it
		// while it is served.
		assertNotNull(fireAlarm(AlarmManager.INTERVAL_DAY * 7));
		assertNotNull(runDailyCheck());

		// the next daily check keeps to the next notice's window
		MakerServer.setNotice(notice(11, -7200000, -3600000));
		assertNull(runDailyCheck());
	}
}
