/*
 * Follows the splash screen on first launch, on a back press and on a launch after setup, using
 * the waiting helper in SetupSteps.
 */
package com.norvivel.gestation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	@Test
	public void firstLaunchGoesFromSplashToSetup() throws Exception {
		Intent next = SetupSteps.launch();

		assertEquals(InitialSettingActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void backDuringTheSplashOpensNothing() throws Exception {
		ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup();
		// After back and destroy, the helper polls 100 times at 50 ms and finds no started
		// activity, so it returns null.
		splash.get().onBackPressed();
		splash.pause().stop().destroy();

		assertNull(SetupSteps.waitForNextStart(splash.get()));
	}

	@Test
	public void secondLaunchGoesFromSplashToHome() throws Exception {
		ActivityController<InitialSettingActivity> setup = Robolectric.buildActivity(
				InitialSettingActivity.class, SetupSteps.launch()).setup();
		setup.get().editTextName.setText("小美");
		SetupSteps.enterDate(setup.get(), SetupSteps.daysAgo(3));
		setup.get().buttonLogin.performClick();
		// Drains the home intent the login started, so the next launch is checked on its own.
		Shadows.shadowOf(setup.get()).getNextStartedActivity();
		setup.pause().stop().destroy();

		Intent next = SetupSteps.launch();

		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// The "loading" extra marks a home start that came from the splash.
		assertTrue(next.getBooleanExtra("loading", false));
	}
}
