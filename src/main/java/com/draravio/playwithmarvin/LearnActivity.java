package com.draravio.playwithmarvin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public class LearnActivity extends Activity implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener
{
	private String m_language;
	private static final int REQUEST_CODE = 1234;
	private static final int MAX_SST_RESULTS = 5;
	private static final int TOAST_TOP_DP_OFFSET = 20;
	private MediaPlayer m_mediaPlayer;
	private AutoResizeTextView m_text;
	private Vector<Component> m_componentList;
	private Component m_componentObj;
	private AssetManager m_assets;
	private AudioManager m_audio;
	private String m_skipButtonColor;
	private String m_repeatButtonColor;
	private Resources m_resources;
	private SharedPreferences m_settings;
	private AEyesBlinking m_eyesBlinker;
	private ATopicBlinking m_topicBlinker;
	private Intent m_speechRecognizerIntent;
	private Toast m_exitToast;
	private Toast m_queryToast;
	private LearnVolumeKeyReceiver m_keyReceiver;
	private IntentFilter m_intentFilter;
	private int m_counter = 0;
	private int m_rightDecisions = 0;
	private int m_topicLanguageIndex = 0;
	private int m_topicNum = 0;
	private int m_categoryNum = 0;
	private int m_listSize = 0;
	private long m_lastClickTime = 0;
	private boolean m_isRight = true;
	private boolean m_autoplayEnabled = false;
	private boolean m_isTeachModeEnabled = false;
	private boolean m_speakLock = false;
	private boolean m_isVolumeReceiverFlag = false;
	private String m_categoryName;
	private ImageView m_volumeIcon;
	private ImageView m_marvin;
	private ImageView m_eyeLids;
	private ImageView m_decision;
	private ImageView m_speakButton;
	private ImageView m_repeatButton;
	private ImageView m_skipButton;
	private ImageView m_transparency;
	private ImageView m_imageCategoryObject;
	private AutoResizeTextView m_topLabel;
	private String m_speakButtonColor;
	private AAutoplay m_slideShow;

    //On app oncreate and initialize the components
	@Override public void onCreate(Bundle savedInstanceState)
	{
        //super oncreate
		super.onCreate(savedInstanceState);
        //set mainactivity layout
		setContentView(R.layout.learn);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        //Files settings
		m_settings = getSharedPreferences(getResources().getString(R.string.MyPrefsFile), MODE_PRIVATE);
        //Assets
		m_resources = getResources(); 
		m_assets = getAssets();
        // Get topic and categorie number from SharedPreferences
		m_topicNum = Statics.getTopicNum(m_settings, m_resources);
		m_categoryNum = Statics.getCategoryNum(m_settings, m_resources);
       //Imageviews/textviews, etc: get reference and settings. Initialize screen
		m_speakButton = (ImageView) findViewById(R.id.speakButton);
		m_skipButton = (ImageView) findViewById(R.id.skipButton);
		m_repeatButton = (ImageView) findViewById(R.id.repeatButton);
		m_imageCategoryObject = (ImageView) findViewById(R.id.imageViewCategoryObject);
		m_transparency= (ImageView) findViewById(R.id.imageViewCategoyTransparent);
		m_decision = (ImageView) findViewById(R.id.decision);
		m_text = (AutoResizeTextView) findViewById(R.id.buttonShadowRadius);
		m_marvin = (SizeAwareImageView) findViewById(R.id.marvin);
		m_topLabel = (AutoResizeTextView) findViewById(R.id.topLabel);
		m_eyeLids = (ImageView) findViewById(R.id.eyesLids);
		m_volumeIcon = (ImageView) findViewById(R.id.marvin_volume);
		m_skipButton.setVisibility(View.INVISIBLE);
		m_repeatButton.setVisibility(View.VISIBLE);
		m_speakButton.setVisibility(View.VISIBLE);
		m_skipButton.setVisibility(View.VISIBLE);
		m_eyeLids.setVisibility(View.INVISIBLE);

        //Check first if media package exists in LearnWithMarvin Object. if no: create
		if(((LearnWithMarvin) getApplicationContext()).getData() == null)
		{
			Statics.loadTopicListsToContext(this);
		}
        //Get index depending on selected language in app preferences
		m_topicLanguageIndex = Statics.getTopicListIndexByLanguage(m_resources, m_settings);

        //Get Foldername and CategoriesList, Current list based on current Topic and Category
		m_componentList = ((LearnWithMarvin) getApplicationContext()).getData().get(m_topicNum).getCategoriesList().get(m_categoryNum).getComponentList();
        //Get category name in selected language
		m_categoryName = ((LearnWithMarvin) getApplicationContext()).getData().get(m_topicNum).getCategoriesList().get(m_categoryNum).getCategoryNamesList().get(m_topicLanguageIndex);
        //Get topic list size
		m_listSize = ((LearnWithMarvin) getApplicationContext()).getData().size();
        //Register Receiver for volume change
		m_keyReceiver = new LearnVolumeKeyReceiver();
        //Create intent filter. Needed for Volumen Change  Event
		m_intentFilter = new IntentFilter();
		m_intentFilter.addAction(getResources().getString(R.string.VOLUME_CHANGED_ACTION));
        //Set topic label
		m_topLabel.setText(m_categoryName.replace("_", " "));
        //Creat exit toast
		m_exitToast = Toast.makeText(getApplicationContext(), m_resources.getString(R.string.exitWarning), Toast.LENGTH_SHORT);
        //Create query result and position toast on screen
		m_queryToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		m_queryToast.setGravity(Gravity.TOP,0, Statics.dpToPx(getApplicationContext(),TOAST_TOP_DP_OFFSET));
        //Create audio object and request audio focus. Important for autoplay Mode!
		m_audio = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		// Focus is requested so other audio can interrupt and stop autoplay through
		// onAudioFocusChange.
		m_audio.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        //Create Mediaplayer object
		m_mediaPlayer = new MediaPlayer();
		m_mediaPlayer.setOnCompletionListener(this); 
        //Get teachmode and autoplay flag. this depended on if autoplay mode is activated at beginning
		m_isTeachModeEnabled = Statics.isParamActivated(m_settings,m_resources.getString(R.string.teachParam));
		// Teach mode switches stored autoplay off and writes the category name as a header before
		// the per-answer log lines.
		if(m_isTeachModeEnabled)
		{
			//autoplay mode and teach mode cannot run at same time
			Statics.setParamActivated(m_settings,m_resources.getString(R.string.autoplayParam),false);
			//Log the current category name as header for the teach mode results
			Statics.saveFails(m_settings, m_resources, "\n\n" + m_categoryName + "\n");
            //Shortly display in group / teach mode is running
			Toast.makeText(getApplicationContext(), m_resources.getString(R.string.teachParam) + "=" + m_resources.getString(R.string.TRUE), Toast.LENGTH_SHORT).show();
		}
        //Set font type for textviews
		Typeface font = Typeface.createFromAsset(m_assets, m_resources.getString(R.string.fontsFolder) + "/" + m_resources.getString(R.string.fontName));
		m_topLabel.setTypeface(font);
        //Get selected language flag
		m_language = Statics.getLanguage(m_settings, m_resources);
        //init SST speech to text engine
		m_speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH); 
		m_speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		m_speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Statics.getSpeechToTextLang(m_language,m_settings, m_resources));
		m_speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, MAX_SST_RESULTS);
        //Set blue button and skip button
		setBlueButton();
		setSkipButton();
        //Set repeat button
		setRepeatHomeButton();
        //Set speak button
		setSpeakButton();
        //Register volume receiver to update marvin's speaker
		registerReceiver(m_keyReceiver , m_intentFilter );
        //Set volume icon image
		if(Statics.isAudioEnabled(m_audio))
		{
			m_volumeIcon.setImageResource(R.drawable.app_volume_on);
		}
		else
		{
			m_volumeIcon.setImageResource(R.drawable.app_volume_off);
		}
        //Enable Drawing cache to detect mute area later on
		m_volumeIcon.setDrawingCacheEnabled(true);
        //Start topic label blinker
		m_topicBlinker = new ATopicBlinking(m_topLabel);
		m_topicBlinker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        //Star game process
		startGame();
        //If autoplay mode is enabled by default then start autoplay mode
		if(Statics.isParamActivated(m_settings,m_resources.getString(R.string.autoplayParam)))
		{
			startAutoplayMode();
		}
        //On Volume ImageView Click, toggle volume
		m_volumeIcon.setOnTouchListener(new View.OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					//Create Bitmap image from View
					Bitmap imageBitmap = Bitmap.createBitmap(v.getDrawingCache());
					v.destroyDrawingCache();
					//if pixel is outside drawable width or height then return
                    int verticalPixel = (int) event.getY();
                    int horizontalPixel = (int) event.getX();
					// Touch coordinates can fall outside the cached bitmap (e.g. a drag started
					// elsewhere), and getPixel throws for out-of-range points, hence the bounds
					// check.
					if(verticalPixel >= 0 && verticalPixel < imageBitmap.getHeight() && horizontalPixel >= 0 && horizontalPixel < imageBitmap.getWidth())
					{
						int touchColor = imageBitmap.getPixel(horizontalPixel, verticalPixel);
						// While the volume receiver is updating the icon, touches are ignored so
						// the two do not toggle against each other.
						if(!m_isVolumeReceiverFlag)
						{
							// Taps on fully transparent pixels, the see-through parts of the
							// icon, do not toggle the volume.
							if(touchColor!=Color.TRANSPARENT)
							{
								if(Statics.isAudioEnabled(m_audio))
								{
									Statics.enableAudio(m_audio,false);
									m_volumeIcon.setImageResource(R.drawable.app_volume_off);
								}
								else
								{
									Statics.enableAudio(m_audio,true);
									m_volumeIcon.setImageResource(R.drawable.app_volume_on);
								}
							}
						}
					}
				}
				return true;
			}
		});

        //On SpeakButton / Blue, Audio, Home Button Click Event. Depens on Status Label
		m_speakButton.setOnClickListener(new OnClickListener()
		{
			@Override	public void onClick(View v) 
			{
				if(!isClicked())
				{
					// speakLock blocks a second recognizer launch while one is open; autoplay also
					// disables manual speaking.
					if(!m_speakLock && !m_autoplayEnabled && v.getId() == R.id.speakButton)
					{
						if (m_speakButtonColor.equals(m_resources.getString(R.string.home)))
						{
							stopAudioAndBlinker();
							startActivity(new Intent(LearnActivity.this,SlideFragmentAdapterActivity.class));
							finish();
						}
						//If speak button to speech activity
						else if (m_speakButtonColor.equals(m_resources.getString(R.string.speak)))
						{
							try
							{
								//Set speakLock, then SST can not intercept
								m_speakLock = true;
								//Start SST activity
								startActivityForResult(m_speechRecognizerIntent, REQUEST_CODE); 
							}
							catch (ActivityNotFoundException a)
							{
								//No activity found then unlock speaklock
								m_speakLock = false;
                                //Show download dialog and reset speakbutton
								Statics.showDownloadDialog(LearnActivity.this, m_resources);
								setSpeakButton();
							}
						}
						else if (m_speakButtonColor.equals(m_resources.getString(R.string.audio)))
						{
							//Set wrong flag
							m_isRight = false;
							//if audio is not enabled, then create dialog for user to enable audio
							if(!Statics.isAudioEnabled(m_audio))
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(LearnActivity.this);
								builder.setTitle(m_resources.getString(R.string.audioTitle));
								builder.setIcon(R.drawable.app_info_icon);
								builder.setMessage(m_resources.getString(R.string.audioText));
                                //If answer if yes, Audio property will be set automatically
								builder.setPositiveButton(m_resources.getString(R.string.yes),new DialogInterface.OnClickListener()
								{   public void onClick(DialogInterface dialog, int id) 
									{
                                        //Set audio enabled
										Statics.enableAudio(m_audio, true);
										// The counter has already advanced past the component just
										// answered (playSecondScreen increments it), so the
										// component being replayed sits two slots back; with
										// counter 1 this would be index -1, but the audio button
										// only appears after a second screen has run.
										Component component = m_componentList.get(m_counter - 2);
										playAudio(m_language+"/"+component.getFileName(), true);
									}
								});
								//If answer is no, cancel
								builder.setNegativeButton(m_resources.getString(R.string.no), null);
								//Show dialog
								builder.create().show();
							}
							else
							{
                                //Get current components
								Component component = m_componentList.get(m_counter - 2);
                                //Play audio
								playAudio(m_language+"/"+component.getFileName(), true);
							}
						}
					}
				}
			}
		});
        //normal click list for skip button event
		m_skipButton.setOnClickListener(new OnClickListener()
		{
			@Override public void onClick(View v)
			{
				//If Speaklock than return
				if(m_speakLock)
					return;
				//If skipbutton label is currently set to autoplay then deactivate running autoplay
				if(m_skipButtonColor.equals(m_resources.getString(R.string.autoplay)))
				{
					if(m_autoplayEnabled)
					{
						// When the counter is past 1 at least one answer exists, so the repeat
						// button replaces home.
						if(m_counter>1)
							setRepeatButton();
						stopAutoplayMode(true);
					}
				}
				//If speakbutton is shown and set to speak then skip and display the right answer
				else if(m_speakButton.isShown() && m_speakButtonColor.equals(m_resources.getString(R.string.speak)))
				{
					// At the counter value 11 the round is over, so skipping starts the scoring
					// step rather than loading a component.
					if(m_counter==11)
						startGame();
					else
					{
						if(m_counter ==1)
							setRepeatButton();
						//Reset wrong status and display the right answer
						m_isRight = false;                        
						// Skipping counts as wrong: the flag makes playSecondScreen speak the
						// pronunciation instead of the correct sound.
						playSecondScreen(m_componentObj.getPronunciationList().get(m_topicLanguageIndex), true);
						setDecisionWrong();
					}
				}
				//If speakbutton is set to audio or blue then show next image
				else if(m_speakButton.isShown() && (m_speakButtonColor.equals(m_resources.getString(R.string.audio)) || m_speakButtonColor.equals(m_resources.getString(R.string.blue))))
				{
					stopAudioAndBlinker();
					startGame();
				}
			}
		});
        //long click list for skip button event
		m_skipButton.setOnLongClickListener(new OnLongClickListener()
		{
			@Override public boolean onLongClick(View v)
			{
				if(m_speakLock)
					return false;
				
				if(m_isTeachModeEnabled)
					Toast.makeText(getApplicationContext(), m_resources.getString(R.string.teachParam) + " = true", Toast.LENGTH_SHORT).show();
				else
				{
                    //If speakbutton is audio or blue, activate autoplay
					if(m_speakButton.isShown() && (m_speakButtonColor.equals(m_resources.getString(R.string.audio))|| m_speakButtonColor.equals(m_resources.getString(R.string.blue))))
					{
						// The flag is set before startGame so that a round that just ended
						// restarts in autoplay rather than showing the score.
						m_autoplayEnabled = true;
						startGame();
						startAutoplayMode();
					}
					else if(m_autoplayEnabled)
						stopAutoplayMode(true);
					else
						startAutoplayMode();
				}
				return true;
			}
		});
        //Normal button list for repeat/home button event
		m_repeatButton.setOnClickListener(new OnClickListener()
		{
			@Override public void onClick(View v)
			{
				if(!m_speakLock && !m_autoplayEnabled)
				{
                    //If repeat button is shown. and property is set to repeat then set counter =0 and start game
					if(m_repeatButton.getVisibility() == View.VISIBLE && (m_repeatButtonColor.equals(m_resources.getString(R.string.repeat)) ))
					{
						stopAudioAndBlinker();
						// Counter and right-answer total are both reset so the replay starts from
						// the first component with a fresh score.
						m_counter = 0;
						m_rightDecisions = 0;
						startGame();
						setSpeakButton();
						m_skipButton.setVisibility(View.VISIBLE);
						setRepeatHomeButton();
					}
                    //otherwise start slidefragmentadapter
					else
					{
						startActivity(new Intent(LearnActivity.this,SlideFragmentAdapterActivity.class));
						finish();
					}
				}
			}
		}); 
	}
    //onStart, hide notification icon
	@Override 
    protected void onStart() 
	{
		super.onStart();
		showNotificationIcon(false);
	}	
	//onStop, stop / release threads, and if autoplay is enable then show notification icon
	@Override 
	protected void onStop()
	{
		super.onStop();
		if(m_topicBlinker!=null)
		{
			if(!m_topicBlinker.isCancelled())
				m_topicBlinker.cancel(false);
			m_topicBlinker = null;
		}
		// The notification is shown only when autoplay keeps playing audibly after the screen
		// leaves the foreground.
		if(m_autoplayEnabled && Statics.isAudioEnabled(m_audio))
			showNotificationIcon(true);
	}
	//onDestroy: Hide notification icon, stop autoplay mode, replase mediaplayer resources, 
	//un register receiver,release audio resources, clean memory
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		showNotificationIcon(false);
		// The saved autoplay flag is left as it is here, so autoplay can resume on the next start.
		if(m_autoplayEnabled)
			stopAutoplayMode(false);
		if(m_mediaPlayer != null)
		{
			stopAudioAndBlinker();
			m_mediaPlayer.release();
			m_mediaPlayer = null;
		}
		unregisterReceiver(m_keyReceiver);
		m_audio.abandonAudioFocus(this);
		m_speechRecognizerIntent = null;
		m_keyReceiver = null;
		m_intentFilter = null;
		m_queryToast = null;
		m_slideShow = null;
	}	
	
	//Start query and start image screen 2
	@Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
        //If request code matches, then reset speaklock and start query
		if (requestCode == REQUEST_CODE)
		{
			// The lock is cleared for any result code, including a cancel, so the speak button
			// works again.
			m_speakLock=false;
			if(resultCode == RESULT_OK)
			{
				startQuery(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));
			}
			else
			{
                //reset speak button
				setSpeakButton();
			}
		}
	}
    //On mediaplayer audio finished the next image screen will be displayed.
	@Override 
	public void onCompletion(MediaPlayer mediaPlayer) 
	{
		stopAudioAndBlinker();
		// A right answer plays the short correct sound, whose completion advances to the next
		// image; after a wrong answer the completion only re-arms the flag, so the spoken
		// pronunciation must finish and the user presses skip or blue to move on.
		if(m_isRight)
			startGame();
		else //otherwise only reset the flag, so the next completion continues the game
			m_isRight =true;          
	}
	//Need for autoplay mode. if audio got interrupted or another app produce noice then autoplay will stop
	public void onAudioFocusChange(int focusChange)
	{
		// Only a transient loss stops autoplay; other focus changes are ignored.
		if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT && m_autoplayEnabled)
			stopAutoplayMode(true);
	}
    //Creat Inform Toast and exit option
	@Override	public void onBackPressed()
	{
		// A first back press only shows the warning toast; a second press while that toast is
		// still attached to a window leaves the screen.
		if(m_exitToast.getView().getWindowToken()==null)
			m_exitToast.show();
		else
		{
			stopAutoplayMode(false);
			startActivity(new Intent(LearnActivity.this,SlideFragmentAdapterActivity.class));
			super.onBackPressed();           
		}
	}
    //Get first component and start game main progress also calc score and trigger some properties
	public void startGame()
	{
		// A counter of 0 means a fresh round: the first component is loaded here and the counter
		// becomes 1, so playFirstScreen always has a component and later indices line up with
		// counter-1 as the displayed item.
		if(m_counter==0)
		{
			m_componentObj = m_componentList.get(m_counter);
			m_counter++;
		}
        //If all components were displayed show score
		if(m_counter==11)
		{
            //If autoplay mode is enabled then repeat autoplay
			if(m_autoplayEnabled)
			{
				m_counter=0;
				m_rightDecisions=0;
				startGame();
			}
			else
			{
				m_isRight = false;
				showScore();
			}
		}
		else
			playFirstScreen();    
	}
	//Start query depens on SST results
	public void startQuery(ArrayList<String> queryResultList)
	{
		int numberOfAlternatives=0;
		int numberOfDeviations=0;
		// Both lists are split on commas per language index, so each stored entry must hold at
		// least one token, a lone space when empty, for the skip checks below to work.
		String alternatives[] = m_componentObj.getAlternativesList().get(m_topicLanguageIndex).split(",");
		String deviations[] = m_componentObj.getDeviationsList().get(m_topicLanguageIndex).split(",");
		numberOfAlternatives = alternatives.length;
		numberOfDeviations = deviations.length;
		String isRightVar = null;
		// Each recognizer result is checked in order against the pronunciation, then the
		// alternatives, then the deviations; the first hit in any list ends the whole search
		// through the labelled loop.
		loop:	for (int i = 0; i < queryResultList.size(); i++)
		{
			if(queryResultList.get(i).toLowerCase().contains(m_componentObj.getPronunciationList().get(m_topicLanguageIndex).toLowerCase()))
			{
				isRightVar = m_componentObj.getPronunciationList().get(m_topicLanguageIndex);
				break;
			}
			// A matching alternative is shown as spoken, so the user sees the accepted variant
			// rather than the main pronunciation.
			for(int j=0;j<numberOfAlternatives;j++)
			{
				// A single space in the comma-separated list stands for an empty entry; without
				// this skip, contains would match any result that has a space in it.
				if(!alternatives[j].equals(" "))
				{
					if(queryResultList.get(i).toLowerCase().contains(alternatives[j].toLowerCase()
							))
					{
						isRightVar = alternatives[j];
						break loop;
					}
				}
			}
			for(int k=0; k<numberOfDeviations;k++)
			{
				if(!deviations[k].equals(" "))
				{
					if(queryResultList.get(i).toLowerCase().contains(deviations[k].toLowerCase()
							))
					{
						// A deviation counts as right but displays the main pronunciation, since
						// the deviation is only a tolerated mis-hearing.
						isRightVar = m_componentObj.getPronunciationList().get(m_topicLanguageIndex);
						break loop;
					}
				}
			}
		}
		if(isRightVar !=null)
		{
            //If first query, set repeat button
			if(m_counter ==1)
				setRepeatButton();
            //if teachmode is enabled then save this positive result to logfile
			if(m_isTeachModeEnabled)
				Statics.saveFails(m_settings, m_resources, "\n" + m_counter + " [" + m_componentObj.getPronunciationList().get(m_topicLanguageIndex) + "] " + m_resources.getString(R.string.ok));
            //Increase right decision counter. set right flag, display right answer
			m_rightDecisions++;
			m_isRight = true;            
			playSecondScreen(isRightVar, true);            
			setDecisionRight();
			setBlueButton();
            //If audio is disabled no completion callback follows, so continue directly
			if(!Statics.isAudioEnabled(m_audio))
				startGame();
		}
		else
		{
            //Teach mode log wrong pronunciation and result string
			if(m_isTeachModeEnabled)
				Statics.saveFails(m_settings, m_resources, "\n" + m_counter + " [" + m_componentObj.getPronunciationList().get(m_topicLanguageIndex) + "] " + queryResultList.toString());
			m_queryToast.setText(m_resources.getString(R.string.toast_recognized) + ": " + queryResultList.toString().replace("[", "").replace("]", ""));
			m_queryToast.show();
			m_isRight = false;
			playAudio(m_resources.getString(R.string.wrong_effect), false);
			setSpeakButton();
			setDecisionWrong();
		}
	}
	//Set home button image and text property accordingly
	public void setHomeButton()
	{
		m_speakButtonColor = m_resources.getString(R.string.home);
		m_speakButton.setImageResource(R.drawable.app_microphone_home);		
	}
	//Set Repeat / Home button
	public void setRepeatHomeButton()
	{
		m_repeatButtonColor =m_resources.getString(R.string.home);
		m_repeatButton.setImageResource(R.drawable.app_microphone_home);
	}
	public void setRepeatButton()
	{
		m_repeatButtonColor =m_resources.getString(R.string.repeat);
		m_repeatButton.setImageResource(R.drawable.app_microphone_repeat);
	}
	//Set speak button
	public void setSpeakButton()
	{
		m_speakButtonColor = m_resources.getString(R.string.speak);
		m_speakButton.setImageResource(R.drawable.app_microphone_speak);		
	}
	//Set blue button
	public void setBlueButton()
	{
		m_speakButtonColor = m_resources.getString(R.string.blue);
		m_speakButton.setImageResource(R.drawable.app_microphone_blue);
	}
	//Set audio button
	public void setAudioButton()
	{
		m_speakButtonColor = m_resources.getString(R.string.audio);
		m_speakButton.setImageResource(R.drawable.app_microphone_audio);
	}
	//Set skip button
	public void setSkipButton()
	{
		m_skipButtonColor =m_resources.getString(R.string.skip);
		m_skipButton.setImageResource(R.drawable.app_microphone_next);
	}
	//Set autoplay button
	public void setAutoplayButton()
	{
		m_skipButtonColor =m_resources.getString(R.string.autoplay);
		m_skipButton.setImageResource(R.drawable.app_microphone_stop);
	}
	//Stop audio and eyes blinker
	public void stopAudioAndBlinker()
	{
		// stop is called only while playing, since the blinker may be cancelled in any player
		// state.
		if(m_mediaPlayer.isPlaying())
			m_mediaPlayer.stop();
		if(m_eyesBlinker!=null)
		{
			if(!m_eyesBlinker.isCancelled())
				m_eyesBlinker.cancel(false);
			m_eyesBlinker = null;
		}
	}
	//Play audio and start eyes blinker if blink=true
	public void playAudio(String filename, boolean blink)
	{
		if(Statics.isAudioEnabled(m_audio))
		{
			AssetFileDescriptor afd = null;
			try 
			{
				afd = m_assets.openFd(m_resources.getString(R.string.soundsFolder) +"/" + filename + m_resources.getString(R.string.ogg));
			} 
			catch (IOException e) 
			{
				Log.e(m_resources.getString(R.string.error),m_resources.getString(R.string.playError) + e.getMessage(), e);
			}  
			try 
			{
				stopAudioAndBlinker();
				// reset is required before setDataSource on a player that already held a file; a
				// failed openFd leaves afd null and then nothing plays.
				m_mediaPlayer.reset();
				if(afd!=null)
				{
					m_mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
					m_mediaPlayer.prepare();
					m_mediaPlayer.start();
					afd.close();
					if(blink)
					{
						m_eyesBlinker = new AEyesBlinking(m_eyeLids);
						m_eyesBlinker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			}
			catch (IllegalArgumentException e)
			{
				Log.e(m_resources.getString(R.string.error),m_resources.getString(R.string.playError) + e.getMessage(), e);
			}
			catch (IllegalStateException e) 
			{
				Log.e(m_resources.getString(R.string.error),m_resources.getString(R.string.playError) + e.getMessage(), e);
			} 
			catch (IOException e)
			{
				Log.e(m_resources.getString(R.string.error),m_resources.getString(R.string.playError) + e.getMessage(), e);
			}
		}
	}
	//Star autoplay mode
	public void startAutoplayMode()
	{
		//Set autoplay flag
		Statics.setParamActivated(m_settings, m_resources.getString(R.string.autoplayParam), true);
		stopAudioAndBlinker();
        //Set autoplay button
		setAutoplayButton();
		m_autoplayEnabled = true;
        //Hide speak and repeat button, then start slideshow
		m_speakButton.setVisibility(View.INVISIBLE);
		m_repeatButton.setVisibility(View.INVISIBLE);
		m_slideShow = new AAutoplay(this,Statics.getAutoplayTimeout(m_settings, m_resources), m_topicLanguageIndex);
		m_slideShow.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	//Stop autoplay mode
	public void stopAutoplayMode(boolean setFlag)
	{
        //If requested, also clear the stored autoplay flag
		if(setFlag)
			Statics.setParamActivated(m_settings, m_resources.getString(R.string.autoplayParam), false);
		// Leaving autoplay after the first answer gives the repeat button back instead of home.
		if(m_counter>1)
			setRepeatButton();
		stopAudioAndBlinker();
		m_autoplayEnabled = false;
        //If slideshow is running then show speak and repeat button, reset skip button and stop slideshow
		if(m_slideShow!=null)
		{
			m_speakButton.setVisibility(View.VISIBLE);
			m_repeatButton.setVisibility(View.VISIBLE);
			setSkipButton();
			m_slideShow.cancel(false);
			m_slideShow = null;
		}
	}
	//Set right decision image
	public void setDecisionRight()
	{
		if(m_decision !=null)
		{
			m_decision.setImageResource(R.drawable.app_decision_right);
			m_decision.setVisibility(View.VISIBLE);
		}
	}
	//Set wrong decision image
	public void setDecisionWrong()
	{
		if(m_decision !=null)
		{
			m_decision.setImageResource(R.drawable.app_decision_wrong);
			m_decision.setVisibility(View.VISIBLE);
		}
	}
	//Set decision number image
	public void setDecisionNumber()
	{
		if(m_decision !=null)
		{
			// Number images are looked up by name from the counter, e.g. counter 3 loads drawable
			// t_3, so one must exist for each value 1 to 10.
			m_decision.setImageResource(m_resources.getIdentifier("t_" + m_counter, m_resources.getString(R.string.drawable), getPackageName()));
			m_decision.setVisibility(View.VISIBLE);
		}
	}
	//Remove decision image
	public void removeDecision()
	{
		if(m_decision !=null)
		{
			m_decision.setImageResource(0);
			m_decision.setVisibility(View.INVISIBLE);
		}
	}
	//Set is right flag
	public void setIsRight(boolean r)
	{
		m_isRight = r;
	}
	//Return if audio is playing flag
	public boolean isAudioPlaying()
	{
		if(m_mediaPlayer !=null)
			return m_mediaPlayer.isPlaying();
		else
			return false;
	}
	//1st screen procedure: display image, hide word label, set speak button and number image
	public void playFirstScreen()
	{
		m_imageCategoryObject.setImageResource(m_resources.getIdentifier(m_componentObj.getFileName(), m_resources.getString(R.string.drawable), getPackageName()));
		m_imageCategoryObject.setVisibility(View.VISIBLE);
		m_transparency.setVisibility(View.INVISIBLE);
		m_text.setTextColor(Color.TRANSPARENT);
		setSpeakButton();
		setDecisionNumber();
	}
	//public void play procedure. display existing transparency, display correct or wrong word label, play correct/wrong audio and display existing number image, set countetr accoridingly
	public void playSecondScreen(String wordLabel, boolean playAudio)
	{
		m_transparency.setVisibility(View.VISIBLE);
		m_text.setText(wordLabel);
		m_text.resizeText();
		m_text.setTextColor(Color.WHITE);
		if(playAudio)
		{
			if(m_isRight)
				playAudio(m_resources.getString(R.string.correct_effect), false);
			else
				playAudio(m_language+"/"+m_componentObj.getFileName(), true);
		}
		setDecisionNumber();
		setAudioButton();
		// The counter runs 1..11 while a round of ten components is shown: index 10 does not
		// exist, so on the tenth answer no next component is loaded and the counter just moves to
		// 11, which startGame treats as the end of the round.
		if(m_counter!=10)
			m_componentObj = m_componentList.get(m_counter);
		m_counter++;
		m_imageCategoryObject.setVisibility(View.VISIBLE);
	}
	private void setAutoslideFlag(int savedScore)
	{
		//On first pass of category 5 (except topic 2) with at least 3 right answers, set autoslide init flag
		if(savedScore<1)
		{
			if(m_categoryNum==5)
			{
				if((m_topicNum != 2) && (m_rightDecisions >= 3))
				{
					Statics.setParamActivated(m_settings, m_resources.getString(R.string.autoSlideInit),true);
				}
			}
		}
	}

	private int getAndSaveCurrentScore(int savedScore)
	{
        //If the last category of the last topic is passed for the first time
		if(savedScore==0 && m_rightDecisions>=3)
		{
			if (m_topicNum == m_listSize-1 && m_categoryNum == ((LearnWithMarvin) getApplicationContext()).getData().get(m_topicNum).getCategoriesList().size()-1)
			{
				Statics.setParamActivated(m_settings,m_resources.getString(R.string.blinkerInit),true);
				Statics.setParamActivated(m_settings,m_resources.getString(R.string.rateDialogInit),true);           
			}
		}
        //Calc gold score
		int result = 0;
		// Scores map right answers to stars: 3-5 gives 1, 6-9 gives 2, 10 gives 3, fewer than 3
		// gives 0. Each tier is saved only if the stored score (savedScore) is lower, so a better
		// earlier result is never overwritten; e.g. stored 2 and now 4 right returns 1 but saves
		// nothing.
		if(m_rightDecisions >=3 && m_rightDecisions <6)
		{
			//pro category und sprache, müsste kleiner als neuer score sein, sonst wird nichts gespeichert
			if(savedScore < 1)
				Statics.saveScore(m_settings, m_categoryName, m_topicLanguageIndex, m_resources.getString(R.string.one));
			result = 1;
		}
		else if(m_rightDecisions >=6 && m_rightDecisions <=9)
		{
			if(savedScore < 2)
				Statics.saveScore(m_settings, m_categoryName, m_topicLanguageIndex, m_resources.getString(R.string.two));
			result = 2;
		}
		else if(m_rightDecisions == 10)
		{
			if(savedScore < 3)
				Statics.saveScore(m_settings, m_categoryName, m_topicLanguageIndex,m_resources.getString(R.string.three));
			result = 3;
		}
		return result;
	}
	//public void show score board
	public void showScore()
	{
		int score = 0;
        //Prepare layout buttons, marvin position, transparent items
		setHomeButton();
		m_skipButton.setVisibility(View.INVISIBLE);
		removeDecision();
        //load and save category score in shared preferences, also set autoslide flag
		score = Statics.loadScore(m_settings, m_categoryName, m_topicLanguageIndex);		
		setAutoslideFlag(score);
		score = getAndSaveCurrentScore(score);
        //Enumerate & save score and set image, play end audio
		if(score == 0)
		{
			m_imageCategoryObject.setImageResource(R.drawable.app_rating_zero_play);
			playAudio(m_resources.getString(R.string.lose_effect), false);
		}
		else if(score == 1)
		{
			m_imageCategoryObject.setImageResource(R.drawable.app_rating_one_play);
			playAudio(m_resources.getString(R.string.win_effect), false);
		}
		else if(score == 2)
		{
			m_imageCategoryObject.setImageResource(R.drawable.app_rating_two_play);
			playAudio(m_resources.getString(R.string.win_effect), false);
		}
		else
		{
			m_imageCategoryObject.setImageResource(R.drawable.app_rating_three_play);
			playAudio(m_resources.getString(R.string.win_effect), false);
		}
		m_text.setTextColor(Color.TRANSPARENT);
		m_imageCategoryObject.setVisibility(View.VISIBLE);
		m_transparency.setVisibility(View.INVISIBLE);   
	}
	//Display, cancel notification
	public void showNotificationIcon(boolean set)
	{
		NotificationManager notify_manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if(set)
		{
			Intent activityIntent = new Intent(getApplicationContext(), LearnActivity.class);
			activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// FLAG_UPDATE_CURRENT with the fixed notification id reuses one pending intent, and
			// the clear-top and single-top flags bring back this screen instead of stacking a new
			// one.
			PendingIntent pendingIntent = PendingIntent.getActivity(LearnActivity.this, m_resources.getInteger(R.integer.notificationID), activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            //Create notification
			Notification notification = new Notification.Builder(this)
					.setTicker(m_resources.getString(R.string.app_name) + ": " + m_resources.getString(R.string.notificationTicker))
					.setContentTitle(m_resources.getString(R.string.app_name))
					.setContentText(m_resources.getString(R.string.notificationContent))
					.setSmallIcon(R.mipmap.ic_launcher)
					.setAutoCancel(true)
					.setOngoing(true)
					.setContentIntent(pendingIntent).getNotification();
            //and display, cancel
			notify_manager.notify(m_resources.getInteger(R.integer.notificationID), notification);
		}
		else
			notify_manager.cancel(m_resources.getInteger(R.integer.notificationID));
	}
	public ImageView getMarvinImageView()
	{
		return m_marvin;
	}	
	public AutoResizeTextView getText()
	{
		return m_text;
	}	
	public Component getComponentObject()
	{
		return m_componentObj;
	}	
	public ImageView getVolumenDrawable()
	{
		return m_volumeIcon;
	}
	public AudioManager getAudio()
	{
		return m_audio;
	}	
	public void setVolumenRecieverFlag(boolean flag)
	{
		m_isVolumeReceiverFlag=flag;
	}
	public boolean isClicked()
	{
		// Taps within one second of the last accepted tap are dropped; only accepted taps reset
		// the timer.
		if (SystemClock.elapsedRealtime() - m_lastClickTime < 1000)
		{
			return true;
		}
		m_lastClickTime = SystemClock.elapsedRealtime();
		return false;
	}	
}
