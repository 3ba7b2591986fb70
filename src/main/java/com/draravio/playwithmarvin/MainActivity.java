/*
 * Main menu screen with five image buttons that all share one touch handler. onTouch hit-tests the
 * touch against the button's drawing-cache pixels, applies a one-second click guard and then
 * routes by view id to the game, options, rating, feedback or share actions. onCreate turns on the
 * heart-blinker flag once the language has been chosen and loads the topic list into the
 * application object when it is still null. onStart enables audio on the first run and starts the
 * heart blinker task when its flag is set, and onStop and onDestroy cancel that task. Leaving
 * needs two back presses while the exit toast is showing.
 */
package com.draravio.playwithmarvin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.Toast;

public class MainActivity extends Activity
						  implements OnTouchListener  {
	private ImageView		  m_backgroundTopLabel;
	private ImageView		  m_playButtonLabel;
	private ImageView		  m_optionsButtonLabel;
	private ImageView		  m_rateButtonLabel;
	private ImageView		  m_feedbackButtonLabel;
	private ImageView		  m_shareButtonLabel;

	private SharedPreferences m_settings;
	private Resources		  m_resources;
	/**
	 * Created in onStart only when blinkerInit is set, and reset to null when the activity stops
	 * or is destroyed.
	 */
	private AHeartBlinking 	  m_heartBlinker;
	private Toast 			  m_exitToast; 
	private long   			  m_lastClickTime = 0;	// to avoid touch mismatch
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        m_resources 		= getResources();
        m_settings			= getSharedPreferences(m_resources.getString(R.string.MyPrefsFile), MODE_PRIVATE);

        // Built once so that onBackPressed always checks whether this same toast is on screen.
        m_exitToast = Toast.makeText(getApplicationContext(), m_resources.getString(R.string.exitWarning), Toast.LENGTH_SHORT);
        
        m_backgroundTopLabel = (ImageView)findViewById(R.id.background_top);
        m_playButtonLabel = (ImageView)findViewById(R.id.play_button_label);
        m_optionsButtonLabel = (ImageView)findViewById(R.id.options_button_label);
        m_shareButtonLabel = (ImageView)findViewById(R.id.share_button_label);
        m_feedbackButtonLabel = (ImageView)findViewById(R.id.feedback_button_label);
        m_rateButtonLabel = (ImageView)findViewById(R.id.rate_button_label);
        
        ImageView playButton = (ImageView)findViewById(R.id.play_button);
        ImageView optionsButton = (ImageView)findViewById(R.id.options_button);
        ImageView shareButton = (ImageView)findViewById(R.id.share_button);
        ImageView feedbackButton = (ImageView)findViewById(R.id.feedback_button);
        ImageView rateButton = (ImageView)findViewById(R.id.rate_button);
        
		playButton.setOnTouchListener(this);
		optionsButton.setOnTouchListener(this);
		shareButton.setOnTouchListener(this);
		feedbackButton.setOnTouchListener(this);
		rateButton.setOnTouchListener(this);
		
		// onTouch reads pixels from getDrawingCache, so caching must be on for each button that
		// uses this listener.
		playButton.setDrawingCacheEnabled(true);
		optionsButton.setDrawingCacheEnabled(true);
		shareButton.setDrawingCacheEnabled(true);
		feedbackButton.setDrawingCacheEnabled(true);
		rateButton.setDrawingCacheEnabled(true);
		
		// check app to be initialized
		if (Statics.isParamActivated(m_settings, m_resources.getString(R.string.appInit)) == true)
		{
			Statics.setParamActivated(m_settings, m_resources.getString(R.string.blinkerInit), true);
		}
		
        setDrawablesByLanguage();
        
		// Loads topics once per process; a recreated activity reuses the list already held by the
		// application object.
		if ( ((LearnWithMarvin)this.getApplicationContext()).getData() == null)
    	{
    		Statics.loadTopicListsToContext(this);
    	}
	}
    
    @Override
    public void onStart() 
    {
      super.onStart();
 		 
		AudioManager audioManager = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		
		// enable audio on the first start
		if (Statics.isParamActivated(m_settings, m_resources.getString(R.string.audioInit)) == false)
		{
			// Runs only while the audioInit flag is false, and that flag is set right after, so
			// this happens just on the first start.
			Statics.enableAudio(audioManager, true);
			Statics.setParamActivated(m_settings, m_resources.getString(R.string.audioInit), true);
		}

		// the heart blinks once the app is initialized or the last category is passed
		if (Statics.isParamActivated(m_settings, m_resources.getString(R.string.blinkerInit)) == true)
		{
			m_heartBlinker = new AHeartBlinking((ImageView)findViewById(R.id.heart));
			// Uses the thread-pool executor so the blinker does not queue behind other AsyncTasks
			// on the default serial executor.
			m_heartBlinker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
    }
    
    @Override
    protected void onStop ()
    {
    	super.onStop();
  
    	if (m_heartBlinker != null)
    	{
    		// cancel(false) does not interrupt a running step, whereas onDestroy uses
    		// cancel(true).
    		m_heartBlinker.cancel(false);
    		m_heartBlinker = null;
    	}
    }
    
    @Override 
    protected void onDestroy() 
    { 
	    super.onDestroy(); 
	    if (m_heartBlinker != null)
	    {
	    	m_heartBlinker.cancel(true);
	    	m_heartBlinker = null;
	    }
    }

    /**
     * Acts only on ACTION_DOWN, and returns true for every other event so the view consumes it.
     */
    public boolean onTouch(View view, MotionEvent touch)
    {
    	if (touch.getAction() == MotionEvent.ACTION_DOWN) 
      	{
	      	// Takes a bitmap from the drawing cache, then destroys the cache so the next touch
	      	// rebuilds it from the current drawing.
	      	Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());
	      	view.destroyDrawingCache();
	      	
	    	// Coordinates are relative to the touched view and are truncated, so for example 12.7
	    	// becomes 12.
	    	final int x = (int)touch.getX();
	    	final int y = (int)touch.getY();
	    	final int color;
	    	
	    	// only react to touches on non-transparent pixels
	    	if ( y >= 0 && y < bmp.getHeight() && x >= 0 && x < bmp.getWidth() ) 
	    	{
	    		color = bmp.getPixel(x, y);
	    		
	    		// A fully transparent pixel counts as a miss.
	    		if (color != Color.TRANSPARENT)
	    		{
	    			// A tap inside the one-second window returns false, so the event is not
	    			// consumed; every other path returns true.
	    			if (isClicked()) return false;
    	      		
	    			if (view.getId() == R.id.play_button)
    	      		{
	    				// The game will not start until a language has been chosen; until then the
	    				// play button only opens the language dialog.
	    				if (Statics.isParamActivated(m_settings, m_resources.getString(R.string.appInit)) == false)
	    				{
	    					Statics.showLanguageSelectionDialog(MainActivity.this, m_resources);
	    				}
    					else
	    				{
	    					startActivity(new Intent(MainActivity.this, SlideFragmentAdapterActivity.class));
	    					// Closes the menu so that leaving the game does not return to this
	    					// screen.
	    					finish();
	    				}
    	      		}
	    			else if (view.getId() == R.id.options_button)
    	      		{
	    	      		startActivity(new Intent(MainActivity.this, OptionsActivity.class));
    	      		}
	    			else if (view.getId() == R.id.rate_button)
			        {
	    	      		Statics.showRateMeDialog(MainActivity.this, m_resources, m_settings);
			        }
	    	      	else if (view.getId() == R.id.feedback_button)
			        {
	    	      		startActivity(new Intent(MainActivity.this, FeedbackActivity.class));
			        }
	    	      	else if (view.getId() == R.id.share_button)
			        {
	    	      		Statics.shareMarvinAppStoreLink(MainActivity.this, m_resources);
			        }

	    	      	// Plays for any accepted hit on an opaque pixel, even when the view id matches
	    	      	// none of the branches above.
	    	      	view.playSoundEffect(SoundEffectConstants.CLICK);
	    		}
	    	}
      	}
		return true;
    }
    
    @Override
    public void onBackPressed() 
    {
		// The window token is null while the toast is not on screen. The first back press shows
		// it, and a second press while it is visible exits.
		if (m_exitToast.getView().getWindowToken() == null)
    	{
    		m_exitToast.show();
    	}
		else
		{
			super.onBackPressed();
		}
    }
    
    /**
     * Same locale test as the language screen, applied to the top background and all five button
     * labels; any other locale keeps the layout's images.
     */
    public void setDrawablesByLanguage()
    {
    	if (m_resources.getString(R.string.currentLocale).equals(m_resources.getString(R.string.locale_bs)))
        {
    		m_backgroundTopLabel.setImageResource(R.drawable.app_background_top_bs);
       		m_playButtonLabel.setImageResource(R.drawable.app_buttonlabel_start_bs);
       		m_optionsButtonLabel.setImageResource(R.drawable.app_buttonlabel_options_bs);
       		m_rateButtonLabel.setImageResource(R.drawable.app_buttonlabel_rate_bs);
       		m_feedbackButtonLabel.setImageResource(R.drawable.app_buttonlabel_feedback_bs);
       		m_shareButtonLabel.setImageResource(R.drawable.app_buttonlabel_share_bs);
        }
        else if (m_resources.getString(R.string.currentLocale).equals(m_resources.getString(R.string.locale_de)))
        {
        	m_backgroundTopLabel.setImageResource(R.drawable.app_background_top_de);
       		m_playButtonLabel.setImageResource(R.drawable.app_buttonlabel_start_de);
       		m_optionsButtonLabel.setImageResource(R.drawable.app_buttonlabel_options_de);
       		m_rateButtonLabel.setImageResource(R.drawable.app_buttonlabel_rate_de);
       		m_feedbackButtonLabel.setImageResource(R.drawable.app_buttonlabel_feedback_de);
       		m_shareButtonLabel.setImageResource(R.drawable.app_buttonlabel_share_de);
        }
    }
    
    /**
     * One-second guard shared by all five buttons: a tap 400 ms after an accepted one returns true
     * and leaves m_lastClickTime unchanged, so the window is measured from the last accepted tap,
     * not from the last rejected one.
     */
    public boolean isClicked() 
    {
    	// to avoid touch mismatch
    	if (SystemClock.elapsedRealtime() - m_lastClickTime < 1000)
    	{
 	       return true;
    	}
    	else
    	{
    		m_lastClickTime = SystemClock.elapsedRealtime();
    		return false;
    	}
    }
}
