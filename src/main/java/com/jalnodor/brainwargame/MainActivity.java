/*
 * Runs a memory game where a level of 2 to 9 cards shows its pictures briefly, hides them behind a
 * question image, and asks the player to tap the cards in ascending face-value order.
 * renderLevelUI picks the level's views and pictures, shuffles face values onto them and starts
 * the reveal animation. onAnimationEnd covers every card, starts the timer and enables taps.
 * onClick checks each tap against the expected face value. A cleared level is rated by its time
 * and advances if the next level is unlocked, while three wrong taps end the game; all sounds come
 * from one SoundPool created in onCreate and released in onDestroy.
 */
package com.jalnodor.brainwargame;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * Holds all per-level state as fields. renderLevelUI resets most of it but not mWrongMoves, so
 * strikes accumulate across every level played in one instance.
 */
public class MainActivity extends MasterActivity implements  Animation.AnimationListener, View.OnClickListener 
{	
	public static final String TAG = "B=B MainActivity  ";
	
	/**
	 * Current level, equal to the number of cards, kept between mMinLevel and mMaxLevel. Being
	 * static, it is shared by every instance of this activity.
	 */
	public static int mNoOfPuzzleImages = 2 ;   // default 2 value
	
	/**
	 * SoundPool sample ids of the spoken insults, filled by loadSoundPool; makeRandomInsult picks
	 * one of them at random.
	 */
	int [] mInsults;
	
	ImageButton image_button_home ;
	
	/**
	 * Card views of the current level, with length equal to mNoOfPuzzleImages; index i pairs with
	 * index i of mPuzzleArray.
	 */
	ImageView[] mPuzzleImageButtons;
	
	private SoundPool mSoundPool;	
	
	final int mMinLevel = 2 ; 
	
	final int mMaxLevel = 9 ;
	
	Chronometer mChronometer = null ;
	
	/**
	 * Correct taps in the current level; the level is clear when this reaches mNoOfPuzzleImages.
	 */
	int mNoOfPuzzleImages_success = 0 ;
	
	/**
	 * Maps each face value 0..n-1 to the drawable shown when that card is revealed; renderLevelUI
	 * rebuilds it for every level.
	 */
	HashMap<Integer, Integer> mImagesResIdFaceValueMap = null;
	
	/**
	 * Shuffled face values 0..n-1, where entry i is the face value placed on card i.
	 */
	ArrayList<Integer> mPuzzleArray = null ;
	
	Animation mAnimationFadeIn   = null ;
	Animation mAnimationFadeOut  = null ;
	Animation mAnimationToMiddle = null ;
	Animation mAnimationFromMiddle = null ;
	
	
	/**
	 * Face value that the next correct tap must carry. It starts at 0 each level and rises by one
	 * per correct tap.
	 */
	int mClickIndexFaceValue = 0 ;
	int mWrongMoves = 0 ;
	/**
	 * Wrong taps allowed before game over; this also sizes mStrikeImageViews.
	 */
	final int mMaxStrikesAllowed = 3 ;
	
	ImageView[] mStrikeImageViews = new ImageView[mMaxStrikesAllowed];
	
	
	/**
	 * Becomes true when the first sample finishes loading. playSound does nothing while this is
	 * false, so sounds requested earlier, such as the applause of the first renderLevelUI, may be
	 * skipped.
	 */
	boolean isSoundLoaded = false;
	
	int mSoundIdWrongCard = 0 ;
	int mSoundIdRightCard = 0 ;
	int mSoundApplause = 0 ;
	
