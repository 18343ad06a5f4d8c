/*
 * Counts launches and stamps the first-launch time in the private "apprater" preferences, then
 * builds the rating dialog by hand from app_rate_layout once both thresholds are met. All state
 * lives in static fields, so app_launched must run before showRateDialog, because it fills in
 * APP_TITLE and APP_PNAME, which the dialog text and the store link read. Either "No thanks" or a
 * successful store launch writes the "dontshowagain" flag, and app_launched checks that flag
 * before anything else.
 */
package com.jalnodor.brainwargame;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a "rate this app" dialog once the app has been launched at least LAUNCHES_UNTIL_PROMPT
 * times and DAYS_UNTIL_PROMPT days have passed since the first launch. It stops for good after the
 * user opens the store with "Rate it" or taps "No thanks".
 */
public class AppRater 
{
	public static final String TAG = "B=B AppRater";

	private static Button button_rate_it;
	private static Button button_remind_later;
	private static Button button_no_thanks;
	private static TextView textView_rate_me_title;
	private static TextView textView_rate_me_message1;
	private static Dialog mDialog;
	private static String APP_TITLE;
	private static String APP_PNAME;
	
	private static Context mContext;
	
	/**
	 * Three days is 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms. The product is computed in int
	 * arithmetic, which holds up to 24 days (2,073,600,000) and passes Integer.MAX_VALUE at 25.
	 */
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 3;
	
	public static void app_launched(Context context) 
	{
		Log.d(TAG,"app_launched");
		mContext = context;
		APP_TITLE = mContext.getResources().getString(R.string.app_name);
		APP_PNAME = mContext.getApplicationContext().getPackageName();
	    SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
	    // Once the flag is set the method returns before touching the counter, so nothing more is
	    // written.
	    if (prefs.getBoolean("dontshowagain", false)) { return ; }
	     
	    SharedPreferences.Editor editor = prefs.edit();
	     
	    // Increment launch counter
	    long launch_count = prefs.getLong("launch_count", 0) + 1;
	    // The incremented count is only staged here; the commit at the end saves it, after any
	    // dialog has been shown.
	    editor.putLong("launch_count", launch_count);
	 
	    // Get date of first launch
	    Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
	    // Zero means the key was never written, so on a fresh install this launch is counted as 1
	    // and its time becomes the first-launch time.
	    if (date_firstLaunch == 0) 
	    {
	        date_firstLaunch = System.currentTimeMillis();
	        editor.putLong("date_firstlaunch", date_firstLaunch);
	    }
	 
	    // Wait at least n launches and n days before opening
	    if (launch_count >= LAUNCHES_UNTIL_PROMPT) 
	    {
	        // Example: with the first launch at time T, a third launch at T + 2 days passes the
	        // count test but not this one. Every launch from T + 3 days on shows the dialog, since
	        // "Remind later" writes nothing.
	        if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) 
	        {
	            showRateDialog(mContext);
	        }
	    }
	     
	    editor.commit();
	}   
	 
	/**
	 * The parameter shadows the static mContext, so the listeners below use the context passed in
	 * here.
	 */
	public static void showRateDialog(final Context mContext) 
	{
		mDialog = new Dialog(mContext);
		
	    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.app_rate_layout, null);
		
		button_no_thanks = (Button) ll.findViewById(R.id.button_no_thanks);
	    button_rate_it = (Button) ll.findViewById(R.id.button_rate_it);
	    button_remind_later = (Button) ll.findViewById(R.id.button_remind_later);
		textView_rate_me_message1 = (TextView) ll.findViewById(R.id.textView_rate_me_message1);
		
		textView_rate_me_title = (TextView) ll.findViewById(R.id.textView_rate_me_title);
		textView_rate_me_title.setText("Rate " + APP_TITLE);
		
	    button_no_thanks.setOnClickListener(new View.OnClickListener() 
	    {
	        @Override
	        public void onClick(View v) 
	        {
	            SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
	            SharedPreferences.Editor editor = prefs.edit();
	            editor.putBoolean("dontshowagain", true);
	            editor.commit();
	            mDialog.dismiss();
	        }
	    });
	     
	    button_rate_it.setOnClickListener(new View.OnClickListener() 
	    {
	        @Override
	        public void onClick(View v) 
	        {
	            // The flag is written only after startActivity returns, so if no activity can
	            // handle the market: URI the exception skips it and the prompt comes back on a
	            // later launch. The dialog is dismissed either way.
	            try 
	            {
	            	mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
	            	mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().putBoolean("dontshowagain", true).commit();
	            }
	            catch (Exception e) 
	            {
	            	Log.d(TAG,"Exception="+e.getMessage());
	            	e.printStackTrace();
	            }
	            mDialog.dismiss();
	        }
	    });
	    
	    button_remind_later.setOnClickListener(new View.OnClickListener() 
	    {
	        @Override
	        public void onClick(View v) 
	        {
	        	mDialog.dismiss();
	        }
	    });
	    
	    textView_rate_me_message1.setText("If you enjoy using " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!");
	    
	    mDialog.setContentView(ll);
	    mDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_style);
	    mDialog.show();
	}
}
