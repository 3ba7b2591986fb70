/*
 * Hosts a horizontal pager with one SlideFragment per topic, restores the last saved page, and
 * keeps a page indicator and a title label in step with the selected page. onCreate makes sure the
 * application object holds the topic list before anything reads it, then sizes the adapter from
 * that list. Page changes go through setPageChanged, which saves the position only when the page
 * is unlocked. onStart either launches automatic sliding or shows the rating dialog once.
 */
package com.draravio.playwithmarvin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import java.util.Vector;

public class SlideFragmentAdapterActivity extends FragmentActivity {
    private ViewPager2 m_pager;
    private int m_numPages = 0;
    private Resources m_resources;
    private Vector<Topic> m_topicsList;
    private AudioManager m_audioManager;
    /**
     * Screen width in pixels, handed to AAutoSlide.
     */
    private int m_topicLanguageIndex = 0, m_widht = 0;
    private SharedPreferences m_settings;
    private AutoResizeTextView m_topLabel;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs){
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_slide);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        m_audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        m_resources = getResources();
        m_settings = getSharedPreferences(m_resources.getString(R.string.MyPrefsFile), Context.MODE_PRIVATE);
        m_topLabel = findViewById(R.id.topLabel);
        m_pager = findViewById(R.id.pager);
        // The topic list is loaded into the application object on first use; this activity and
        // each SlideFragment read it from there, so loading must come before the pager creates
        // pages.
        if(((LearnWithMarvin)getApplicationContext()).getData() == null)
            Statics.loadTopicListsToContext(this);
        m_topicLanguageIndex = Statics.getTopicListIndexByLanguage(m_resources, m_settings);
        m_topicsList = ((LearnWithMarvin)getApplicationContext()).getData();
        // One page per topic.
        m_numPages = m_topicsList.size();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        m_widht = dm.widthPixels;
        Typeface typeFace = Typeface.createFromAsset(getAssets(), m_resources.getString(R.string.fontsFolder) + "/" + m_resources.getString(R.string.fontName));
        m_topLabel.setTypeface(typeFace);
        // Underscores in topic names become spaces for display.
        m_topLabel.setText(m_topicsList.get(0).getTopicsNamesList().get(m_topicLanguageIndex).replace("_", " "));

        ScreenSlidePagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(this);
        m_pager.setPageTransformer(new ZoomOutPageTransformer());
        m_pager.setAdapter(pagerAdapter);


        // The saved page is applied before the callback is registered, so setPageChanged is called
        // directly to update the label and circle without a click sound.
        m_pager.setCurrentItem(Statics.loadLastPageNum(m_settings, m_resources, m_topicLanguageIndex));
        setPageChanged(Statics.loadLastPageNum(m_settings, m_resources, m_topicLanguageIndex), false);
        m_pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                setPageChanged(position, true);
            }

        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Automatic sliding runs on the thread pool and takes priority; the rating dialog is
        // considered only when sliding is off and the user has not rated.
        if(Statics.isParamActivated(m_settings, m_resources.getString(R.string.autoSlideInit)))
            new AAutoSlide(m_pager, m_widht, m_resources, m_settings).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else if (Statics.isParamActivated(m_settings, m_resources.getString(R.string.rateDialogInit))
                && !Statics.isParamActivated(m_settings, m_resources.getString(R.string.ratedInit))) {
            // The flag is cleared before the dialog shows, so each time the flag is set yields one
            // dialog.
            Statics.setParamActivated(m_settings, m_resources.getString(R.string.rateDialogInit), false);
            Statics.showRateMeDialog(this, m_resources, m_settings);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Page 0 is always saved as the last page; a later page is saved only when the previous
     * topic's flag is set, so a locked page is never restored. Every position from 2 upward shows
     * circle 3 and the label of topic 2.
     */
    public void setPageChanged(int position, boolean bPlaySound){
        if(bPlaySound)
            m_audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);

        final ImageView circle = (ImageView) findViewById(R.id.slide_circle);
        if(position == 0) {
            Statics.saveLastPageNum(m_settings, m_resources, m_topicLanguageIndex, position);
            circle.setImageResource(R.drawable.app_slide_circle_1);
            m_topLabel.setText(m_topicsList.get(0).getTopicsNamesList().get(m_topicLanguageIndex).replace("_", " "));
        }
        else if(position == 1) {
            if (Statics.isParamActivated(m_settings, m_topicsList.get(position - 1).getTopicsNamesList().get(m_topicLanguageIndex)))
                Statics.saveLastPageNum(m_settings, m_resources, m_topicLanguageIndex, position);

            circle.setImageResource(R.drawable.app_slide_circle_2);
            m_topLabel.setText(m_topicsList.get(1).getTopicsNamesList().get(m_topicLanguageIndex).replace("_", " "));
        }
        else {
            if(Statics.isParamActivated(m_settings, m_topicsList.get(position-1).getTopicsNamesList().get(m_topicLanguageIndex)))
                Statics.saveLastPageNum(m_settings, m_resources, m_topicLanguageIndex, position);

            circle.setImageResource(R.drawable.app_slide_circle_3);
            m_topLabel.setText(m_topicsList.get(2).getTopicsNamesList().get(m_topicLanguageIndex).replace("_", " "));
        }
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started before the default back handling finishes this activity.
        Intent mainActivity = new Intent(this, MainActivity.class);
        startActivity(mainActivity);
        super.onBackPressed();
    }

    /**
     * Builds a new SlideFragment for each position, whose index is the topic it shows; the page
     * count is the topic list size read in onCreate.
     */
    private class ScreenSlidePagerAdapter extends FragmentStateAdapter {

        public ScreenSlidePagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {

            return SlideFragment.create(position);
        }

        @Override
        public int getItemCount() {
            return m_numPages;
        }
    }
}
