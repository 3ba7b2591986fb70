/*
 * Shows one topic as a page of six category buttons, unlocks them in order from saved scores, and
 * opens the learning screen for a tapped category. onCreateView caches the preferences, the topic
 * list held by the application object, the language index and the page number from the arguments.
 * onStart must run after it, because it reads all of these to set icons, score images and lock
 * states. A category's score of at least one unlocks the next button, and the last category's
 * score sets a per-topic flag that the next page reads to unlock its first button. onTouch saves
 * the chosen topic and category to preferences, then starts LearnActivity and finishes the host
 * activity.
 */
package com.draravio.playwithmarvin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import java.util.Vector;

public class SlideFragment extends Fragment implements View.OnTouchListener{

    /**
     * Argument key under which create stores the page index; onCreateView reads it back as the
     * topic index.
     */
    public static final String ARG_PAGE = "page";
    private ViewGroup m_rootView;
    /**
     * Intent to LearnActivity, built once in onCreateView; the chosen topic and category reach it
     * through preferences, not through extras on this intent.
     */
    private Intent m_nextActivity;
    /**
     * Page position, used directly as the index into m_topicsList.
     */
    private int m_topicNum = 0;
    private Resources m_resources;
    private SharedPreferences m_settings;
    private Vector<Topic> m_topicsList;
    /**
     * Time of the last accepted tap from SystemClock.elapsedRealtime, read by isClicked; starting
     * at zero lets the first tap through once the clock is past one second.
     */
    private long m_lastClickTime = 0;
    /**
     * Index into each topic's and category's per-language name lists, taken from
     * Statics.getTopicListIndexByLanguage.
     */
    private int m_topicLanguageIndex = 0;

    /**
     * The framework recreates fragments through this public no-argument constructor, so per-page
     * state goes through the arguments bundle instead.
     */
    public SlideFragment() {

    }

