/*
 * Checks how MyReceiver passes system broadcasts on to the tab screen. A time change raises a
 * flag. The next five-second alarm tick hands that flag to open, resumed tabs, which then prompt
 * and start InitialSettingActivity. A locale change goes to LocaleChangeredReceiver before the
 * tabs read their texts.
 */
package com.norvivel.gestation;

import static com.norvivel.gestation.RecordsFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.norvivel.gestation.activity.InitialSettingActivity;
import com.norvivel.gestation.receiver.LocaleChangeredReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

	/** The application's repeating 5-second alarm that ticks MyReceiver. */
	private static ShadowAlarmManager.ScheduledAlarm tick() {
		Application app = RuntimeEnvironment.getApplication();
		// Finds the alarm by the component of the intent saved in its PendingIntent and returns
		// the first one aimed at MyReceiver; the test fails when the application scheduled none.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent target = shadowOf(alarm.operation).getSavedIntent();
			if (MyReceiver.class.getName().equals(target.getComponent().getClassName())) return alarm;
		}
		throw new AssertionError("no tick alarm");
	}

	@Test
	public void aTimeChangeReachesTheOpenTabsWithTheNextTick() throws Exception {
		setupDone(40);
		// no screen is open (screens of earlier tests stay registered in the static fields)
		MyReceiver.setHomeHandler(null);
		MyReceiver.setTabseHandler(null);
		// With no handler registered, the broadcast can only raise the flag, which is still set
		// after the looper drains.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		idle();
		assertTrue(MyReceiver.isTimeSet());

		BasicTabActivity.setCurrentTabId(0);
		ActivityController<BasicTabActivity> tabs = Robolectric.buildActivity(BasicTabActivity.class).setup();
		// Opening the tabs shows no prompt yet, because the flag is handed over only on a tick.
		assertNull(ShadowDialog.getLatestDialog());

		assertEquals(5000, tick().getIntervalMs());
		// Sending the alarm's PendingIntent fires a tick at once instead of after five seconds;
		// the tick clears the flag and the tabs show the prompt.
		tick().operation.send();
		idle();
		assertFalse(MyReceiver.isTimeSet());
		AlertDialog prompt = dialog();
		assertEquals(tabs.get().getString(R.string.dialog_message), shadowOf(prompt).getMessage().toString());
		ok(prompt);
		assertEquals(InitialSettingActivity.class.getName(), shadowOf(tabs.get()).getNextStartedActivity().getComponent().getClassName());

		// once paused, the tabs get no ticks
		tabs.pause();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		idle();
		// The paused tabs take no tick, so the flag stays raised and no new dialog replaces the
		// earlier prompt.
		assertTrue(MyReceiver.isTimeSet());
		assertSame(prompt, ShadowDialog.getLatestDialog());
		MyReceiver.refreshTimeSet();
	}

	@Test
	public void aLocaleChangeRefreshesTheTextsTheTabsRead() {
		// The last period two days back sets which cycle text the physiological tab shows after
		// the locale refresh.
		setupDone(2);
		Intent change = new Intent(Intent.ACTION_LOCALE_CHANGED);
		assertEquals(LocaleChangeredReceiver.class, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).get(0).getClass());
		RuntimeEnvironment.getApplication().sendBroadcast(change);
		idle();
		BasicTabActivity.setCurrentTabId(0);
		BasicTabActivity a = Robolectric.buildActivity(BasicTabActivity.class).setup().get();
		String message = ((TextView) a.findViewById(R.id.tabhost_physiological_cycle).findViewById(R.id.tab_message_detail_text)).getText().toString();
		assertTrue(message, message.startsWith("月经期"));
	}
}
