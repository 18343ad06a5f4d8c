/*
 * Checks that Utils keeps the best star rating for a level and unlocks the next level only once
 * that rating reaches three stars.
 */
package com.jalnodor.brainwargame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest
{
	@Test
	public void keepsTheBestRatingAndUnlocksOnlyFromThreeStars()
	{
		Context context = RuntimeEnvironment.getApplication();
		MainActivity.mNoOfPuzzleImages = 4;
		assertTrue(Utils.isLevelLocked(context, 5));

		// Two stars are saved but level 5 stays locked.
		Utils.saveLevelRating(context, 4, 2);
		assertEquals(2, Utils.getRating(context, 4));
		assertTrue(Utils.isLevelLocked(context, 5));

		// A lower rating of 1 does not replace the stored 2.
		Utils.saveLevelRating(context, 4, 1);
		assertEquals(2, Utils.getRating(context, 4));

		// Three stars replace the 2 and unlock level 5.
		Utils.saveLevelRating(context, 4, 3);
		assertEquals(3, Utils.getRating(context, 4));
		assertFalse(Utils.isLevelLocked(context, 5));
	}
}