    /**
     * Stores the page number in the arguments bundle so it survives recreation of the fragment;
     * for example, create(1) yields a fragment showing topic 1.
     */
    public static SlideFragment create(int pageNumber) {
        SlideFragment fragment = new SlideFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        m_rootView =(ViewGroup) inflater.inflate(R.layout.categories, container, false);
        m_resources =  getResources();
        m_settings =  m_rootView.getContext().getSharedPreferences(m_resources.getString(R.string.MyPrefsFile), Context.MODE_PRIVATE);
        m_topicsList = ((LearnWithMarvin)getActivity().getApplicationContext()).getData();
        m_topicLanguageIndex = Statics.getTopicListIndexByLanguage(m_resources, m_settings);
        m_nextActivity = new Intent(m_rootView.getContext(), LearnActivity.class);
        Bundle args = getArguments();
        m_topicNum = args.getInt(ARG_PAGE);

        return m_rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are looked up on every start; the fifth button's id is fifthButon here and in
        // onTouch, so the two must stay in step.
        final RelativeLayout firstButton = ((RelativeLayout) m_rootView.findViewById(R.id.firstButton));
        final RelativeLayout secondButton = ((RelativeLayout) m_rootView.findViewById(R.id.secondButton));
        final RelativeLayout thirdButton = ((RelativeLayout) m_rootView.findViewById(R.id.thirdButton));
        final RelativeLayout fourthButton = ((RelativeLayout) m_rootView.findViewById(R.id.fourthButton));
        final RelativeLayout fifthButton = ((RelativeLayout) m_rootView.findViewById(R.id.fifthButon));
        final RelativeLayout sixthButton = ((RelativeLayout) m_rootView.findViewById(R.id.sixthButton));

        final ImageView firstScore = ((ImageView) m_rootView.findViewById(R.id.firstScore));
        final ImageView secondScore = ((ImageView) m_rootView.findViewById(R.id.secondScore));
        final ImageView thirdScore = ((ImageView) m_rootView.findViewById(R.id.thirdScore));
        final ImageView fourthScore = ((ImageView) m_rootView.findViewById(R.id.fourthScore));
        final ImageView fifthScore = ((ImageView) m_rootView.findViewById(R.id.fifthScore));
        final ImageView sixthScore = ((ImageView) m_rootView.findViewById(R.id.sixthScore));

        final ImageView firstLight = ((ImageView) m_rootView.findViewById(R.id.firstLight));
        final ImageView secondLight = ((ImageView) m_rootView.findViewById(R.id.secondLight));
        final ImageView thirdLight = ((ImageView) m_rootView.findViewById(R.id.thirdLight));
        final ImageView fourthLight = ((ImageView) m_rootView.findViewById(R.id.fourthLight));
        final ImageView fifthLight = ((ImageView) m_rootView.findViewById(R.id.fifthLight));
        final ImageView sixthLight = ((ImageView) m_rootView.findViewById(R.id.sixthLight));

        final ImageView firstIcon = ((ImageView) m_rootView.findViewById(R.id.firstIcon));
        final ImageView secondIcon = ((ImageView) m_rootView.findViewById(R.id.secondIcon));
        final ImageView thirdIcon = ((ImageView) m_rootView.findViewById(R.id.thirdIcon));
        final ImageView fourthIcon = ((ImageView) m_rootView.findViewById(R.id.fourthIcon));
        final ImageView fifthIcon = ((ImageView) m_rootView.findViewById(R.id.fifthIcon));
        final ImageView sixthIcon = ((ImageView) m_rootView.findViewById(R.id.sixthIcon));

        // Enables the drawing cache that onTouch copies to hit-test the pixel under the finger.
        firstButton.setDrawingCacheEnabled(true);
        secondButton.setDrawingCacheEnabled(true);
        thirdButton.setDrawingCacheEnabled(true);
        fourthButton.setDrawingCacheEnabled(true);
        fifthButton.setDrawingCacheEnabled(true);
        sixthButton.setDrawingCacheEnabled(true);

        // Each icon is found by name: the iconPrefix string plus the lower-cased category name at
        // index 0, resolved as a drawable in this package. Index 0 is used instead of
        // m_topicLanguageIndex, so icons do not change with the language. The topic needs at least
        // six categories, or get throws.
        firstIcon.setImageResource(m_resources.getIdentifier(m_resources.getString(R.string.iconPrefix)
                        + m_topicsList.get(m_topicNum).getCategoriesList().get(0).getCategoryNamesList().get(0).toLowerCase()
                , m_resources.getString(R.string.drawable), getActivity().getPackageName()));
        secondIcon.setImageResource(m_resources.getIdentifier(m_resources.getString(R.string.iconPrefix)
                        + m_topicsList.get(m_topicNum).getCategoriesList().get(1).getCategoryNamesList().get(0).toLowerCase()
                , m_resources.getString(R.string.drawable), getActivity().getPackageName()));
        thirdIcon.setImageResource(m_resources.getIdentifier(m_resources.getString(R.string.iconPrefix)
                        + m_topicsList.get(m_topicNum).getCategoriesList().get(2).getCategoryNamesList().get(0).toLowerCase()
                , m_resources.getString(R.string.drawable), getActivity().getPackageName()));
        fourthIcon.setImageResource(m_resources.getIdentifier(m_resources.getString(R.string.iconPrefix)
                        + m_topicsList.get(m_topicNum).getCategoriesList().get(3).getCategoryNamesList().get(0).toLowerCase()
                , m_resources.getString(R.string.drawable), getActivity().getPackageName()));
        fifthIcon.setImageResource(m_resources.getIdentifier(m_resources.getString(R.string.iconPrefix)
                        + m_topicsList.get(m_topicNum).getCategoriesList().get(4).getCategoryNamesList().get(0).toLowerCase()
                , m_resources.getString(R.string.drawable), getActivity().getPackageName()));
        sixthIcon.setImageResource(m_resources.getIdentifier(m_resources.getString(R.string.iconPrefix)
                        + m_topicsList.get(m_topicNum).getCategoriesList().get(5).getCategoryNamesList().get(0).toLowerCase()
                , m_resources.getString(R.string.drawable), getActivity().getPackageName()));

        // One listener serves all six buttons; onTouch tells them apart by view id.
        firstButton.setOnTouchListener(this);
        secondButton.setOnTouchListener(this);
        thirdButton.setOnTouchListener(this);
        fourthButton.setOnTouchListener(this);
        fifthButton.setOnTouchListener(this);
        sixthButton.setOnTouchListener(this);

        // The first category is always open on the first page; on a later page it opens only when
        // the previous topic's flag, keyed by that topic's name in the current language, is set.
        if(m_topicNum == 0){
            firstIcon.setAlpha(1.0f);
            firstScore.setAlpha(1.0f);
            firstLight.setVisibility(View.VISIBLE);
            firstButton.setEnabled(true);
        }
        else{

            if(Statics.isParamActivated(m_settings
                    ,m_topicsList.get(m_topicNum-1).getTopicsNamesList().get(m_topicLanguageIndex))) {
                firstIcon.setAlpha(1.0f);
                firstScore.setAlpha(1.0f);
                firstLight.setVisibility(View.VISIBLE);
                firstButton.setEnabled(true);
            }
            else {
                firstIcon.setAlpha(0.3f);
                firstScore.setAlpha(0.3f);
                firstLight.setVisibility(View.INVISIBLE);
                firstButton.setEnabled(false);
            }
        }

        // From here each category's score drives two views: the lock state of the next button and
        // the score image of its own button. For example, scores 2 then 0 unlock button two and
        // give button one the two-rating image, while button three stays locked and button two
        // shows the zero image.
        int score = Statics.loadScore(m_settings
                ,m_topicsList.get(m_topicNum).getCategoriesList().get(0).getCategoryNamesList().get(m_topicLanguageIndex)
                ,m_topicLanguageIndex);
        // Any positive score unlocks. setEnabled(false) also keeps touches from reaching onTouch,
        // since a disabled view does not call its touch listener.
        if(score > 0) {
            secondLight.setVisibility(View.VISIBLE);
            secondButton.setEnabled(true);
            secondIcon.setAlpha(1.0f);
            secondScore.setAlpha(1.0f);
        }
        else {
            secondLight.setVisibility(View.INVISIBLE);
            secondButton.setEnabled(false);
            secondIcon.setAlpha(0.3f);
            secondScore.setAlpha(0.3f);
        }


        // Values other than 0, 1 and 2 fall through to the three-rating image.
        if(score == 0) {
            firstScore.setImageResource(R.drawable.app_rating_zero);
        }
        else if(score == 1)
            firstScore.setImageResource(R.drawable.app_rating_one);
        else if(score == 2)
            firstScore.setImageResource(R.drawable.app_rating_two);
        else
            firstScore.setImageResource(R.drawable.app_rating_three);

        score = Statics.loadScore(m_settings
                ,m_topicsList.get(m_topicNum).getCategoriesList().get(1).getCategoryNamesList().get(m_topicLanguageIndex)
                ,m_topicLanguageIndex);
        if(score > 0) {
            thirdLight.setVisibility(View.VISIBLE);
            thirdButton.setEnabled(true);
            thirdIcon.setAlpha(1.0f);
            thirdScore.setAlpha(1.0f);
        }
        else {
            thirdLight.setVisibility(View.INVISIBLE);
            thirdButton.setEnabled(false);
            thirdIcon.setAlpha(0.3f);
            thirdScore.setAlpha(0.3f);
        }

        if(score == 0) {
            secondScore.setImageResource(R.drawable.app_rating_zero);
        }
        else if(score == 1)
            secondScore.setImageResource(R.drawable.app_rating_one);
        else if(score == 2)
            secondScore.setImageResource(R.drawable.app_rating_two);
        else
            secondScore.setImageResource(R.drawable.app_rating_three);

        score = Statics.loadScore(m_settings
                ,m_topicsList.get(m_topicNum).getCategoriesList().get(2).getCategoryNamesList().get(m_topicLanguageIndex)
                ,m_topicLanguageIndex);
        if(score > 0) {
            fourthLight.setVisibility(View.VISIBLE);
            fourthButton.setEnabled(true);
            fourthIcon.setAlpha(1.0f);
            fourthScore.setAlpha(1.0f);
        }
        else {
            fourthLight.setVisibility(View.INVISIBLE);
            fourthButton.setEnabled(false);
            fourthIcon.setAlpha(0.3f);
            fourthScore.setAlpha(0.3f);
        }

        if(score == 0) {
            thirdScore.setImageResource(R.drawable.app_rating_zero);
        }
        else if(score == 1)
            thirdScore.setImageResource(R.drawable.app_rating_one);
        else if(score == 2)
            thirdScore.setImageResource(R.drawable.app_rating_two);
        else
            thirdScore.setImageResource(R.drawable.app_rating_three);

        score = Statics.loadScore(m_settings
                ,m_topicsList.get(m_topicNum).getCategoriesList().get(3).getCategoryNamesList().get(m_topicLanguageIndex)
                ,m_topicLanguageIndex);
        if(score > 0) {
            fifthLight.setVisibility(View.VISIBLE);
            fifthButton.setEnabled(true);
            fifthIcon.setAlpha(1.0f);
            fifthScore.setAlpha(1.0f);
        }
        else {
            fifthLight.setVisibility(View.INVISIBLE);
            fifthButton.setEnabled(false);
            fifthIcon.setAlpha(0.3f);
            fifthScore.setAlpha(0.3f);
        }

        if(score == 0) {
            fourthScore.setImageResource(R.drawable.app_rating_zero);
        }
        else if(score == 1)
            fourthScore.setImageResource(R.drawable.app_rating_one);
        else if(score == 2)
            fourthScore.setImageResource(R.drawable.app_rating_two);
        else
            fourthScore.setImageResource(R.drawable.app_rating_three);

        score = Statics.loadScore(m_settings
                ,m_topicsList.get(m_topicNum).getCategoriesList().get(4).getCategoryNamesList().get(m_topicLanguageIndex)
                ,m_topicLanguageIndex);
        if(score > 0) {
            sixthLight.setVisibility(View.VISIBLE);
            sixthButton.setEnabled(true);
            sixthIcon.setAlpha(1.0f);
            sixthScore.setAlpha(1.0f);
        }
        else {
            sixthLight.setVisibility(View.INVISIBLE);
            sixthButton.setEnabled(false);
            sixthIcon.setAlpha(0.3f);
            sixthScore.setAlpha(0.3f);
        }

        if(score == 0) {
            fifthScore.setImageResource(R.drawable.app_rating_zero);
        }
        else if(score == 1)
            fifthScore.setImageResource(R.drawable.app_rating_one);
        else if(score == 2)
            fifthScore.setImageResource(R.drawable.app_rating_two);
        else
            fifthScore.setImageResource(R.drawable.app_rating_three);

        // The sixth category has no next button, so its score sets or clears this topic's flag
        // instead. The flag is rewritten on every start, so it follows the current score; the next
        // page's first button and the activity's last-page saving both read it.
        score = Statics.loadScore(m_settings
                ,m_topicsList.get(m_topicNum).getCategoriesList().get(5).getCategoryNamesList().get(m_topicLanguageIndex)
                ,m_topicLanguageIndex);
        if(score > 0)
            Statics.setParamActivated(m_settings
                    ,m_topicsList.get(m_topicNum).getTopicsNamesList().get(m_topicLanguageIndex),true);
        else
            Statics.setParamActivated(m_settings
                    ,m_topicsList.get(m_topicNum).getTopicsNamesList().get(m_topicLanguageIndex),false);

        if(score == 0) {
            sixthScore.setImageResource(R.drawable.app_rating_zero);
        }
        else if(score == 1)
            sixthScore.setImageResource(R.drawable.app_rating_one);
        else if(score == 2)
            sixthScore.setImageResource(R.drawable.app_rating_two);
        else
            sixthScore.setImageResource(R.drawable.app_rating_three);

    }

