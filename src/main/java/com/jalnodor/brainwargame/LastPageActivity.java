/*
 * End screen with two image buttons that use MasterActivity's touch darkening: replay returns to
 * the dashboard and exit closes the app's activities.
 */
package com.jalnodor.brainwargame;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class LastPageActivity extends MasterActivity implements View.OnClickListener 
{
	public static final String TAG = "B=B "+LastPageActivity.class.getSimpleName()+"  ";
	ImageView imageButton_replay_but1;
	ImageView imageButton_exit_but1;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.d(TAG,"onCreate");
		setContentView(R.layout.activity_last_page);
		
		imageButton_replay_but1 = (ImageView)findViewById(R.id.imageButton_replay_but1);
		imageButton_exit_but1 = (ImageView)findViewById(R.id.imageButton_exit_but1);
		
		imageButton_exit_but1.setOnClickListener(this);
		imageButton_exit_but1.setOnTouchListener(this);
		imageButton_exit_but1.setClickable(true);
		
		imageButton_replay_but1.setOnClickListener(this);
		imageButton_replay_but1.setOnTouchListener(this);
		imageButton_replay_but1.setClickable(true);
	}
	@Override
	public void onClick(View v) 
	{
		Log.d(TAG,"onClick");
		switch (v.getId()) 
		{
		case R.id.imageButton_replay_but1:
			//redirect to the Dashboard
			intent = new Intent();
			intent.setClass(this, DashboardActivity.class);
	        // CLEAR_TOP drops the activities above an existing dashboard in the task. The "N"
	        // extra makes DashboardActivity.onCreate skip the how-to-play dialog, and this screen
	        // then finishes itself.
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("DISPLAY_HOW_TO_PLAY","N");
			startActivity(intent);
			finish();
			Log.d(TAG,"Back From GameOverActivity");

			break;
		case R.id.imageButton_exit_but1:
			Toast.makeText(LastPageActivity.this, "Thank you ! Please try again :)", Toast.LENGTH_SHORT).show();
			Log.d(TAG,"Finish");
			// finishAffinity finishes this activity and every activity below it in the task that
			// shares its affinity.
			finishAffinity();
			break;
		}

	}
}
