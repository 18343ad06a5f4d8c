/*
 * Tests the end screen: replay returns to the dashboard with CLEAR_TOP set and the how-to-play
 * dialog turned off, and exit shows a farewell toast; each button finishes the screen.
 */
package com.jalnodor.brainwargame;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LastPageActivityTest
{
	@Test
	public void replayReturnsToDashboardAndExitLeaves()
	{
		LastPageActivity replay = Robolectric.setupActivity(LastPageActivity.class);
		DashboardActivityTest.pressAndRelease(replay.findViewById(R.id.imageButton_replay_but1));
		Intent dashboard = shadowOf(replay).getNextStartedActivity();
		assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
		// Masking tests only the CLEAR_TOP bit, so other flags on the intent do not matter.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, dashboard.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertEquals("N", dashboard.getStringExtra("DISPLAY_HOW_TO_PLAY"));
		assertTrue(replay.isFinishing());

		// A fresh screen is built for exit, since the first one is already finishing.
		LastPageActivity exit = Robolectric.setupActivity(LastPageActivity.class);
		DashboardActivityTest.pressAndRelease(exit.findViewById(R.id.imageButton_exit_but1));
		assertEquals("Thank you ! Please try again :)", ShadowToast.getTextOfLatestToast());
		assertTrue(exit.isFinishing());
	}
}