	/**
	 * Creates a pool of up to 10 simultaneous streams on the music stream and queues every sample.
	 * load returns ids at once, while loading completes later and is reported through the
	 * listener.
	 */
	public void loadSoundPool()
	{
		mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                isSoundLoaded = true;
            }

        });
        // Load sound files into the SoundPool
        mSoundIdRightCard = mSoundPool.load(this, R.raw.notify, 1);
        
        mSoundIdWrongCard = mSoundPool.load(this, R.raw.wrong, 1);
        
        mSoundApplause = mSoundPool.load(this, R.raw.applause, 1);
        
        // insult sounds
        mInsults = new int[8];
        mInsults[0] = mSoundPool.load(this, R.raw.are_you_a_baby, 1); 
        mInsults[1] = mSoundPool.load(this, R.raw.are_you_crazy, 1); 
        mInsults[2] = mSoundPool.load(this, R.raw.are_you_nuts, 1); 
        mInsults[3] = mSoundPool.load(this, R.raw.a_retard_at_work, 1); 
        mInsults[4] = mSoundPool.load(this, R.raw.crazy_player_alert, 1); 
        mInsults[5] = mSoundPool.load(this, R.raw.slow_down_einstein, 1); 
        mInsults[6] = mSoundPool.load(this, R.raw.you_are_brain_dead, 1); 
        mInsults[7] = mSoundPool.load(this, R.raw.you_are_stupid_or_something, 1); 
    }
	
	/**
	 * Plays at a volume that follows the device music stream; for example, a current volume of 9
	 * out of a maximum of 15 gives 0.6 on both channels. Each sound plays once, at normal rate,
	 * with priority 1.
	 */
	public void playSound(int soundId) 
	{
		AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		
		float actualVolume = (float) audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		float maxVolume = (float) audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = actualVolume / maxVolume;
		
		if (isSoundLoaded) { 
			mSoundPool.play(soundId, volume, volume, 1 /*priority*/, 0 /*loop*/,1f/*rate*/);
			Log.e("Test", "Played sound");
		}
	}
	
 
	/**
	 * Reload current level
	 * @param v
	 */
	public void onReloadButton( View v )
	{
		 // Rebuilds the current level with a fresh shuffle; mWrongMoves and the drawn strikes stay
		 // as they are.
		 renderLevelUI(mNoOfPuzzleImages);
	}

	
	public void onNextButton( View v )
	{	
		// Level 9 is the highest, so tapping next there only shows a toast.
		if( mNoOfPuzzleImages == mMaxLevel )
		{				 
			Toast.makeText(this, "This is the last Level !", Toast.LENGTH_SHORT).show();
		}
		else
		{		
			// Clears animations on the current cards before the count changes, because
			// clearAnimations walks mPuzzleImageButtons up to mNoOfPuzzleImages.
			clearAnimations();
			mNoOfPuzzleImages++ ;
			renderLevelUI(mNoOfPuzzleImages);
		}
	}	

	
	public void onPreviousButton( View v )
	{
		
		if( mNoOfPuzzleImages == mMinLevel )
		{	  
			Toast.makeText(this, "This is the first Level !", Toast.LENGTH_SHORT).show();
		}
		else
		{
			clearAnimations();		
			mNoOfPuzzleImages-- ;
			renderLevelUI(mNoOfPuzzleImages);			
		}
	}
	
	/**
	 * Change main layout background of activity_main.xml 
	 */
	public void setMainLayoutBackground( int id )
	{
		// Replaces the background of the root layout_main with the drawable resource id passed in.
		LinearLayout lrMainLayout = (LinearLayout)findViewById(R.id.layout_main);
		Drawable drawableBackground = getResources().getDrawable(id);
		lrMainLayout.setBackgroundDrawable(drawableBackground);		
	}
	
	

	public void showGameOverScreen()
	{
		Log.d(TAG, "showGameOverScreen()");
		// Finishes this screen before opening the end page. CLEAR_TOP closes any activities above
		// an existing LastPageActivity in the task.
		finish();
		Intent intent = new Intent();
		intent.setClass(this, LastPageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	public void makeRandomInsult()
	{
		Random random = new Random();
		// nextInt(8) yields an index from 0 to 7, one for each loaded insult.
		int n = random.nextInt(mInsults.length);

		try 
		{
			playSound( mInsults[ n ] );
		} 
		catch (Exception e) 
		{
			Log.d(TAG, "Exception e=" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	
	public void renderStrikeButtons()
	{
		// Marks the first min(mWrongMoves, 3) strike views; for example, after 2 wrong taps views
		// 0 and 1 show the strike image. This method never turns a strike back off.
		for( int i = 0 ; i < mWrongMoves && (i < mMaxStrikesAllowed ) ; i++ ) 
		{
			mStrikeImageViews[i].setImageResource(R.drawable.strike);
		}
	}
	
	

	public void renderLevelUI( int noOfPuzzleImages)
	{
		Log.v("renderLevelUI", "noOfPuzzleImages="+noOfPuzzleImages);
		
		playSound(mSoundApplause);
		
		mNoOfPuzzleImages = noOfPuzzleImages;
		
		// Resets per-level state before anything reads it: a new card array, expected face value
		// 0, zero correct taps and an empty picture map.
		mPuzzleImageButtons = new ImageView[mNoOfPuzzleImages] ;
		
		mClickIndexFaceValue = 0 ;
		mNoOfPuzzleImages_success = 0 ;
		mImagesResIdFaceValueMap = new HashMap<Integer, Integer>();
		
		// Shuffles face values using the updated count. This must run before
		// assignRandomPuzzleImages reads mPuzzleArray.
		populatePuzzleArray();
		
		// Each level uses a fixed subset of the nine grid views, and face value k shows the
		// picture named after the k-th chosen view. For level 3 the views are 1, 6 and 8, so face
		// values 0, 1 and 2 show img_1, img_6 and img_8. No branch fills the views for a count
		// outside 2 to 9.
		if( mNoOfPuzzleImages == 2 )
		{	   
			mPuzzleImageButtons[0] = ((ImageView) findViewById(R.id.image_view_1));
			mPuzzleImageButtons[1] = ((ImageView) findViewById(R.id.image_view_7));
			
			mImagesResIdFaceValueMap.put(new Integer(0), R.drawable.img_1);
			mImagesResIdFaceValueMap.put(new Integer(1), R.drawable.img_7);			
		}
		else if( mNoOfPuzzleImages == 3 )
		{
			
			mPuzzleImageButtons[0] = ((ImageView) findViewById(R.id.image_view_1));
			mPuzzleImageButtons[1] = ((ImageView) findViewById(R.id.image_view_6));
			mPuzzleImageButtons[2] = ((ImageView) findViewById(R.id.image_view_8));
			
			
			mImagesResIdFaceValueMap.put(new Integer(0), R.drawable.img_1);
			mImagesResIdFaceValueMap.put(new Integer(1), R.drawable.img_6);	
			mImagesResIdFaceValueMap.put(new Integer(2), R.drawable.img_8);		
		}
		else if( mNoOfPuzzleImages == 4 )
		{
			mPuzzleImageButtons[0] = ((ImageView) findViewById(R.id.image_view_0));
			mPuzzleImageButtons[1] = ((ImageView) findViewById(R.id.image_view_2));
			mPuzzleImageButtons[2] = ((ImageView) findViewById(R.id.image_view_6));
			mPuzzleImageButtons[3] = ((ImageView) findViewById(R.id.image_view_8));
			
			mImagesResIdFaceValueMap.put(new Integer(0), R.drawable.img_0);
			mImagesResIdFaceValueMap.put(new Integer(1), R.drawable.img_2);
			mImagesResIdFaceValueMap.put(new Integer(2), R.drawable.img_6);
			mImagesResIdFaceValueMap.put(new Integer(3), R.drawable.img_8);
		}
		else if( mNoOfPuzzleImages == 5 )
		{
			mPuzzleImageButtons[0] = ((ImageView) findViewById(R.id.image_view_0));
			mPuzzleImageButtons[1] = ((ImageView) findViewById(R.id.image_view_2));
			mPuzzleImageButtons[2] = ((ImageView) findViewById(R.id.image_view_4));
			mPuzzleImageButtons[3] = ((ImageView) findViewById(R.id.image_view_6));
			mPuzzleImageButtons[4] = ((ImageView) findViewById(R.id.image_view_8));
			
			mImagesResIdFaceValueMap.put(new Integer(0), R.drawable.img_0);
			mImagesResIdFaceValueMap.put(new Integer(1), R.drawable.img_2);
			mImagesResIdFaceValueMap.put(new Integer(2), R.drawable.img_4);
			mImagesResIdFaceValueMap.put(new Integer(3), R.drawable.img_6);
			mImagesResIdFaceValueMap.put(new Integer(4), R.drawable.img_8);		
		}
		else if( mNoOfPuzzleImages == 6 )
		{
			mPuzzleImageButtons[0] = ((ImageView) findViewById(R.id.image_view_0));
			mPuzzleImageButtons[1] = ((ImageView) findViewById(R.id.image_view_2));
			mPuzzleImageButtons[2] = ((ImageView) findViewById(R.id.image_view_3));
			mPuzzleImageButtons[3] = ((ImageView) findViewById(R.id.image_view_5));
			mPuzzleImageButtons[4] = ((ImageView) findViewById(R.id.image_view_6));
			mPuzzleImageButtons[5] = ((ImageView) findViewById(R.id.image_view_8));
			
			mImagesResIdFaceValueMap.put(new Integer(0), R.drawable.img_0);
			mImagesResIdFaceValueMap.put(new Integer(1), R.drawable.img_2);
			mImagesResIdFaceValueMap.put(new Integer(2), R.drawable.img_3);
			mImagesResIdFaceValueMap.put(new Integer(3), R.drawable.img_5);
			mImagesResIdFaceValueMap.put(new Integer(4), R.drawable.img_6);
			mImagesResIdFaceValueMap.put(new Integer(5), R.drawable.img_8);
		}
		else if( mNoOfPuzzleImages == 7 )
		{
			mPuzzleImageButtons[0] = ((ImageView) findViewById(R.id.image_view_0));
			mPuzzleImageButtons[1] = ((ImageView) findViewById(R.id.image_view_2));
			mPuzzleImageButtons[2] = ((ImageView) findViewById(R.id.image_view_3));
			mPuzzleImageButtons[3] = ((ImageView) findViewById(R.id.image_view_4));
			mPuzzleImageButtons[4] = ((ImageView) findViewById(R.id.image_view_5));
			mPuzzleImageButtons[5] = ((ImageView) findViewById(R.id.image_view_6));
			mPuzzleImageButtons[6] = ((ImageView) findViewById(R.id.image_view_8));
			
			mImagesResIdFaceValueMap.put(new Integer(0), R.drawable.img_0);
			mImagesResIdFaceValueMap.put(new Integer(1), R.drawable.img_2);
			mImagesResIdFaceValueMap.put(new Integer(2), R.drawable.img_3);
			mImagesResIdFaceValueMap.put(new Integer(3), R.drawable.img_4);
			mImagesResIdFaceValueMap.put(new Integer(4), R.drawable.img_5);
			mImagesResIdFaceValueMap.put(new Integer(5), R.drawable.img_6);
			mImagesResIdFaceValueMap.put(new Integer(6), R.drawable.img_8);
		}
		else if( mNoOfPuzzleImages == 8 )
		{
			mPuzzleImageButtons[0] = ((ImageView) findViewById(R.id.image_view_0));
			mPuzzleImageButtons[1] = ((ImageView) findViewById(R.id.image_view_1));
			mPuzzleImageButtons[2] = ((ImageView) findViewById(R.id.image_view_2));
			mPuzzleImageButtons[3] = ((ImageView) findViewById(R.id.image_view_3));
			mPuzzleImageButtons[4] = ((ImageView) findViewById(R.id.image_view_5));
			mPuzzleImageButtons[5] = ((ImageView) findViewById(R.id.image_view_6));
			mPuzzleImageButtons[6] = ((ImageView) findViewById(R.id.image_view_7));
			mPuzzleImageButtons[7] = ((ImageView) findViewById(R.id.image_view_8));
			
			mImagesResIdFaceValueMap.put(new Integer(0), R.drawable.img_0);
			mImagesResIdFaceValueMap.put(new Integer(1), R.drawable.img_1);
			mImagesResIdFaceValueMap.put(new Integer(2), R.drawable.img_2);
			mImagesResIdFaceValueMap.put(new Integer(3), R.drawable.img_3);
			mImagesResIdFaceValueMap.put(new Integer(4), R.drawable.img_5);
			mImagesResIdFaceValueMap.put(new Integer(5), R.drawable.img_6);
			mImagesResIdFaceValueMap.put(new Integer(6), R.drawable.img_7);
			mImagesResIdFaceValueMap.put(new Integer(7), R.drawable.img_8);
		}
		else if( mNoOfPuzzleImages == 9 )
		{
			mPuzzleImageButtons[0] = ((ImageView) findViewById(R.id.image_view_0));
			mPuzzleImageButtons[1] = ((ImageView) findViewById(R.id.image_view_1));
			mPuzzleImageButtons[2] = ((ImageView) findViewById(R.id.image_view_2));
			mPuzzleImageButtons[3] = ((ImageView) findViewById(R.id.image_view_3));
			mPuzzleImageButtons[4] = ((ImageView) findViewById(R.id.image_view_4));
			mPuzzleImageButtons[5] = ((ImageView) findViewById(R.id.image_view_5));
			mPuzzleImageButtons[6] = ((ImageView) findViewById(R.id.image_view_6));
			mPuzzleImageButtons[7] = ((ImageView) findViewById(R.id.image_view_7));
			mPuzzleImageButtons[8] = ((ImageView) findViewById(R.id.image_view_8));
			
			mImagesResIdFaceValueMap.put(new Integer(0), R.drawable.img_0);
			mImagesResIdFaceValueMap.put(new Integer(1), R.drawable.img_1);
			mImagesResIdFaceValueMap.put(new Integer(2), R.drawable.img_2);
			mImagesResIdFaceValueMap.put(new Integer(3), R.drawable.img_3);
			mImagesResIdFaceValueMap.put(new Integer(4), R.drawable.img_4);
			mImagesResIdFaceValueMap.put(new Integer(5), R.drawable.img_5);
			mImagesResIdFaceValueMap.put(new Integer(6), R.drawable.img_6);
			mImagesResIdFaceValueMap.put(new Integer(7), R.drawable.img_7);
			mImagesResIdFaceValueMap.put(new Integer(8), R.drawable.img_8);
			
		}
		
		// Cards left unrevealed by reload, next or previous take no taps during the new preview.
		registerOnClickListenerOnImageButtons(false);
		
		// Randomize all the puzzle title images  		
		assignRandomPuzzleImages();
		
		// Starts the reveal animation on every card. The listener set in onCreate then calls
		// onAnimationEnd, which hides the pictures and enables taps.
		fadeoutImages();
		
	}
	
	
	public void calculateAndSaveRating()
	{
		// Measures time from the base that restartChronometer set in onAnimationEnd, so only the
		// tapping phase counts.
		long elapsedMillis = SystemClock.elapsedRealtime() - mChronometer.getBase();

		int starCount = 0;

		// Each full second past 3 costs one star: 2500 ms gives 5 stars, 4500 ms gives 3, and 7000
		// ms or more gives 0.
		if (elapsedMillis < (3000) ) {// less than 3 seconds
			starCount = 5;
		} else if (elapsedMillis < (4 * 1000)) {// less than 4 seconds
			starCount = 4;
		} else if (elapsedMillis <  (5 * 1000) ) {// less than 5 seconds
			starCount = 3;
		}
		else if (elapsedMillis < (6 * 1000) ) {// less than 6 seconds
			starCount = 2;
		}
		else if (elapsedMillis < (7 * 1000) ) {// less than 7 seconds
			starCount = 1;
		} 
		else { // 7 seconds or more
			starCount = 0;
		}
		
		// Stores the star count for this level number through Utils.
		Utils.saveLevelRating( this, mNoOfPuzzleImages, starCount );
		Log.d("TAG", "calculateAndSaveRating=" + starCount);
	}
	
	/**
	 * Check whether all the images have been clicked,
	 * if yes then move to next level
	 */
	public void moveToNextLevelIfEligible()
	{			 
		// True only after every card was tapped in order, since each correct tap adds exactly one.
		if( mNoOfPuzzleImages_success == mNoOfPuzzleImages )
		{					
			Log.d(TAG, "Level Clear");
			
			calculateAndSaveRating();
			
			// Finishing level 9 plays applause twice and returns to the dashboard instead of
			// advancing.
			if( mNoOfPuzzleImages == mMaxLevel ) 
			{
				Toast.makeText(this, "Game Finished , Great job ", Toast.LENGTH_SHORT).show();
				playSound(mSoundApplause);
				playSound(mSoundApplause);
				goHomeScreen(); // go to dashboard
				
			}
			else
			{
				int nextLevel = mNoOfPuzzleImages + 1 ;
				
				// Utils decides whether the next level is open; if it is locked, the player goes
				// to the dashboard instead.
				if( Utils.isLevelLocked(this, nextLevel ))
				{
					Toast.makeText(this, "Not enough stars for next level.", Toast.LENGTH_SHORT).show();
					goHomeScreen(); // go to dashboard
				}
				else // go to Next Level
				{
					clearAnimations();
					mNoOfPuzzleImages++ ;
					renderLevelUI(mNoOfPuzzleImages);
				}
				
			}			
		}	
	}
	
	@Override
	public void onClick(View v) 
	{		
		Log.v("onClick", "START" );
		
		int clickWidgetId = v.getId();
	
		if( clickWidgetId == R.id.image_button_home )
		{
			goHomeScreen();
			return;
		}
		else
		{		
			// Looks up the tapped view by its id; its tag holds the ButtonModel set in
			// assignRandomPuzzleImages.
			ImageView imgView = (ImageView)findViewById(clickWidgetId);
		
			int clickedFaceValue = ((ButtonModel)imgView.getTag()).getFaceValue() ;
		
			Log.v("onClick", "clickedFaceValue="+clickedFaceValue);
		
			// A correct tap is one whose card carries the next expected face value. With the level
			// 3 shuffle [2,0,1], card 1 must be tapped first, then card 2, then card 0.
			if( mClickIndexFaceValue == clickedFaceValue )
			{	 
				mNoOfPuzzleImages_success++ ;
				
			 
				// Shows the card's picture again, replacing the question image set in
				// onAnimationEnd.
				imgView.setImageResource( mImagesResIdFaceValueMap.get(clickedFaceValue) );
			
				mClickIndexFaceValue++ ;
				
				playSound(mSoundIdRightCard);
			
			
				// Removes the listener so that a revealed card cannot be counted twice.
				imgView.setOnClickListener(null); // No need to register again 
			
				moveToNextLevelIfEligible();				
			}
			else
			{		
				// On a wrong tap the card stays hidden and keeps its listener, and the expected
				// face value does not change.
				mWrongMoves++; 
				
				renderStrikeButtons();
							
				
				try 
				{
					playSound(mSoundIdWrongCard);
					
					// Holds the calling thread for 500 ms so that the insult starts after the
					// error tone.
					Thread.sleep(500);
					
					makeRandomInsult();
				} 
				catch (Exception e) 
				{
					Log.d(TAG, "Exception e=" + e.getMessage());
					e.printStackTrace();
				} 
							
							
				// out of strikes
				
				if( mWrongMoves >= mMaxStrikesAllowed )
				{		
					// The third wrong tap ends the game; taps from earlier levels in this instance
					// count toward the three.
					showGameOverScreen(); 
				}
				
			} 
		}
		
		Log.v("onClick", "END" );
	}


	@Override
	public void onAnimationStart(Animation animation) 
	{
		Log.v("onAnimationStart", "START" );		
		Log.v("onAnimationStart", "END" );
	}
	
	/**
	 * from_middle keeps its end state because of setFillAfter, so cards stay transformed until
	 * this clears them.
	 */
	public void clearAnimations()
	{
		for( int i = 0;i < mNoOfPuzzleImages; i++ )
		{
			mPuzzleImageButtons[i].clearAnimation() ;
		}		
	}

	@Override
	public void onAnimationEnd(Animation animation) 
	{  
		Log.v("onAnimationEnd", "START" );
		
		// Covers every card with q1, flips the cards back in with to_middle, starts the timer and
		// only then enables taps, so taps stay off during the preview.
		for( int i = 0; i < mNoOfPuzzleImages; i++ )
		{
			mPuzzleImageButtons[i].setImageResource( R.drawable.q1 );
		}
	 
		fadeinQuestions();
		
		restartChronometer();
		
		registerOnClickListenerOnImageButtons(true);
		 
		Log.v("onAnimationEnd", "END" );
	}


	@Override
	public void onAnimationRepeat(Animation animation) 
	{
		Log.v("onAnimationRepeat", "START" );
		Log.v("onAnimationRepeat", "END" );
	}
	
	/**
	 * Populate the shuffled array of face values for the level
	 */
	private void  populatePuzzleArray()
	{
		Log.v("populatePuzzleArray", "START" );
		
		
		// Builds a new list each level in which each value 0..n-1 appears once; for example,
		// [0,1,2] may shuffle to [2,0,1] for level 3.
		mPuzzleArray = new ArrayList<Integer>();
		
		// fill empty array
		for( int i = 0; i < mNoOfPuzzleImages; i++ )
		{
			mPuzzleArray.add(new Integer(i) );
		}		
		Collections.shuffle(mPuzzleArray);
				
		Log.v("populatePuzzleArray", "mPuzzleArray="+mPuzzleArray );		
		Log.v("populatePuzzleArray", "END" );
	}

	/**
	 * Makes the three strike views invisible. renderStrikeButtons only changes their image, not
	 * their visibility.
	 */
	private void  hideAllStrikes()
	{
		( (ImageView)findViewById(R.id.image_view_strike1) ).setVisibility(View.INVISIBLE);
		( (ImageView)findViewById(R.id.image_view_strike2) ).setVisibility(View.INVISIBLE);
		( (ImageView)findViewById(R.id.image_view_strike3) ).setVisibility(View.INVISIBLE);
	}

	private void  hideAllNavigationImages()
	{
		( (ImageButton)findViewById(R.id.image_button_prev) ).setVisibility(View.INVISIBLE);
		( (ImageButton)findViewById(R.id.image_button_reload) ).setVisibility(View.INVISIBLE);
		( (ImageButton)findViewById(R.id.image_button_next) ).setVisibility(View.INVISIBLE);
	}
	
	private void  hideHeader()
	{
		( (LinearLayout)findViewById(R.id.layout_header) ).setVisibility(View.INVISIBLE);
	}

	
	private void  hideFooter()
	{
		( (LinearLayout)findViewById(R.id.layout_footer) ).setVisibility(View.INVISIBLE);
	}

	
	/**
	 * Hides all nine grid views, so that cards a previous level used but this level does not
	 * disappear.
	 */
	private void  hideAllPuzzleImages()
	{
		Log.v("hideAllPuzzleImages", "START");
		
		 ((ImageView) findViewById(R.id.image_view_0)).setVisibility(View.INVISIBLE);
		 ((ImageView) findViewById(R.id.image_view_1)).setVisibility(View.INVISIBLE);
		 ((ImageView) findViewById(R.id.image_view_2)).setVisibility(View.INVISIBLE);
		 ((ImageView) findViewById(R.id.image_view_3)).setVisibility(View.INVISIBLE);
		 ((ImageView) findViewById(R.id.image_view_4)).setVisibility(View.INVISIBLE);
		 ((ImageView) findViewById(R.id.image_view_5)).setVisibility(View.INVISIBLE);
		 ((ImageView) findViewById(R.id.image_view_6)).setVisibility(View.INVISIBLE);
		 ((ImageView) findViewById(R.id.image_view_7)).setVisibility(View.INVISIBLE);
		 ((ImageView) findViewById(R.id.image_view_8)).setVisibility(View.INVISIBLE);
		
		Log.v("hideAllPuzzleImages", "END" );
	}

	
	
	
	/**
	 * Puzzle images are on 9 button, with only noOfPuzzleImages visible .
	 * 
	 */
	private void assignRandomPuzzleImages()
	{		
		Log.v(TAG, "assignRandomPuzzleImages-START" );
		
		// Runs before the loop, which makes only this level's cards visible again.
		hideAllPuzzleImages();	
				
		for( int i = 0; i < mNoOfPuzzleImages; i++ )
		{    
			// Card i shows the picture of face value mPuzzleArray[i]. The tag records the index
			// and face value that onClick compares.
			int  faceValue = mPuzzleArray.get(i); 
			
			Integer  resId = mImagesResIdFaceValueMap.get(faceValue);			
			
			mPuzzleImageButtons[i].setImageResource( resId ); 			
			mPuzzleImageButtons[i].setTag( new ButtonModel(i, faceValue) );
			
			mPuzzleImageButtons[i].setVisibility(View.VISIBLE) ;			
		}		
		Log.v(TAG, "assignRandomPuzzleImages-END" );
	}
		
	/**
	 * Every card runs the same from_middle Animation object, whose listener is this activity.
	 */
	private void fadeoutImages()
	{
		Log.v(TAG, "fadeoutImages-START" );
		
		for( int i = 0; i < mNoOfPuzzleImages; i++ )
		{			
			mPuzzleImageButtons[i].startAnimation(mAnimationFromMiddle);
		}	
		Log.v(TAG, "fadeoutImages-END" );
	}


	/**
	 * No listener is set on to_middle, so its end triggers nothing.
	 */
	private void fadeinQuestions()
	{		
		Log.v(TAG, "fadeinQuestions-START" );
		
		for( int i = 0; i < mNoOfPuzzleImages; i++ )
		{			
			mPuzzleImageButtons[i].startAnimation(mAnimationToMiddle);
		}
		Log.v(TAG, "fadeinQuestions-END" );
	}


	/**
	 * Turns tap handling on or off for all current cards together: off during the preview, on
	 * after it. Both cases also call setContentViewFocusListener(true) on MasterActivity.
	 */
	private void registerOnClickListenerOnImageButtons(boolean registerListener)
	{
		Log.v(TAG, "registerOnClickListenerOnImageButtons-START" );
		
		for( int i = 0; i < mNoOfPuzzleImages; i++ )
		{			
			if(registerListener)
			{
				mPuzzleImageButtons[i].setOnClickListener(this);
				mPuzzleImageButtons[i].setClickable(true);
			}
			else
			{
				mPuzzleImageButtons[i].setOnClickListener(null);
				mPuzzleImageButtons[i].setClickable(false);
			}				
		}
		
		super.setContentViewFocusListener(true) ;
		
		Log.v(TAG, "registerOnClickListenerOnImageButtons-END" );
	}


	private void restartChronometer()
	{
		// Looks up the chronometer and sets its base to now; calculateAndSaveRating measures
		// elapsed time from this base.
		mChronometer = (Chronometer) findViewById(R.id.chronometer1);
		mChronometer.setBase(SystemClock.elapsedRealtime());
		mChronometer.start();
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		Log.d(TAG, "onCreate");

		// The animations must load before renderLevelUI below, because its fadeoutImages starts
		// mAnimationFromMiddle.
		mAnimationFadeIn   = AnimationUtils.loadAnimation(this, R.anim.fadein);		
		mAnimationFadeOut  = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		mAnimationToMiddle = AnimationUtils.loadAnimation(this, R.anim.to_middle) ;
		mAnimationFromMiddle= AnimationUtils.loadAnimation(this, R.anim.from_middle) ;
		
		// Add in Case on Button Click Animation.	
		mAnimationFadeOut.setAnimationListener(this);
		// The end of the reveal animation drives onAnimationEnd; fadeout also reports to this
		// activity.
		mAnimationFromMiddle.setAnimationListener(this);
		
		// Keeps each card at the animation's end state until clearAnimations runs.
		mAnimationFromMiddle.setFillAfter(true);
		
		// Creates the pool and sample ids before renderLevelUI calls playSound.
		loadSoundPool();

		// The level comes from the "LEVEL" extra and defaults to 2. The field is static, so every
		// instance shares the last value written; onResume sets it back to this screen's level.
		mNoOfPuzzleImages = getIntent().getIntExtra("LEVEL", mMinLevel);			
		Log.d(TAG, "onCreate 1 ");
		
		renderLevelUI( mNoOfPuzzleImages );
		
		Log.d(TAG, "onCreate 2");		
		
		// The strike views are looked up after the first render; renderStrikeButtons draws nothing
		// while mWrongMoves is 0.
		mStrikeImageViews[0] = (ImageView)findViewById(R.id.image_view_strike1);
		mStrikeImageViews[1] = (ImageView)findViewById(R.id.image_view_strike2);
		mStrikeImageViews[2] = (ImageView)findViewById(R.id.image_view_strike3);
		
		Log.d(TAG, "onCreate 3");
		
		renderStrikeButtons(  );
		
		Log.d(TAG, "onCreate 4");
		
		
		Log.d(TAG, "onCreate 5");		
		
		Log.d(TAG, "onCreate 6");
		
		image_button_home = (ImageButton)findViewById(R.id.image_button_home);
		// The home button shares onClick, which checks for its id before treating a tap as a card.
		image_button_home.setOnClickListener(this);
		
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Another game screen may have changed the shared count while this one was below it.
		mNoOfPuzzleImages = mPuzzleImageButtons.length;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Frees the pool created in this instance's onCreate.
		mSoundPool.release();
	}
	
/**
 * Opens the dashboard without finishing this screen, passing "N" as the DISPLAY_HOW_TO_PLAY extra.
 */
public void goHomeScreen()
{		
	Intent intent = new Intent();
	intent.putExtra("DISPLAY_HOW_TO_PLAY", "N"); 
	intent.setClass(this, DashboardActivity.class);
	startActivity(intent);		
}

	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.how_to_play:
	        	// Each menu item builds a GameDialog with its own layout resource.
	        	new GameDialog( this , R.layout.dialog_layout );
	            return true;
	        case R.id.about:
	        	new GameDialog( this , R.layout.dialog_layout_about );
	            return true;	           
	       
	        default:
	        	 
	    }
	    
	    // Any other item is also reported as handled.
	    return true ;
	}
}
