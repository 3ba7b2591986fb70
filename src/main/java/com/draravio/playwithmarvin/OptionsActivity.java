/*
 * Builds the options screen in onCreate. It opens the shared preferences file named by
 * R.string.MyPrefsFile once, then gives each row a click listener that reads or writes those
 * preferences through Statics helpers. The teach checkbox is set from the stored flag and
 * rewritten after each flip; the code never reads it back. The language and send-log rows both
 * pass through isClicked, which keeps one timestamp, so a tap on either within a second of an
 * accepted tap on either is dropped. Locking or unlocking all categories first makes sure the
 * application holds the topic list.
 */
package com.draravio.playwithmarvin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Options screen opened from the main menu: language, autoplay timeout, teach mode, the teach
 * mode log, locking of all categories and the device info.
 */
public class OptionsActivity extends Activity {

	private Resources m_resources = null;
	private SharedPreferences m_settings = null;
	private CheckBox m_teachCheckBox = null;
	/**
	 * Elapsed-realtime millis of the last click that isClicked accepted; rejected clicks leave it
	 * unchanged.
	 */
	private long m_lastClickTime = 0;

	//-----------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// fullscreen settings
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// set view
		setContentView(R.layout.options);
		// Makes the hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// get resources
		m_resources = getResources();

		// get shared preferences
		m_settings = this.getSharedPreferences(m_resources.getString(R.string.MyPrefsFile), MODE_PRIVATE);

		// get UI fields
		m_teachCheckBox = (CheckBox)findViewById(R.id.teachCheckBox);
		ImageView settingsBar = (ImageView)findViewById(R.id.settings_bar);
		LinearLayout languageOption = (LinearLayout)findViewById(R.id.languageOption);
		LinearLayout autoplayOption = (LinearLayout)findViewById(R.id.autoplayOption);
		LinearLayout teachOption = (LinearLayout)findViewById(R.id.teachOption);
		LinearLayout sendLogOption = (LinearLayout)findViewById(R.id.sendLogOption);
		LinearLayout clearLogOption = (LinearLayout)findViewById(R.id.clearLogOption);
		LinearLayout lockAllOption = (LinearLayout)findViewById(R.id.lockAllOption);
		LinearLayout unlockAllOption = (LinearLayout)findViewById(R.id.unlockAllOption);
		LinearLayout deviceInfoOption = (LinearLayout)findViewById(R.id.deviceInfoOption);

		// Shows the stored teach flag before any tap; after that the teach row keeps the box in
		// step.
		m_teachCheckBox.setChecked(Statics.isParamActivated(m_settings, m_resources.getString(R.string.teachParam)));

		// language selection
		languageOption.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Without this, a quick double tap would stack a second LanguageActivity on top of
				// the first.
				if (isClicked())
					return;

				startActivity(new Intent(OptionsActivity.this, LanguageActivity.class));
			}
		});

		// autoplay timeout, one of the values of the autoplayTimeouts array in ms
		autoplayOption.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Finds the list position of the stored timeout so the dialog opens with it
				// selected. autoplayTimeoutNames must list its labels in the same order, because
				// the tapped position indexes this array. With no match, checked stays -1 and
				// nothing is preselected; with duplicates, the last match wins.
				final int[] timeouts = m_resources.getIntArray(R.array.autoplayTimeouts);
				int timeout = Statics.getAutoplayTimeout(m_settings, m_resources);
				int checked = -1;
				for (int i = 0; i < timeouts.length; ++i) {
					if (timeouts[i] == timeout) {
						checked = i;
					}
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(OptionsActivity.this);
				builder.setTitle(m_resources.getString(R.string.autoplayDialogTitle));
				builder.setSingleChoiceItems(R.array.autoplayTimeoutNames, checked, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Saves the value behind the tapped label, so position 2 stores the third
						// entry of autoplayTimeouts, then closes the list before the follow-up
						// alert.
						Statics.setAutoplayTimeout(m_settings, m_resources, timeouts[which]);
						dialog.dismiss();
						Statics.showAutoPlayAlert(OptionsActivity.this, m_settings, m_resources);
					}
				});
				builder.create().show();
			}
		});

		// teach mode, read by LearnActivity
		teachOption.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flips the stored flag rather than the box state, so the preference stays the
				// source of truth and the box only mirrors it.
				boolean teachMode = !Statics.isParamActivated(m_settings, m_resources.getString(R.string.teachParam));
				Statics.setParamActivated(m_settings, m_resources.getString(R.string.teachParam), teachMode);
				m_teachCheckBox.setChecked(teachMode);
			}
		});

		// share the teach mode log
		sendLogOption.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (isClicked())
					return;

				Statics.sendFails(OptionsActivity.this, m_settings, m_resources);
			}
		});

		clearLogOption.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Statics.clearFails(m_settings, m_resources);
			}
		});

		lockAllOption.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lockAllCategories(true);
			}
		});

		unlockAllOption.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lockAllCategories(false);
			}
		});

		deviceInfoOption.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Statics.showPhoneInfoToast(OptionsActivity.this);
			}
		});

		// home button
		settingsBar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Locks or unlocks every category of the topic list, loading the list first when this process
	 * has not loaded it yet.
	 */
	private void lockAllCategories(boolean lock) {
		// getData is null until the topic lists are loaded in this process. Loading first keeps
		// Statics.lockAllCategories from being handed null.
		if (((LearnWithMarvin)getApplicationContext()).getData() == null) {
			Statics.loadTopicListsToContext(this);
		}
		Statics.lockAllCategories(lock, m_settings, m_resources, ((LearnWithMarvin)getApplicationContext()).getData());
	}

	/**
	 * Debounce: returns true, and keeps the old timestamp, for a click under 1000 ms after the
	 * last accepted one. Example: accepted at 5000, a tap at 5600 returns true; a tap at 6100 is
	 * 1100 ms later, returns false and records 6100.
	 */
	public boolean isClicked() {
		// to avoid touch mismatch
		if (SystemClock.elapsedRealtime() - m_lastClickTime < 1000) {
			return true;
		}
		m_lastClickTime = SystemClock.elapsedRealtime();
		return false;
	}
}
