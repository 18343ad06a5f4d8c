/*
 * Static helpers shared by the screens: TV detection, lenient number parsing, and two private
 * preference files. Those files hold per-level lock flags and best star ratings under keys of the
 * form "LEVEL_" plus the level number. Recording a rating of 3 or more clears the lock flag for
 * level MainActivity.mNoOfPuzzleImages + 1, which the dashboard reads through isLevelLocked.
 */
package com.jalnodor.brainwargame;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

public class Utils 
{
	public static final String TAG = "B=B Util";
	public static final String SHARED_PREFERENCE_STAR_RATING_LEVEL = "SHARED_PREFERENCE_STAR_RATING_LEVEL_1";
	public static final String SHARED_PREFERENCE_LEVEL_LOCK_STATUS = "SHARED_PREFERENCE_LEVEL_LOCK_STATUS_1";
	
	public static boolean isTV(Context context) 
	{
		UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
		if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) 
		{
			Log.d(TAG,"Running on a TV Device");
			return true;
		} 
		else 
		{
			Log.d(TAG,"Running on a non-TV Device");
			return false;
		}
	}
	
	public static double getDoubleFromString(String number, double defaultValue)
	{
		try
		{
			// A null number throws NullPointerException on toString, and malformed text throws
			// NumberFormatException. Both are caught, and the passed-in default comes back
			// unchanged.
			defaultValue = Double.parseDouble(number.toString());
		}
		catch(Exception e)
		{
			Log.d(TAG,"getDouble exception ="+e.getMessage());
		}
		return defaultValue;
	}
	
	private static void saveLevelLocked(Context context, int level, boolean status)
	{
		SharedPreferences mSharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_LEVEL_LOCK_STATUS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("LEVEL_"+level, status);
		editor.commit();
	}
	
	public static boolean isLevelLocked(Context context, int level)
	{
		SharedPreferences mSharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_LEVEL_LOCK_STATUS, Context.MODE_PRIVATE);
		// A level with no stored flag counts as locked, so on a fresh install every level is
		// locked except level 2.
		boolean isLocked = mSharedPreferences.getBoolean("LEVEL_"+level, true);
		if(level == 2)
		{
			//2nd level is always unlocked at the startup time
			isLocked = false;
		}
		return isLocked;
	}
	
	public static void saveLevelRating(Context context, int level, int rating)
	{
		SharedPreferences mSharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_STAR_RATING_LEVEL, Context.MODE_PRIVATE);
		int savedRating = mSharedPreferences.getInt("LEVEL_"+level, 0);
		// Only an improvement is stored. With 2 saved, a new 4 is written and, being at least 3,
		// unlocks level mNoOfPuzzleImages + 1; a new 1 or 2 changes nothing and shows no toast.
		if(rating>savedRating)
		{
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putInt("LEVEL_"+level, rating);
			editor.commit();
			if(rating>=3)
			{
				// The lock check runs before the unlock is saved, so this toast appears only when
				// that level goes from locked to unlocked.
				if(isLevelLocked(context, MainActivity.mNoOfPuzzleImages+1))
				{
					//Only show this message when the level was still locked
					Toast.makeText(context,(MainActivity.mNoOfPuzzleImages+1)+" Level Unlocked.",Toast.LENGTH_SHORT).show();
				}
				saveLevelLocked(context, MainActivity.mNoOfPuzzleImages+1, false);
			}
			else
			{
				Toast.makeText(context,(MainActivity.mNoOfPuzzleImages+1)+"is Locked.",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public static int getRating(Context context, int level)
	{
		int rating = 0;
		SharedPreferences mSharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_STAR_RATING_LEVEL, Context.MODE_PRIVATE);
		try
		{
			rating = mSharedPreferences.getInt("LEVEL_"+level, 0);
		}
		catch (Exception e)
		{
			Log.d(TAG,"Exception e="+e.getMessage());
			e.printStackTrace();
		}
		return rating;
	}
	
	private static int getTotalRating(Context context)
	{
		int rating = 0;
		SharedPreferences mSharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_STAR_RATING_LEVEL, Context.MODE_PRIVATE);
		for(int level = 2; level<=9; level++)
		{
			try
			{
				rating += mSharedPreferences.getInt("LEVEL_"+level, 0);
			}
			catch (Exception e)
			{
				Log.d(TAG,"getTotalRating Exception e="+e.getMessage());
				e.printStackTrace();
			}

		}
		return rating;
	}
}