    /**
     * Returning true for every event, including ACTION_DOWN, keeps the gesture coming to this
     * listener so that ACTION_UP is seen.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // While automatic sliding is active, touches are passed on unconsumed and no category
        // opens.
        if(Statics.isParamActivated(m_settings, m_resources.getString(R.string.autoSlideInit)))
            return false;

        if (event.getAction() == MotionEvent.ACTION_UP) {

            // The cache is copied and then destroyed, so the next touch reads a newly built image.
            Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.destroyDrawingCache();
            int x = (int)event.getX();
            int y = (int)event.getY();
            // Coordinates are relative to the view, and ACTION_UP can land outside it after a
            // drag, so the bounds check must come before getPixel, which rejects out-of-range
            // points. A transparent pixel means the tap fell outside the button's drawn shape.
            if ( (y >= 0 && y < bitmap.getHeight() && x >= 0 && x < bitmap.getWidth())
                    && (bitmap.getPixel(x, y) != Color.TRANSPARENT)) {

                // A tap within one second of the last accepted one is dropped, so a quick double
                // tap cannot start LearnActivity twice.
                if (isClicked())
                    return false;
                if (v.getId() == R.id.firstButton) {
                    // The selection reaches LearnActivity only through these saved values, so they
                    // are written before the activity starts.
                    Statics.setTopicNum(m_settings, m_resources, m_topicNum);
                    Statics.setCategoryNum(m_settings, m_resources, 0);
                    startActivity(m_nextActivity);
                    // Finishing the host means going back from LearnActivity does not return to
                    // this pager.
                    getActivity().finish();
                }
                else if (v.getId() == R.id.secondButton) {
                    Statics.setTopicNum(m_settings, m_resources, m_topicNum);
                    Statics.setCategoryNum(m_settings, m_resources, 1);
                    startActivity(m_nextActivity);
                    getActivity().finish();
                }
                else if (v.getId() == R.id.thirdButton) {
                    Statics.setTopicNum(m_settings, m_resources, m_topicNum);
                    Statics.setCategoryNum(m_settings, m_resources, 2);
                    startActivity(m_nextActivity);
                    getActivity().finish();
                }
                else if (v.getId() == R.id.fourthButton) {
                    Statics.setTopicNum(m_settings, m_resources, m_topicNum);
                    Statics.setCategoryNum(m_settings, m_resources, 3);
                    startActivity(m_nextActivity);
                    getActivity().finish();
                }
                else if (v.getId() == R.id.fifthButon) {
                    Statics.setTopicNum(m_settings, m_resources, m_topicNum);
                    Statics.setCategoryNum(m_settings, m_resources, 4);
                    startActivity(m_nextActivity);
                    getActivity().finish();
                }
                else if (v.getId() == R.id.sixthButton) {
                    Statics.setTopicNum(m_settings, m_resources, m_topicNum);
                    Statics.setCategoryNum(m_settings, m_resources, 5);
                    startActivity(m_nextActivity);
                    getActivity().finish();
                }
                // The click sound plays for every accepted tap on an opaque pixel, after the
                // navigation calls.
                v.playSoundEffect(SoundEffectConstants.CLICK);
            }
        }
        return true;
    }

    /**
     * Returns true when less than 1000 ms have passed since the last accepted tap; otherwise it
     * records the current time and returns false. Rejected taps do not move the timestamp: with
     * taps at 5000, 5600 and 6200 ms, the second is rejected and the third is accepted (6200 -
     * 5000 = 1200).
     */
    public boolean isClicked(){
        if (SystemClock.elapsedRealtime() - m_lastClickTime < 1000)
            return true;

        m_lastClickTime = SystemClock.elapsedRealtime();
        return false;
    }
}
