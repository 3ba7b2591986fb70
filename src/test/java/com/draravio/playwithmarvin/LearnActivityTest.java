/*
 * Robolectric tests of the learning screen. It shows one picture at a time, takes the spoken name
 * from a speech recognizer result, plays sound assets and keeps a score per category and language.
 * Tests set the topic and category numbers before start, deliver recognizer results through
 * receiveResult, and click the skip, speak and repeat buttons. Played sounds are recorded by their
 * offset in the APK. A round is ten pictures, and the stars shown at its end depend on how many
 * were named right.
 */
package com.draravio.playwithmarvin;

import static com.draravio.playwithmarvin.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LearnActivityTest {

    private final Resources resources = app().getResources();
    private final AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
    private final List<DataSource> played = new ArrayList<>();
    private ActivityController<LearnActivity> controller;
    private LearnActivity learn;

    @Before
    public void playSoundsByTheirPlaceInTheApk() {
        // Turns each file descriptor into the text of its start offset, so two data sources for
        // the same asset compare equal in assertPlayed.
        DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
        // Records every source a MediaPlayer is given and reports a 300 ms duration with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        // Starts each test with a non-zero music volume; tests that need audio off set 0
        // themselves.
        volume(7);
    }

    private void volume(int volume) {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * Stores the topic and category before the activity is built, so the screen starts on that
     * category.
     */
    private void start(int topic, int category) {
        Statics.setTopicNum(prefs(), resources, topic);
        Statics.setCategoryNum(prefs(), resources, category);
        controller = Robolectric.buildActivity(LearnActivity.class).setup();
        learn = controller.get();
    }

    private View view(int id) {
        return learn.findViewById(id);
    }

    private int drawable(String name) {
        return resources.getIdentifier(name, string(R.string.drawable), app().getPackageName());
    }

    /**
     * Before an answer the decision view shows t_<number>, so this checks both the picture and its
     * place in the round. For example, cow is 1 and pig is 2 in category 0 of topic 0.
     */
    private void assertPicture(String file, int number) {
        assertEquals(drawable(file), shown(view(R.id.imageViewCategoryObject)));
        assertEquals(drawable("t_" + number), shown(view(R.id.decision)));
    }

    private void assertWord(String word, int decision) {
        assertEquals(word, learn.getText().getText().toString());
        assertEquals(Color.WHITE, learn.getText().getCurrentTextColor());
        assertEquals(decision, shown(view(R.id.decision)));
    }

    /**
     * Builds the expected source from the same asset: the sounds folder, the sound name and the
     * ogg suffix. It compares that source with the last one played.
     */
    private void assertPlayed(String sound) throws IOException {
        AssetFileDescriptor fd = app().getAssets().openFd(string(R.string.soundsFolder) + "/" + sound + string(R.string.ogg));
        assertEquals(DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getDeclaredLength()),
                played.get(played.size() - 1));
        fd.close();
    }

    private Intent speak() {
        click(view(R.id.speakButton));
        return started(learn);
    }

    /**
     * Returns recognizer results as the speech activity would, listing the heard alternatives in
     * order.
     */
    private void hear(Intent recognizer, String... results) {
        shadowOf(learn).receiveResult(recognizer, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(results))));
        idle(0);
    }

    private void skip() {
        view(R.id.skipButton).performClick();
        idle(0);
    }

    /** A round of ten pictures with audio off: the first ones named right, the others skipped. */
    private void round(int right) {
        for (int i = 0; i < 10; ++i) {
            // Right answers use the current object's English pronunciation. A skipped picture
            // needs two skips: the first reveals the word and the second moves on.
            if (i < right) {
                hear(speak(), learn.getComponentObject().getPronunciationList().get(Topic.ENGLISH));
            } else {
                skip();
                skip();
            }
        }
    }

    @Test
    public void aRoundAcceptsTheWordItsAlternativesAndDeviations() throws IOException {
        Statics.setEnglishLanugageVersion(prefs(), resources, string(R.string.english_en_US));
        start(0, 0);
        assertPicture("cow", 1);
        Intent recognizer = speak();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        assertEquals(string(R.string.en_US), recognizer.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        // Neither dock nor clock matches, so the wrong sound plays and cow stays on screen after
        // the pause.
        hear(recognizer, "dock", "clock");
        assertEquals(string(R.string.toast_recognized) + ": dock, clock", ShadowToast.getTextOfLatestToast());
        assertPlayed(string(R.string.wrong_effect));
        assertEquals(R.drawable.app_decision_wrong, shown(view(R.id.decision)));
        idle(1000);
        assertEquals(drawable("cow"), shown(view(R.id.imageViewCategoryObject)));

        // "A COW" among the results is enough. Pig, "Pony" for the third picture and the near miss
        // "a ship" for sheep are all accepted, and the accepted word is shown in white.
        hear(speak(), "a house", "A COW");
        assertWord("cow", R.drawable.app_decision_right);
        assertPlayed(string(R.string.correct_effect));
        idle(1000);
        assertPicture("pig", 2);
        hear(speak(), "pig");
        idle(1000);
        hear(speak(), "Pony");
        assertWord("pony", R.drawable.app_decision_right);
        idle(1000);
        hear(speak(), "a ship");
        assertWord("sheep", R.drawable.app_decision_right);
    }

    @Test
    public void withoutARecognizerTheDownloadDialogOpens() {
        start(0, 0);
        // With activity checking on, the recognizer intent has no handler, and the screen must
        // fall back to the download dialog.
        shadowOf(app()).checkActivities(true);
        speak();
        assertEquals(string(R.string.showDownloadHead), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void skipRevealsTheWordWhichTheAudioButtonRepeats() throws IOException {
        start(0, 0);
        skip();
        assertWord("cow", R.drawable.app_decision_wrong);
        String cow = string(R.string.english_xml) + "/cow";
        assertPlayed(cow);
        idle(1000);
        played.clear();
        click(view(R.id.speakButton));
        assertPlayed(cow);

        idle(1000);
        played.clear();
        // With the volume at 0, the audio button asks first; agreeing turns audio on and then
        // plays the word.
        volume(0);
        click(view(R.id.speakButton));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.audioTitle), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(Statics.isAudioEnabled(audio));
        assertPlayed(cow);

        skip();
        assertPicture("pig", 2);
    }

    @Test
    public void theScoreIsSavedOnlyWhenBetter() {
        volume(0);
        start(0, 0);
        // Pairs of right answers and expected stored stars: 2 gives 0, 4 gives 1, 7 gives 2 and 10
        // gives 3. The last round's 5 shows one star, but the stored 3 stays because only a better
        // score is saved.
        int[][] rounds = {{2, 0}, {4, 1}, {7, 2}, {10, 3}, {5, 3}};
        int[] stars = {R.drawable.app_rating_zero_play, R.drawable.app_rating_one_play, R.drawable.app_rating_two_play,
                R.drawable.app_rating_three_play, R.drawable.app_rating_one_play};
        for (int i = 0; i < rounds.length; ++i) {
            round(rounds[i][0]);
            assertEquals(stars[i], shown(view(R.id.imageViewCategoryObject)));
            assertEquals(rounds[i][1], Statics.loadScore(prefs(), "Farm_Animals", Topic.ENGLISH));
            click(view(R.id.repeatButton));
            assertPicture("cow", 1);
        }
        // After a further round with nothing right, the speak button leads back to the topic
        // pager.
        round(0);
        click(view(R.id.speakButton));
        assertEquals(SlideFragmentAdapterActivity.class.getName(), started(learn).getComponent().getClassName());
    }

    @Test
    public void finishedTopicsSlideThePagerAndTheLastAsksForARating() throws InterruptedException {
        volume(0);
        // Finishing category 5 of topic 0 sets autoSlideInit; the next pager then moves to page 1
        // by itself and clears the flag.
        start(0, 5);
        round(3);
        assertTrue(flag(R.string.autoSlideInit));
        SlideFragmentAdapterActivity pager = Robolectric.buildActivity(SlideFragmentAdapterActivity.class).setup().get();
        waitFor(() -> !flag(R.string.autoSlideInit));
        assertEquals(1, ((ViewPager2) pager.findViewById(R.id.pager)).getCurrentItem());

        // Finishing category 5 of topic 2 sets blinkerInit instead, and the next pager asks for a
        // rating. A second pager, or one built after ratedInit is set, shows no new dialog.
        start(2, 5);
        round(3);
        assertFalse(flag(R.string.autoSlideInit));
        assertTrue(flag(R.string.blinkerInit));
        Robolectric.buildActivity(SlideFragmentAdapterActivity.class).setup();
        AlertDialog rate = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.showRateMeDialogHead), shadowOf(rate).getTitle());
        Robolectric.buildActivity(SlideFragmentAdapterActivity.class).setup();
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());

        setFlag(R.string.ratedInit, true);
        start(2, 5);
        round(3);
        Robolectric.buildActivity(SlideFragmentAdapterActivity.class).setup();
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void autoplayAlternatesPicturesAndWordsUntilStopped() throws InterruptedException {
        volume(0);
        // A 50 ms timeout keeps the alternation fast: the word cow appears, then the pig picture.
        Statics.setAutoplayTimeout(prefs(), resources, 50);
        start(0, 0);
        view(R.id.skipButton).performLongClick();
        assertTrue(flag(R.string.autoplayParam));
        assertFalse(view(R.id.speakButton).isShown());
        assertFalse(view(R.id.repeatButton).isShown());
        waitFor(() -> "cow".equals(learn.getText().getText().toString()));
        waitFor(() -> shown(view(R.id.imageViewCategoryObject)) == drawable("pig"));

        // A plain skip stops autoplay and brings the buttons back; two long clicks turn it on and
        // then off again.
        skip();
        assertFalse(flag(R.string.autoplayParam));
        assertTrue(view(R.id.speakButton).isShown());
        view(R.id.skipButton).performLongClick();
        view(R.id.skipButton).performLongClick();
        assertFalse(flag(R.string.autoplayParam));
        assertTrue(view(R.id.speakButton).isShown());
    }

    @Test
    public void storedAutoplayResumesAndNotifiesWhileTheScreenIsStopped() {
        setFlag(R.string.autoplayParam, true);
        start(0, 0);
        assertFalse(view(R.id.speakButton).isShown());
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Stopping the screen during autoplay posts exactly one notification, and restarting
        // removes it.
        controller.stop();
        assertEquals(1, shadowOf(notifications).size());
        controller.restart();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void volumeIconTogglesAudioAndFollowsTheSystem() {
        start(0, 0);
        View icon = view(R.id.marvin_volume);
        tap(icon);
        assertFalse(Statics.isAudioEnabled(audio));
        assertEquals(R.drawable.app_volume_off, shown(icon));
        tap(icon);
        assertTrue(Statics.isAudioEnabled(audio));
        assertEquals(R.drawable.app_volume_on, shown(icon));

        // The volume-changed broadcast lets the icon follow a volume change made outside the
        // screen.
        volume(0);
        new LearnVolumeKeyReceiver().onReceive(learn, new Intent(string(R.string.VOLUME_CHANGED_ACTION)));
        assertEquals(R.drawable.app_volume_off, shown(icon));
    }

    @Test
    public void teachModeLogsTheAnswersAndKeepsAutoplayOff() {
        // Teach mode is switched on through the options row, and it must override a stored
        // autoplay flag.
        click(Robolectric.buildActivity(OptionsActivity.class).setup().get().findViewById(R.id.teachOption));
        setFlag(R.string.autoplayParam, true);
        volume(0);
        start(0, 0);
        assertFalse(flag(R.string.autoplayParam));
        assertTrue(view(R.id.speakButton).isShown());
        hear(speak(), "cow");
        hear(speak(), "dock");
        // Log format: a blank line and the category name, then one numbered line per picture. Each
        // line has the word in brackets, followed by the ok text or the heard answer in brackets.
        assertEquals("\n\nFarm_Animals\n\n1 [cow] " + string(R.string.ok) + "\n2 [pig] [dock]",
                Statics.loadFails(prefs(), resources));
    }
}
