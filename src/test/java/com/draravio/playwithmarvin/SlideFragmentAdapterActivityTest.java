/*
 * Robolectric tests of SlideFragmentAdapterActivity, a ViewPager2 with one page per topic whose
 * views are reached through the pager's fragments. The tests seed scores and the language in the
 * app's shared preferences through Statics, open the activity, move the pager and then check the
 * shown labels, enabled buttons, rating images and started intents. Each open() builds a new
 * activity, so a reopen shows what was stored in the preferences.
 */
package com.draravio.playwithmarvin;

import static com.draravio.playwithmarvin.Ui.*;
import static org.junit.Assert.*;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideFragmentAdapterActivityTest {

    /**
     * Taken from the Robolectric application and passed to every Statics call that reads
     * preferences.
     */
    private final Resources resources = app().getResources();
    /**
     * Replaced by each open(); all lookups go to the newest activity.
     */
    private SlideFragmentAdapterActivity pager;

    private void open() {
        // setup() drives the activity to resumed, and idle(0) then runs the main-looper work
        // posted meanwhile, so the first page exists before any assertion.
        pager = Robolectric.buildActivity(SlideFragmentAdapterActivity.class).setup().get();
        idle(0);
    }

    private void swipe(int page) {
        ((ViewPager2) pager.findViewById(R.id.pager)).setCurrentItem(page, false);
        // The jump is not smoothly scrolled; idling a second runs the page-change work posted by
        // the pager.
        idle(1000);
    }

    private void assertShows(String topic, int circle) {
        assertEquals(topic, ((TextView) pager.findViewById(R.id.topLabel)).getText().toString());
        // shown() gives the drawable resource id the circle ImageView was created from, so the id
        // can be compared directly.
        assertEquals(circle, shown(pager.findViewById(R.id.slide_circle)));
    }

    @Test
    public void pagerShowsTheTopicsAndReopensOnTheLastUnlockedPage() {
        // The language must be stored before open(), because the labels are read when the activity
        // is built.
        Statics.setLanguage(prefs(), resources, string(R.string.german_xml));
        open();
        assertEquals(3, ((ViewPager2) pager.findViewById(R.id.pager)).getAdapter().getItemCount());
        assertShows("Natur", R.drawable.app_slide_circle_1);
        swipe(1);
        assertShows("Essen", R.drawable.app_slide_circle_2);
        // With no score saved, swiping to page 1 still leaves the stored last page at 0.
        assertEquals(0, Statics.loadLastPageNum(prefs(), resources, Topic.GERMAN));

        Statics.saveScore(prefs(), "Pflanzen", Topic.GERMAN, string(R.string.one));
        open();
        swipe(1);
        // Once a German score exists, the same swipe stores page 1.
        assertEquals(1, Statics.loadLastPageNum(prefs(), resources, Topic.GERMAN));
        open();
        // The fresh activity starts on the stored page 1 without any swipe.
        assertShows("Essen", R.drawable.app_slide_circle_2);
        swipe(2);
        assertShows("Welt", R.drawable.app_slide_circle_3);

        pager.onBackPressed();
        // started() pops the next intent the activity launched, here the one sent by back.
        assertEquals(MainActivity.class.getName(), started(pager).getComponent().getClassName());
    }

    @Test
    public void categoriesOpenOneAfterAnother() {
        Statics.saveScore(prefs(), "Farm_Animals", Topic.ENGLISH, string(R.string.two));
        Statics.saveScore(prefs(), "Wild_Animals", Topic.ENGLISH, string(R.string.one));
        Statics.saveScore(prefs(), "Plants", Topic.ENGLISH, string(R.string.three));
        open();
        View topic = page(pager, 0);
        int[] buttons = {R.id.firstButton, R.id.secondButton, R.id.thirdButton, R.id.fourthButton, R.id.fifthButon, R.id.sixthButton};
        // Expected enabled states, index for index with buttons: three saved scores leave only the
        // first three open.
        boolean[] open = {true, true, true, false, false, false};
        for (int i = 0; i < buttons.length; ++i) {
            assertEquals(open[i], topic.findViewById(buttons[i]).isEnabled());
        }
        assertEquals(R.drawable.app_rating_two, shown(topic.findViewById(R.id.firstScore)));
        assertEquals(R.drawable.app_rating_one, shown(topic.findViewById(R.id.secondScore)));
        // The sixth score shows three although the sixth button stays disabled.
        assertEquals(R.drawable.app_rating_zero, shown(topic.findViewById(R.id.thirdScore)));
        assertEquals(R.drawable.app_rating_three, shown(topic.findViewById(R.id.sixthScore)));
        swipe(1);
        assertTrue(page(pager, 1).findViewById(R.id.firstButton).isEnabled());
        assertFalse(page(pager, 1).findViewById(R.id.secondButton).isEnabled());
        // Going back to page 0 before tapping its buttons.
        swipe(0);

        tap(topic.findViewById(R.id.fourthButton));
        // A tap on a disabled button launches nothing, so no intent is queued.
        assertNull(started(pager));
        tap(topic.findViewById(R.id.thirdButton));
        assertEquals(LearnActivity.class.getName(), started(pager).getComponent().getClassName());
        // Indices are zero-based: topic page 0 and the third button give category 2.
        assertEquals(0, Statics.getTopicNum(prefs(), resources));
        assertEquals(2, Statics.getCategoryNum(prefs(), resources));
        assertTrue(pager.isFinishing());
    }
}
