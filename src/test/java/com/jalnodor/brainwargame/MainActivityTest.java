/*
 * Robolectric tests play levels of the game screen. play starts a level as the dashboard does;
 * withFace and clear tap pictures by the face value in each ButtonModel tag, and imageOf names the
 * drawable resource a view shows. The level is read through the static
 * MainActivity.mNoOfPuzzleImages and ratings through Utils, while star bands are reached by moving
 * the Robolectric clock past the chronometer base.
 */
package com.jalnodor.brainwargame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Starts the level as the dashboard does and lets the preview animation end: Robolectric moves
	 * its clock on with each frame that the animations ask for.
	 */
	static MainActivity play(int level)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("LEVEL", level);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static ImageView withFace(MainActivity activity, int faceValue)
	{
		// Returns the first picture whose tag holds the face value, or null when none does.
		for(ImageView view : activity.mPuzzleImageButtons)
		{
			if(((ButtonModel) view.getTag()).getFaceValue() == faceValue)
			{
				return view;
			}
		}
		return null;
	}

	static void clear(MainActivity activity, int level)
	{
		// All views are looked up before any tap, because the last right tap can move the same
		// screen on to the next level with new pictures.
		ImageView[] views = new ImageView[level];
		for(int face = 0; face < level; face++)
		{
			views[face] = withFace(activity, face);
		}
		for(ImageView view : views)
		{
			view.performClick();
		}
	}

	static String imageOf(ImageView view)
	{
		// The resource a drawable was created from is turned into its entry name, such as "q1" or
		// "img_1".
		return view.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
	}

	static int visiblePictures(MainActivity activity)
	{
		int visible = 0;
		// Nine slots, image_view_0 to image_view_8, are resolved by name, and the visible ones are
		// counted.
		for(int i = 0; i <= 8; i++)
		{
			int id = activity.getResources().getIdentifier("image_view_" + i, "id", activity.getPackageName());
			visible += activity.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return visible;
	}

	static String nextStarted(Activity activity)
	{
		// getNextStartedActivity consumes the recorded intent, so a second call sees the next one
		// or null.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** The dashboard is started without its how-to-play dialog. */
	static void assertWentHome(MainActivity activity)
	{
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(DashboardActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("N", home.getStringExtra("DISPLAY_HOW_TO_PLAY"));
	}

	@Test
	public void levelPlaysRightTapsRevealWrongTapsStrikeAndThirdEndsTheGame() throws Exception
	{
		MainActivity activity = play(3);
		// The pool is read from the private field, and the notify sound is marked as loaded so it
		// can play.
		ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(activity, "mSoundPool"));
		sounds.notifyResourceLoaded(R.raw.notify, true);
		assertEquals(3, visiblePictures(activity));
		for(ImageView view : activity.mPuzzleImageButtons)
		{
			// After the preview every picture shows the face-down image.
			assertEquals("q1", imageOf(view));
		}

		// Face 2 is tapped before face 0, which is wrong: it fills the first strike and plays the
		// wrong sound.
		withFace(activity, 2).performClick();
		assertEquals("strike", imageOf(activity.findViewById(R.id.image_view_strike1)));
		assertEquals("strike_empty", imageOf(activity.findViewById(R.id.image_view_strike2)));
		assertTrue(sounds.wasResourcePlayed(R.raw.wrong));
		int played = 0;
		// Playbacks are summed over every raw resource, so any extra sound would change the total.
		for(Field sound : R.raw.class.getFields())
		{
			played += sounds.getResourcePlaybacks(sound.getInt(null)).size();
		}
		assertEquals("the wrong sound and an insult", 2, played);

		withFace(activity, 0).performClick();
		// Face 0 is the right first tap and reveals img_1.
		assertEquals("img_1", imageOf(withFace(activity, 0)));
		assertTrue(sounds.wasResourcePlayed(R.raw.notify));

		withFace(activity, 2).performClick();
		// A second wrong tap starts nothing, and the third opens the last page.
		assertNull(shadowOf(activity).getNextStartedActivity());
		withFace(activity, 2).performClick();
		assertEquals(LastPageActivity.class.getName(), nextStarted(activity));
	}

	@Test
	public void fastClearSavesStarsUnlocksAndStartsTheNextLevel()
	{
		MainActivity activity = play(2);
		clear(activity, 2);
		// An instant clear of level 2 gives five stars, which unlocks level 3; the same screen
		// then deals three pictures.
		assertEquals(5, Utils.getRating(activity, 2));
		assertFalse(Utils.isLevelLocked(activity, 3));
		assertEquals(3, MainActivity.mNoOfPuzzleImages);
		assertEquals(3, visiblePictures(activity));
	}

	@Test
	public void slowClearWithNextLevelLockedGoesHome()
	{
		MainActivity activity = play(2);
		// Six seconds fall in the 6000 to 6999 ms band, one star, which is too few to unlock level
		// 3.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
		clear(activity, 2);
		assertEquals(1, Utils.getRating(activity, 2));
		assertTrue(Utils.isLevelLocked(activity, 3));
		assertWentHome(activity);
	}

	@Test
	public void clearingLevelNineFinishesTheGame()
	{
		MainActivity activity = play(9);
		clear(activity, 9);
		// Level 9 has no next level, so clearing it shows the finish toast and goes home.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Game Finished"));
		assertWentHome(activity);
	}

	@Test
	public void starBandsAtTheirEdges()
	{
		MainActivity activity = play(2);
		// Each pair is elapsed ms and expected stars: under 3000 gives 5, and every further second
		// takes one off, so 4500 ms would give 3 and 7000 ms gives 0.
		long[][] elapsedStars = {{2999, 5}, {3000, 4}, {3999, 4}, {4000, 3}, {4999, 3}, {5000, 2}, {5999, 2}, {6000, 1}, {6999, 1}, {7000, 0}};
		for(long[] band : elapsedStars)
		{
			// Ratings are cleared first because saving keeps the best one, so a lower band would
			// not show.
			activity.getSharedPreferences(Utils.SHARED_PREFERENCE_STAR_RATING_LEVEL, Context.MODE_PRIVATE).edit().clear().commit();
			// The clock is moved so that elapsed time since the base equals band[0]; the values
			// rise, so each step is never negative.
			ShadowSystemClock.advanceBy(Duration.ofMillis(activity.mChronometer.getBase() + band[0] - SystemClock.elapsedRealtime()));
			activity.calculateAndSaveRating();
			assertEquals("after " + band[0] + " ms", band[1], Utils.getRating(activity, 2));
		}
	}

	@Test
	public void homePreviousReloadAndNextControls()
	{
		MainActivity activity = play(2);
		activity.findViewById(R.id.image_button_home).performClick();
		assertWentHome(activity);

		// Previous on level 2 stays at 2 and shows a toast.
		activity.findViewById(R.id.image_button_prev).performClick();
		assertEquals(2, MainActivity.mNoOfPuzzleImages);
		assertEquals("This is the first Level !", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.image_button_reload).performClick();
		assertTrue(imageOf(activity.mPuzzleImageButtons[0]).startsWith("img_"));
		// Reload deals the pictures face up again, and they have no click listeners until the
		// preview ends.
		assertFalse("no taps count during the preview", activity.mPuzzleImageButtons[0].hasOnClickListeners());
		activity.findViewById(R.id.image_button_next).performClick();
		assertEquals(3, MainActivity.mNoOfPuzzleImages);
		assertEquals(3, visiblePictures(activity));
		activity.findViewById(R.id.image_button_prev).performClick();
		assertEquals(2, MainActivity.mNoOfPuzzleImages);
		// From level 2, seven clicks reach 9; the eighth stays there and shows the last-level
		// toast.
		for(int level = 3; level <= 10; level++)
		{
			activity.findViewById(R.id.image_button_next).performClick();
		}
		assertEquals(9, MainActivity.mNoOfPuzzleImages);
		assertEquals("This is the last Level !", ShadowToast.getTextOfLatestToast());
	}

	/** Home leaves the game screen below; one started for another level must not change it. */
	@Test
	public void screenComingBackKeepsItsLevel()
	{
		// Built without the LEVEL extra, this screen plays two pictures, as the final check shows.
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		first.pause().stop();
		// Level 5 starts in the same process and shares MainActivity's static fields.
		play(5);
		first.restart().resume();
		first.get().findViewById(R.id.image_button_reload).performClick();
		assertEquals(2, visiblePictures(first.get()));
	}
}
