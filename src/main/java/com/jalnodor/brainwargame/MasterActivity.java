/*
 * Base activity for the game's screens that adds TV remote focus feedback and touch feedback for
 * image buttons. On resume on a TV device it walks the content view's leaf views and makes each
 * visible, clickable one focusable, with this activity as its focus listener; on pause it removes
 * the listener again. Focus dims and shrinks a view and plays a wobble on images. Touch darkens an
 * ImageView until the finger lifts, and subclasses get this by registering the activity as touch
 * listener.
 */
package com.jalnodor.brainwargame;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class MasterActivity extends Activity implements View.OnFocusChangeListener, View.OnTouchListener 
{
	String TAG = "B=B"+getClass();
	
	/**
	 * sin(6πt)·e^(−2t) makes three full oscillations and is 0 at both t = 0 and t = 1, so an
	 * animated property swings around its starting value and ends back there. Near t = 1/12 it
	 * peaks at about e^(−1/6) ≈ 0.85, so xBy(-100) moves the view about 85 px left at that moment.
	 */
	TimeInterpolator mDecayingSineWave = new TimeInterpolator()
	{
		@Override
		public float getInterpolation(float input) 
		{
			return (float) (Math.sin(3 * input * 2 * Math.PI) * Math.exp(-input * 2));
		}
	};

	
	@Override
	protected void onResume() 
	{
		super.onResume();
		if(Utils.isTV(this.getApplicationContext()))
		{
			Log.d(TAG,"setContentViewFocusListener ADD");
			setContentViewFocusListener(true);
		}
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		if(Utils.isTV(this.getApplicationContext()))
		{
			Log.d(TAG,"setContentViewFocusListener REMOVE");
			setContentViewFocusListener(false);
		}
	}
	
	private boolean isViewUserInteractive(View view)
	{
		boolean isInteractive = false;
		if(view==null)
		{
			return isInteractive;
		}
	
		if(view.getVisibility()==View.GONE || view.getVisibility()==View.INVISIBLE || !view.isClickable())
		{
			return isInteractive;
		}
		isInteractive = true;
		return(isInteractive);
	}
	
	public static String getViewName(View view)
	{
		String viewName = "";
		try
		{
			// A view with no id, or an id not found in the resources, makes getResourceName throw
			// NotFoundException, and the empty name is returned instead.
			viewName = view.getResources().getResourceName(view.getId());
		}
		catch (Resources.NotFoundException e) 
		{
			e.printStackTrace();
		}
		return viewName;
	}

	/**
	 * Adds or removes the focus listener on every visible, clickable view of the content view
	 */
	public void setContentViewFocusListener(boolean isEnabled)
	{
		Log.d(TAG,"addContentViewFocusListener.START");
		
		ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
		// The first child of android.R.id.content is the root of the layout passed to
		// setContentView.
		ViewGroup rootViewGroup = (ViewGroup) viewGroup.getChildAt(0);
		Log.d(TAG,"addContentViewFocusListener rootViewGroup="+rootViewGroup);
		
		// getAllChildren returns only leaf views, so a clickable ViewGroup never gets the
		// listener; only the leaves under it are checked.
		List<View> allChilds = getAllChildren(rootViewGroup);
		for (View view : allChilds)
		{
			if(isViewUserInteractive(view))
			{
				if(isEnabled)
				{
					view.setFocusable(true);
					view.setOnFocusChangeListener(this);
					Log.d(TAG,"setContentViewFocusListener add Name="+getViewName(view));
				}
				else
				{
					// Disabling clears the listener but leaves focusable set to true.
					view.setOnFocusChangeListener(null);
				}
			}
		}
		Log.d(TAG,"addContentViewFocusListener.END");
	}
	
	private List<View> getAllChildren(View v) 
	{
	    if (!(v instanceof ViewGroup)) 
	    {
	        ArrayList<View> viewArrayList = new ArrayList<View>();
	        viewArrayList.add(v);
	        return viewArrayList;
	    }
	    else
	    {
	        ArrayList<View> result = new ArrayList<View>();

	        ViewGroup viewGroup = (ViewGroup) v;
	        for (int i = 0; i < viewGroup.getChildCount(); i++) 
	        {
	            View child = viewGroup.getChildAt(i);
				result.addAll(getAllChildren(child));
	        }
	        return result;
	    }
	}
	
	private void animate(View view)
	{
		view.animate()
		.xBy(-100)
		.scaleX(0.9f)
		.withLayer()
		.scaleY(0.9f)
		.withLayer()
		.setInterpolator(mDecayingSineWave)
		.setDuration(500)
		.start();
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) 
	{
		Log.d(TAG,"onFocusChange.START");
		if(view!=null)
		{
			Log.d(TAG,"onFocusChange hasFocus="+hasFocus);
			if(hasFocus)
			{
				Log.d(TAG,"FOCUS TRUE");
				view.setAlpha(0.5f);
				view.animate().scaleX(0.9f).withLayer();
				view.animate().scaleY(0.9f).withLayer();
				if(view instanceof ImageView)
				{
					animate(view);
				}
			}
			else
			{
				Log.d(TAG,"FOCUS FALSE");
				view.setAlpha(1.0f);
				view.animate().scaleX(1.0f).withLayer();
				view.animate().scaleY(1.0f).withLayer();
			}
			Log.d(TAG,"onFocusChange.ENDS");
		}
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) 
	{
		Log.d(TAG,"onTouch.START");
		ImageView imageView = null;
		try
		{
			// For a view that is not an ImageView, the cast throws ClassCastException, which is
			// caught and leaves imageView null, so the event falls through to the final return
			// true.
			imageView = (ImageView) view;
		}
		catch (Exception e) 
		{
			Log.d(TAG,"Exception e="+e.getMessage());
			e.printStackTrace();
		}
		
		Log.d(TAG,"imageView"+imageView);
		if(imageView!=null)
		{
			int actionCode = event.getAction();
			Log.d(TAG,"onTouch action="+actionCode);
			switch (actionCode)
			{
				case MotionEvent.ACTION_DOWN:
					Log.d(TAG,"ACTION_DOWN");
					// Multiplying by gray darkens the image while pressed, and ACTION_UP or
					// ACTION_CANCEL clears the filter.
					imageView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
					break;
	
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					Log.d(TAG,"ACTION_UP");
					imageView.setColorFilter(null);
					break;
			}
			
			//Return false so that ImageView can also handle this event onTouch to show the normalColor
			return false;
		}
		Log.d(TAG,"onTouch.ENDS");
	
		//Consume the event when the view is not an ImageView
		return true;
	}
}
