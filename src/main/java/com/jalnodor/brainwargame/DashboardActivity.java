/*
 * Level-selection screen. Whenever the activity resumes, each level cell from 2 to 9 gets its dice
 * image, lock icon and stars from the preferences read through Utils. Tapping a dice image reads
 * the level from its tag, then either shows the not-enough-stars dialog or starts MainActivity
 * with the level in the "LEVEL" extra. On creation it also registers a launch with AppRater and
 * usually shows the how-to-play dialog.
 */
package com.jalnodor.brainwargame;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class DashboardActivity extends MasterActivity  implements View.OnClickListener 
{
	public static final String TAG = "B=B "+DashboardActivity.class.getSimpleName();
	public static final String SHARED_PREFERENCE_STAR_RATING_LEVEL = "SHARED_PREFERENCE_STAR_RATING_LEVEL";
	
	
	@Override
	protected void onResume() 
	{
		// Stages are prepared before super.onResume because MasterActivity's onResume, on TV,
		// attaches focus listeners only to views that are already clickable, and prepareStage is
		// what makes the dice images clickable.
		prepareStage(R.id.level_2, R.drawable.dice_2,2);
		prepareStage(R.id.level_3, R.drawable.dice_3,3);
		prepareStage(R.id.level_4, R.drawable.dice_4,4);
		prepareStage(R.id.level_5, R.drawable.dice_5,5);
		prepareStage(R.id.level_6, R.drawable.dice_6,6);
		prepareStage(R.id.level_7, R.drawable.dice_7,7);
		prepareStage(R.id.level_8, R.drawable.dice_8,8);
		prepareStage(R.id.level_9, R.drawable.dice_9,9);
		
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);
		Log.d(TAG,"onCreate");

		AppRater.app_launched(this);
		// In the check below, a missing extra becomes the string "null", which is not "N", so the
		// how-to-play dialog shows unless the caller passes "N", as LastPageActivity does.
		Log.d(TAG,"AppRater launched");
		//Show the how-to-play dialog unless the caller asked to skip it
		if("N".equalsIgnoreCase(getIntent().getStringExtra("DISPLAY_HOW_TO_PLAY")+""))
		{
			//SKIP
		}
		else
		{
			// The dialog shows itself in its constructor.
			new GameDialog(this,R.layout.dialog_layout);
		}
	}

	public void prepareStage(int levelViewId, int diceId, int level)
	{
		Log.d(TAG,"prepareStage");
		// Every level cell must contain imageView_dice and imageView_lock, or the calls on them
		// throw; the star_1 to star_5 images are null-checked.
		ViewGroup viewGroup = (ViewGroup) findViewById(levelViewId);

		ImageView imageView = (ImageView) viewGroup.findViewById(R.id.imageView_dice);
		imageView.setImageResource(diceId);
		imageView.setOnClickListener(this);
		imageView.setOnTouchListener(this);
		imageView.setClickable(true);
		// The level is stored as an Integer tag, and onClick parses it back through toString.
		imageView.setTag(level);

		ImageView imageView_lock = (ImageView) viewGroup.findViewById(R.id.imageView_lock);
		// This only ever hides the lock icon; nothing here makes it visible again.
		if(!Utils.isLevelLocked(getBaseContext(),level))
		{
			//Level is unlocked: hide the lock icon
			imageView_lock.setVisibility(View.INVISIBLE);
		}
			
		int rating = Utils.getRating(this, level);
		// Stars are filled up to the stored rating: a rating of 3 fills star_1 to star_3 and
		// leaves star_4 and star_5 as borders.
		for(int i=1; i<=5; i++)
		{
			ImageView imageView_star = (ImageView) viewGroup.findViewWithTag("star_"+i);
			if(imageView_star!=null)
			{
				if(rating>=i)
				{
					imageView_star.setImageResource(R.drawable.ic_star_full);
				}
				else
				{
					imageView_star.setImageResource(R.drawable.ic_star_border);
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		//The tag holds the selected level
		int level = 2;
		try
		{
			level= Integer.parseInt(v.getTag().toString());
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
			Log.d(TAG,"onClick e="+e.getMessage());
			//Fall back to the first level
		}
		
		boolean isLevelLocked = Utils.isLevelLocked(getBaseContext(),level);
		Log.d(TAG,"isLevelLocked="+isLevelLocked);
		if(isLevelLocked)
		{
			new GameDialog(this,R.layout.dialog_not_enough_stars);
		}
		else
		{
			Intent intent = new Intent();
			intent.setClass(getBaseContext(), MainActivity.class);
			intent.putExtra("LEVEL", level);
			startActivity(intent);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		switch (id)
        {
        case R.id.how_to_play:
        	new GameDialog(this,R.layout.dialog_layout);
            break;
        case R.id.about:
        	new GameDialog(this,R.layout.dialog_layout_about);
            break;
        }
		return true;
	}
}
