/*
 * Full-screen settings screen that lets the user pick one of seven English regional variants. Each
 * variant row, on a click that passes the one-second guard in isClicked, marks the app as
 * initialized, stores the chosen variant string, sets the language to the English XML value and
 * resets the topics language index through Statics, then finishes. Result code 2 is set in
 * onCreate, so a row choice or the top-bar return button ends with 2, while the back key replaces
 * it with 1. setDrawablesByLanguage swaps the title image only for the bs and de locales.
 */
package com.draravio.playwithmarvin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class LanguageEnglishActivity extends Activity {

	/**
	 * Preferences file named by the MyPrefsFile string in private mode; every Statics write from
	 * the click listeners goes into it.
	 */
	private SharedPreferences m_settings;
	private Resources		  m_resources;
	private ImageView 		  m_settingsBarTitle;
	/**
	 * Holds the elapsedRealtime value, in milliseconds, of the last accepted click; starting at 0
	 * lets the first tap through once the device has been up for more than a second.
	 */
	private long   			  m_lastClickTime = 0;	// to avoid touch mismatch
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      // Hides the status bar for this screen.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      
      setContentView(R.layout.english_language);
      // Makes the hardware volume keys adjust the music stream while this screen is in front.
      setVolumeControlStream(AudioManager.STREAM_MUSIC);

      m_resources			= getResources();
      m_settings			= getSharedPreferences(m_resources.getString(R.string.MyPrefsFile), MODE_PRIVATE);

      // Kept as a field because setDrawablesByLanguage changes its image, so it must be looked up
      // before that call.
      m_settingsBarTitle = (ImageView)findViewById(R.id.settings_bar_title);
      
      ImageView settingsBarReturn = (ImageView)findViewById(R.id.settings_bar);
      LinearLayout ukLanguageVersion = (LinearLayout)findViewById(R.id.ukLanguage);
      LinearLayout usLanguageVersion = (LinearLayout)findViewById(R.id.usLanguage);
      LinearLayout caLanguageVersion = (LinearLayout)findViewById(R.id.caLanguage);
      LinearLayout auLanguageVersion = (LinearLayout)findViewById(R.id.auLanguage);
      LinearLayout nzLanguageVersion = (LinearLayout)findViewById(R.id.nzLanguage);
      LinearLayout inLanguageVersion = (LinearLayout)findViewById(R.id.inLanguage);
      LinearLayout zaLanguageVersion = (LinearLayout)findViewById(R.id.zaLanguage);
      
      // Default result for every finish() in this activity; only onBackPressed changes it.
      setResult(2);
      
      // Needs m_resources and m_settingsBarTitle, which are assigned above.
      setDrawablesByLanguage();
      
      ukLanguageVersion.setOnClickListener(new OnClickListener() 
      {
		  public void onClick(View view) 
		  {
			  // A second tap within a second of an accepted one does nothing, so the preferences
			  // are not written twice and finish() is not called again.
			  if (isClicked()) return;
			  
			  // The appInit flag is what MainActivity checks before it lets the play button start
			  // the game without the language dialog.
			  Statics.setParamActivated(m_settings, m_resources.getString(R.string.appInit), true);
			  // Only this variant string differs among the seven row listeners; the other three
			  // calls are identical.
			  Statics.setEnglishLanugageVersion(m_settings, m_resources, m_resources.getString(R.string.english_en_GB));
			  Statics.setLanguage(m_settings, m_resources, m_resources.getString(R.string.english_xml));
			  // The topic language index goes back to English on every variant choice.
			  Statics.setTopicsLanguageIndex(m_settings, m_resources, Topic.ENGLISH);
			  
			  // Closes with result 2 set in onCreate.
			  finish();
		  }
      });
      
      usLanguageVersion.setOnClickListener(new OnClickListener() 
      {
		  public void onClick(View view) 
		  {
			  if (isClicked()) return;
			  
			  Statics.setParamActivated(m_settings, m_resources.getString(R.string.appInit), true);
			  Statics.setEnglishLanugageVersion(m_settings, m_resources, m_resources.getString(R.string.english_en_US));
			  Statics.setLanguage(m_settings, m_resources, m_resources.getString(R.string.english_xml));
			  Statics.setTopicsLanguageIndex(m_settings, m_resources, Topic.ENGLISH);
			  
			  finish();
		  }
      });
      
      caLanguageVersion.setOnClickListener(new OnClickListener() 
      {
		  public void onClick(View view) 
		  {
			  if (isClicked()) return;
			  
			  Statics.setParamActivated(m_settings, m_resources.getString(R.string.appInit), true);
			  Statics.setEnglishLanugageVersion(m_settings, m_resources, m_resources.getString(R.string.english_en_CA));
			  Statics.setLanguage(m_settings, m_resources, m_resources.getString(R.string.english_xml));
			  Statics.setTopicsLanguageIndex(m_settings, m_resources, Topic.ENGLISH);
			  
			  finish();
		  }
      });
      
      auLanguageVersion.setOnClickListener(new OnClickListener() 
      {
		  public void onClick(View view) 
		  {
			  if (isClicked()) return;
			  
			  Statics.setParamActivated(m_settings, m_resources.getString(R.string.appInit), true);
			  Statics.setEnglishLanugageVersion(m_settings, m_resources, m_resources.getString(R.string.english_en_AU));
			  Statics.setLanguage(m_settings, m_resources, m_resources.getString(R.string.english_xml));
			  Statics.setTopicsLanguageIndex(m_settings, m_resources, Topic.ENGLISH);
			  
			  finish();
		  }
      });
      
      nzLanguageVersion.setOnClickListener(new OnClickListener() 
      {
		  public void onClick(View view) 
		  {
			  if (isClicked()) return;
			  
			  Statics.setParamActivated(m_settings, m_resources.getString(R.string.appInit), true);
			  Statics.setEnglishLanugageVersion(m_settings, m_resources, m_resources.getString(R.string.english_en_NZ));
			  Statics.setLanguage(m_settings, m_resources, m_resources.getString(R.string.english_xml));
			  Statics.setTopicsLanguageIndex(m_settings, m_resources, Topic.ENGLISH);
			  
			  finish();
		  }
      });
      
      inLanguageVersion.setOnClickListener(new OnClickListener() 
      {
		  public void onClick(View view) 
		  {
			  if (isClicked()) return;
			  
			  Statics.setParamActivated(m_settings, m_resources.getString(R.string.appInit), true);
			  Statics.setEnglishLanugageVersion(m_settings, m_resources, m_resources.getString(R.string.english_en_IN));
			  Statics.setLanguage(m_settings, m_resources, m_resources.getString(R.string.english_xml));
			  Statics.setTopicsLanguageIndex(m_settings, m_resources, Topic.ENGLISH);
			  
			  finish();
		  }
      });
      
      zaLanguageVersion.setOnClickListener(new OnClickListener() 
      {
		  public void onClick(View view) 
		  {
			  if (isClicked()) return;
			  
			  Statics.setParamActivated(m_settings, m_resources.getString(R.string.appInit), true);
			  Statics.setEnglishLanugageVersion(m_settings, m_resources, m_resources.getString(R.string.english_en_ZA));
			  Statics.setLanguage(m_settings, m_resources, m_resources.getString(R.string.english_xml));
			  Statics.setTopicsLanguageIndex(m_settings, m_resources, Topic.ENGLISH);
			  
			  finish();
		  }
      });
      
      settingsBarReturn.setOnClickListener(new OnClickListener() 
      {
		  public void onClick(View view) 
		  {
			  // Skips the click guard and writes no preferences, then closes with result 2.
			  finish();
		  }
      });
    }
    
    @Override
    protected void onStart() 
    {
      super.onStart();
    }
    
    @Override
    public void onBackPressed()
    {
    	// Result 1 lets the caller tell the back key apart from a variant choice or the return
    	// button, which both leave 2.
    	setResult(1);
    	super.onBackPressed();
    }
    
    /**
     * Compares the currentLocale string resource with locale_bs and locale_de; for any other
     * locale the title keeps the image from the layout.
     */
    public void setDrawablesByLanguage()
    {
    	if (m_resources.getString(R.string.currentLocale).equals(m_resources.getString(R.string.locale_bs)))
        {
    		m_settingsBarTitle.setImageResource(R.drawable.app_language_topbarlabel_bs);
        }
        else if (m_resources.getString(R.string.currentLocale).equals(m_resources.getString(R.string.locale_de)))
        {
        	m_settingsBarTitle.setImageResource(R.drawable.app_language_topbarlabel_de);
        }
    }
    
    /**
     * Returns true when fewer than 1000 ms have passed since the last accepted click, otherwise
     * stores the current time and returns false. Example: accepted at 5000 ms, a tap at 5600 gives
     * 600 < 1000 and is ignored without moving the mark, and a tap at 6100 gives 1100 and is
     * accepted.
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
