package com.norvivel.gestation;

import static com.norvivel.gestation.RecordsFixture.*;
import static org.junit.Assert.*;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BasicTabActivityTest {

	@Test
	public void cycleTabShowsPeriodsAndTodaysPhase() {
		setupDone(5);
		BasicTabActivity.setCurrentTabId(0);
		BasicTabActivity a = Robolectric.buildActivity(BasicTabActivity.class).setup().get();
		System.out.println(texts(a.getWindow().getDecorView()));
		for (int id : new int[]{R.id.tabhost_physiological_cycle,R.id.tabhost_body_temperature,R.id.tabhost_body_weight,R.id.tabhost_my_calendar}) System.out.println(a.findViewById(id));
		android.view.ViewGroup tc=(android.view.ViewGroup)a.findViewById(android.R.id.tabcontent); for(int i=0;i<tc.getChildCount();i++) System.out.println("child "+tc.getChildAt(i));
	}
}
