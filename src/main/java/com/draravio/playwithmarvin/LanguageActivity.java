/*
 * Lets the user pick the app language from a full-screen list. A tap on German or Bosnian sets the
 * appInit parameter to true, passes the language's XML string and topic language index to Statics,
 * and closes the screen. English opens LanguageEnglishActivity for a result, and this screen
 * closes itself when that activity returns result code 2. A one-second guard shared by the three
 * language areas ignores repeated taps, while the settings bar closes the screen without changing
 * anything.
 */
package com.draravio.playwithmarvin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class LanguageActivity extends Activity {

	private Resources m_resources = null;
	private SharedPreferences m_settings = null;
	private ImageView m_settingsBarTitle = null;
	private long m_lastClickTime = 0;
	
	//-----------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// fullscreen settings
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// set view
		setContentView(R.layout.language);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// get resources
		m_resources = getResources();
		
		// get shared preferences
		m_settings = this.getSharedPreferences(m_resources.getString(R.string.MyPrefsFile), MODE_PRIVATE);
		
		// get UI fields
		m_settingsBarTitle = (ImageView)findViewById(R.id.settings_bar_title);
		LinearLayout englishLanguage = (LinearLayout)findViewById(R.id.englishLanguage);
		LinearLayout germanLanguage = (LinearLayout)findViewById(R.id.germanLanguage);
		LinearLayout bosnianLanguage = (LinearLayout)findViewById(R.id.bosnianLanguage);
        ImageView settingsBar = (ImageView)findViewById(R.id.settings_bar);
		
		// set title drawable depending on current locale
		setDrawablesByLanguage();
		
		// english language areas
		englishLanguage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (isClicked())
                    return;

                Intent languageEnglishActivity = new Intent(LanguageActivity.this, LanguageEnglishActivity.class);
                // Request code 0 is not checked on return; onActivityResult acts on the result
                // code alone.
                startActivityForResult(languageEnglishActivity, 0);
            }
        });

        // german language areas
        germanLanguage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (isClicked())
                    return;

                Statics.setParamActivated(m_settings, m_resources.getString(R.string.appInit), true);
                Statics.setLanguage(m_settings, m_resources, m_resources.getString(R.string.german_xml));
                // The German topic language index must match the position of German in each
                // pronunciation list.
                Statics.setTopicsLanguageIndex(m_settings, m_resources, Topic.GERMAN);
                finish();
            }
        });

        // bosnian language areas
        bosnianLanguage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (isClicked())
                    return;

                Statics.setParamActivated(m_settings, m_resources.getString(R.string.appInit), true);
                Statics.setLanguage(m_settings, m_resources, m_resources.getString(R.string.bosnian_xml));
                // The Bosnian index must match the position of Bosnian in each pronunciation list.
                Statics.setTopicsLanguageIndex(m_settings, m_resources, Topic.BOSNIAN);
                finish();
            }
        });

		// home button
        settingsBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike the language areas, this button has no tap guard and changes no settings.
                finish();
            }
        });
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// return from english areas
		// finish
		if (resultCode == 2) {
			// Any other result code, including a cancelled English screen, leaves this screen open
			// so the user can choose again.
			finish();
		}
	}
	
	/**
	 * Set title drawable depending on current locale.
	 */
	public void setDrawablesByLanguage() {
		
		// bosnian
		if (m_resources.getString(R.string.currentLocale).equals(m_resources.getString(R.string.locale_bs))) {
			// When currentLocale matches neither locale_bs nor locale_de, no branch runs and the
			// title keeps the image from the layout; onCreate must assign m_settingsBarTitle
			// before calling this.
			m_settingsBarTitle.setImageResource(R.drawable.app_language_topbarlabel_bs);
		}
		// german
		else if (m_resources.getString(R.string.currentLocale).equals(m_resources.getString(R.string.locale_de))) {
			m_settingsBarTitle.setImageResource(R.drawable.app_language_topbarlabel_de);
		}
	}
	
	/**
	 * Returns true, meaning the tap is ignored, when the last accepted tap was under 1000 ms ago.
	 * Only accepted taps update the time, so a tap at 5000 ms is accepted, one at 5400 is ignored,
	 * and one at 6000 is accepted because the gap is exactly 1000.
	 */
	public boolean isClicked() {
		if (SystemClock.elapsedRealtime() - m_lastClickTime < 1000) {
			return true;
		}
        m_lastClickTime = SystemClock.elapsedRealtime();
		return false;
	}
}
