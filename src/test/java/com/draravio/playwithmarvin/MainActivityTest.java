/*
 * Robolectric tests of the main menu. On first start a muted music volume is raised to half its
 * maximum. The play button asks for a language until appInit is set, and after that opens the
 * topic pager. The other buttons open options, feedback, rating and sharing. Further tests check
 * that labels follow the device locale, that the heart blinks only after initialization and hides
 * when the screen stops, and that touches on transparent pixels or repeated at once are ignored.
 */
package com.draravio.playwithmarvin;

import static com.draravio.playwithmarvin.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void launcherOpensMenuAndTurnsAudioOnAtFirstStart() {
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // The volume is muted first so the half-volume result can only come from the app; if the
        // maximum were 15, integer division would give 7.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity main = start();

        assertTrue(main.findViewById(R.id.play_button).isShown());
        assertTrue(flag(R.string.audioInit));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void playBeforeALanguageIsChosenAsksForOne() {
        MainActivity main = start();
        tap(main.findViewById(R.id.play_button));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.showLanguageDialogHead), shadowOf(dialog).getTitle());
        // The neutral button is the one that leads to the language list.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertEquals(LanguageActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void playAfterALanguageIsChosenOpensTheTopics() {
        setFlag(R.string.appInit, true);
        MainActivity main = start();
        tap(main.findViewById(R.id.play_button));
        assertEquals(SlideFragmentAdapterActivity.class.getName(), started(main).getComponent().getClassName());
        // The menu finishes itself when it moves on to the topics.
        assertTrue(main.isFinishing());
    }

    @Test
    public void buttonsOpenOptionsAndFeedback() {
        MainActivity main = start();
        tap(main.findViewById(R.id.options_button));
        assertEquals(OptionsActivity.class.getName(), started(main).getComponent().getClassName());
        tap(main.findViewById(R.id.feedback_button));
        assertEquals(FeedbackActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void rateOpensTheMarketOrElseTheBrowser() {
        MainActivity main = start();
        String id = app().getPackageName();
        tap(main.findViewById(R.id.rate_button));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // Accepting the rating sets ratedInit and first tries the market URI.
        assertTrue(flag(R.string.ratedInit));
        assertEquals(Uri.parse(string(R.string.marketUrl) + id), started(main).getData());

        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(string(R.string.browserMarketUrl) + id));
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "browser";
        handler.activityInfo.name = "Browser";
        // Only a browser handler is registered and activity checking is on, so the market intent
        // cannot resolve and the app must fall back to the web store URL.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(browser, handler);
        shadowOf(app()).checkActivities(true);
        tap(main.findViewById(R.id.rate_button));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(browser.getData(), started(main).getData());
    }

    @Test
    public void shareOffersTheStoreLink() {
        MainActivity main = start();
        tap(main.findViewById(R.id.share_button));
        assertEquals(string(R.string.shareText) + " " + string(R.string.marketUrl) + app().getPackageName(),
                chosen(main).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void labelsFollowTheDeviceLanguage() {
        // The qualifiers switch the resource locale, so the German background and the Bosnian play
        // label must be picked.
        RuntimeEnvironment.setQualifiers("de");
        ImageView top = start().findViewById(R.id.background_top);
        assertEquals(R.drawable.app_background_top_de, shown(top));
        RuntimeEnvironment.setQualifiers("bs");
        ImageView play = start().findViewById(R.id.play_button_label);
        assertEquals(R.drawable.app_buttonlabel_start_bs, shown(play));
    }

    @Test
    public void heartBlinksOnceInitializedAndStopsWithTheScreen() throws Exception {
        setFlag(R.string.appInit, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ImageView heart = controller.get().findViewById(R.id.heart);
        assertEquals(View.VISIBLE, heart.getVisibility());
        // Waits until the blinking heart becomes visible; after stop it must end GONE.
        waitFor(() -> heart.getImageAlpha() > 0);

        controller.stop();
        waitFor(() -> heart.getVisibility() == View.GONE);
    }

    @Test
    public void transparentPixelsAndQuickSecondTouchesDoNothing() {
        MainActivity main = start();
        View options = main.findViewById(R.id.options_button);
        idle(1000);
        // A touch near the corner lands on a transparent pixel and starts nothing. A centre touch
        // starts options, and an immediate second centre touch is swallowed.
        touch(options, 2, 2);
        assertNull(started(main));
        touch(options, options.getWidth() / 2f, options.getHeight() / 2f);
        assertNotNull(started(main));
        touch(options, options.getWidth() / 2f, options.getHeight() / 2f);
        assertNull(started(main));
    }
}
