/*
 * Checks PhysiologicalMonthUtil's cycle arithmetic on its shared instance. setPhysiological(year,
 * month, day, cycleLength) sets a cycle start. getPhysiologicalType then names a day's phase, and
 * getPhysiologicalTypeFlags fills a flag array. The first test walks days before and after one
 * 28-day cycle. The second compares flags 5 and 6 for a start already past against one a hundred
 * days ahead.
 */
package com.norvivel.gestation.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.norvivel.gestation.R;

@RunWith(RobolectricTestRunner.class)
public class PhysiologicalMonthUtilTest {

	@Test
	public void predictsThePhasesOfA28DayCycle() {
		PhysiologicalMonthUtil util = PhysiologicalMonthUtil.getInstance(RuntimeEnvironment.getApplication());
		util.setPhysiological(2026, Calendar.MARCH, 10, 28);
		// Offsets from the start paired with phases: days 0 to 5 give t1, 6 to 13 t2, 14 to 21 t3
		// and 22 to 27 t4. Day 28 wraps to t1, so 34 is t2 and 42 (28 + 14) is t3, and day -3, in
		// the previous cycle's tail, is t4.
		int[] days = { -3, 0, 5, 6, 13, 14, 21, 22, 27, 28, 33, 34, 42 };
		int[] phases = { R.string.t4, R.string.t1, R.string.t1, R.string.t2, R.string.t2, R.string.t3, R.string.t3,
				R.string.t4, R.string.t4, R.string.t1, R.string.t1, R.string.t2, R.string.t3 };
		for (int i = 0; i < days.length; i++) {
			Calendar day = Calendar.getInstance();
			// Clearing zeroes the fields set leaves alone, and noon keeps each sample well inside
			// its day; the lenient calendar rolls 10 + 28 into the next month.
			day.clear();
			day.set(2026, Calendar.MARCH, 10 + days[i], 12, 0);
			assertEquals("day " + days[i], RuntimeEnvironment.getApplication().getString(phases[i]), util.getPhysiologicalType(day.getTimeInMillis()));
		}
	}

	@Test
	public void dayZeroTellsAPeriodStartedThisMonthFromALaterOne() {
		PhysiologicalMonthUtil util = PhysiologicalMonthUtil.getInstance(RuntimeEnvironment.getApplication());
		// One array serves both calls; only indexes 5 and 6 are checked.
		boolean[] flags = new boolean[8];
		// the cycle's period begins on the 1st of this month, already past
		Calendar day = Calendar.getInstance();
		// First of this month minus one day is the last day of the previous month, used as both
		// the start and the queried day.
		day.set(Calendar.DAY_OF_MONTH, 1);
		day.add(Calendar.DATE, -1);
		day.set(Calendar.HOUR_OF_DAY, 12);
		util.setPhysiological(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE), 28);
		util.getPhysiologicalTypeFlags(day.getTimeInMillis(), flags);
		assertEquals("past", "true false", flags[5] + " " + flags[6]);
		// a cycle a hundred days ahead
		day = Calendar.getInstance();
		// Start and queried day are both a hundred days from now at noon, flipping the pair to 5
		// false and 6 true.
		day.add(Calendar.DATE, 100);
		day.set(Calendar.HOUR_OF_DAY, 12);
		util.setPhysiological(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE), 28);
		util.getPhysiologicalTypeFlags(day.getTimeInMillis(), flags);
		assertEquals("ahead", "false true", flags[5] + " " + flags[6]);
	}
}
