/*
 * Robolectric tests drive the level-selection dashboard. They start it with or without the
 * how-to-play dialog, read each level row's dice, lock and star images, and check the rate prompt
 * that appears on later launches. Star ratings and the "apprater" counters live in shared
 * preferences, so a test writes them before launching, and its later launches read the same stored
 * state. pressAndRelease is also used by LastPageActivityTest, and starOf depends on
 * MainActivityTest.imageOf.
 */
package com.jalnodor.brainwargame;

import android.app.Activity;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest
{
	/**
	 * With howToPlay true the extra is left out, and the dashboard shows its dialog. setup() takes
	 * the activity through create, start and resume, so any dialog it opens already exists when
	 * the activity is returned.
	 */
	static DashboardActivity launch(boolean howToPlay)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class);
		if(!howToPlay)
		{
			intent.putExtra("DISPLAY_HOW_TO_PLAY", "N");
		}
		return Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
	}

	/** True when the latest dialog is showing the given text. */
	static boolean dialogShows(int stringId)
	{
		// Callers must have caused a dialog first: with none, getLatestDialog gives null and the
		// next line throws.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ArrayList<View> found = new ArrayList<>();
		// The id is resolved through the dialog's own context, and findViewsWithText collects
		// every view under the decor view whose text contains that string, ignoring case.
		dialog.getWindow().getDecorView().findViewsWithText(found, dialog.getContext().getString(stringId), View.FIND_VIEWS_WITH_TEXT);
		// A dismissed dialog stays the latest one, so isShowing is what tells a closed dialog from
		// an open one.
		return dialog.isShowing() && !found.isEmpty();
	}

	static String starOf(Activity activity, int levelId, String tag)
	{
		// Stars inside a row are found by tags such as "star_4" and reported by the name of their
		// drawable resource.
		return MainActivityTest.imageOf(activity.findViewById(levelId).findViewWithTag(tag));
	}

	static ImageView dice(Activity activity, int levelId)
	{
		// Every row holds the same child ids, so the dice is looked up inside the given row; a
		// lookup on the activity would find only the first row's dice.
		return activity.findViewById(levelId).findViewById(R.id.imageView_dice);
	}

	/** A press greys the image until it is released; the click then goes through. */
	static void pressAndRelease(ImageView image)
	{
		// A down and an up at the same point form a tap; the filter must be set while pressed and
		// cleared on release.
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertNotNull(image.getColorFilter());
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertNull(image.getColorFilter());
		// View posts its click on release instead of running it, so the main looper is idled to
		// deliver it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensWithLevelsLocksSavedStarsAndHowToPlay()
	{
		// Level 2 gets four stars before launch, because the dashboard reads ratings while it
		// builds its rows.
		RuntimeEnvironment.getApplication().getSharedPreferences(Utils.SHARED_PREFERENCE_STAR_RATING_LEVEL, Context.MODE_PRIVATE)
				.edit().putInt("LEVEL_2", 4).commit();
		DashboardActivity activity = launch(true);

		assertTrue(dialogShows(R.string.how_to_play_text));
		// The rows cover levels 2 to 9, so row i shows "dice_" + (i + 2), for example dice_5 at i
		// = 3.
		int[] levels = {R.id.level_2, R.id.level_3, R.id.level_4, R.id.level_5, R.id.level_6, R.id.level_7, R.id.level_8, R.id.level_9};
		for(int i = 0; i < levels.length; i++)
		{
			assertEquals("dice_" + (i + 2), MainActivityTest.imageOf(dice(activity, levels[i])));
			int lock = activity.findViewById(levels[i]).findViewById(R.id.imageView_lock).getVisibility();
			// On fresh state only level 2 is unlocked, so only the first row hides its lock.
			assertEquals(i == 0 ? View.INVISIBLE : View.VISIBLE, lock);
		}
		// Four saved stars fill star_4 but leave star_5 empty, and level 3, with no rating, shows
		// an empty star_1.
		assertEquals("ic_star_full", starOf(activity, R.id.level_2, "star_4"));
		assertEquals("ic_star_border", starOf(activity, R.id.level_2, "star_5"));
		assertEquals("ic_star_border", starOf(activity, R.id.level_3, "star_1"));
	}

	@Test
	public void skipsHowToPlayWhenAskedTo()
	{
		launch(false);
		// With the extra set on a first launch, the rate prompt stays hidden too, so no dialog is
		// created at all.
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** The rate prompt reads the wall clock, which Robolectric leaves running, so the first launch is moved back. */
	static void firstLaunchDaysAgo(int days)
	{
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// This must follow a launch so that a first-launch time is stored; three days move it back
		// 259,200,000 ms.
		prefs.edit().putLong("date_firstlaunch", prefs.getLong("date_firstlaunch", 0) - Duration.ofDays(days).toMillis()).commit();
	}

	@Test
	public void ratePromptFromThirdLaunchAfterThreeDaysAndRateItOpensMarket()
	{
		launch(false);
		launch(false);
		launch(false);
		// Three launches within the same moment bring no prompt, because three days have not
		// passed yet.
		assertNull(ShadowDialog.getLatestDialog());
		firstLaunchDaysAgo(3);
		// The fourth launch, now three days after the first, opens the prompt.
		DashboardActivity activity = launch(false);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Rate " + activity.getString(R.string.app_name), ((TextView) dialog.findViewById(R.id.textView_rate_me_title)).getText().toString());
		dialog.findViewById(R.id.button_rate_it).performClick();
		// Rate it starts a VIEW intent on the market URI for this package and closes the dialog.
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.jalnodor.brainwargame", market.getDataString());
		assertFalse(dialog.isShowing());
		launch(false);
		// After rating, a further launch creates no dialog, so the latest is still the old one.
		assertEquals("no prompt once rated", dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void rateLaterClosesAndNoThanksStopsForGood()
	{
		launch(false);
		firstLaunchDaysAgo(3);
		launch(false);
		// Three days have passed but this is only the second launch, so no prompt appears yet.
		assertNull(ShadowDialog.getLatestDialog());
		launch(false);
		Dialog first = ShadowDialog.getLatestDialog();
		first.findViewById(R.id.button_remind_later).performClick();
		assertFalse(first.isShowing());

		// Remind later only closes the dialog, so the next launch prompts again.
		launch(false);
		Dialog second = ShadowDialog.getLatestDialog();
		assertTrue(second.isShowing());
		second.findViewById(R.id.button_no_thanks).performClick();
		assertFalse(second.isShowing());
		launch(false);
		assertEquals(second, ShadowDialog.getLatestDialog());
		// There were five launches but the count reads 4, so the launch after No thanks did not
		// add to it.
		assertEquals(4, RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE).getLong("launch_count", 0));
	}

	@Test
	public void unlockedDiceStartsItsLevelAndLockedDiceTellsOfStars()
	{
		DashboardActivity activity = launch(false);
		dice(activity, R.id.level_2).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("LEVEL", 0));

		// Level 3 is locked on fresh state, so its dice starts nothing and opens the
		// not-enough-stars dialog instead.
		dice(activity, R.id.level_3).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(dialogShows(R.string.not_enough_stars_text));
	}

	@Test
	public void menuOpensHowToPlayAndAboutOnBothScreens()
	{
		// The dashboard and the game screen both answer the same menu ids.
		Activity[] screens = {launch(false), Robolectric.buildActivity(MainActivity.class).setup().get()};
		for(Activity screen : screens)
		{
			// RoboMenuItem feeds onOptionsItemSelected directly, so no menu has to be inflated.
			screen.onOptionsItemSelected(new RoboMenuItem(R.id.how_to_play));
			assertTrue(dialogShows(R.string.how_to_play_text));
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close).performClick();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());

			screen.onOptionsItemSelected(new RoboMenuItem(R.id.about));
			// In this dialog the click that closes it goes to the parent of the close view.
			assertTrue(dialogShows(R.string.about_text));
			((View) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close).getParent()).performClick();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void tvFocusDimsAndTouchGreysWhilePressed()
	{
		UiModeManager uiModeManager = (UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
		// TV mode is set before launch so that the dashboard attaches its focus listeners while
		// building its rows.
		shadowOf(uiModeManager).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
		DashboardActivity activity = launch(false);
		ImageView dice = dice(activity, R.id.level_2);

		assertNotNull(dice.getOnFocusChangeListener());
		// Gaining focus dims the dice to half alpha, and losing focus restores full alpha.
		dice.getOnFocusChangeListener().onFocusChange(dice, true);
		assertEquals(0.5f, dice.getAlpha(), 0f);
		dice.getOnFocusChangeListener().onFocusChange(dice, false);
		assertEquals(1.0f, dice.getAlpha(), 0f);

		// Touch still greys and clicks in TV mode, and the level-2 dice opens the game screen.
		pressAndRelease(dice);
		assertEquals(MainActivity.class.getName(), MainActivityTest.nextStarted(activity));
	}
}
