/*
 * Robolectric tests of the options screen, one per row. Language opens LanguageActivity, autoplay
 * stores a timeout picked from a list, and teach flips a flag and its checkbox. The log rows send
 * and clear the teach log, lock and unlock set every category's score, device info shows a toast,
 * and the settings bar closes the screen.
 */
package com.draravio.playwithmarvin;

import static com.draravio.playwithmarvin.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets a freshly built options
     * screen.
     */
    private final OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
    private final Resources resources = app().getResources();

    @Test
    public void languageRowOpensTheLanguageScreen() {
        click(options.findViewById(R.id.languageOption));
        assertEquals(LanguageActivity.class.getName(), started(options).getComponent().getClassName());
    }

    @Test
    public void autoplayRowSavesTheChosenTimeout() {
        click(options.findViewById(R.id.autoplayOption));
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Position 0 is checked at first, so the default timeout equals the first array entry.
        // After picking position 2, the stored value is 10000 ms, and reopening the list checks
        // position 2.
        assertEquals(0, choice.getListView().getCheckedItemPosition());
        shadowOf(choice).clickOnItem(2);
        idle(0);
        assertEquals(10000, Statics.getAutoplayTimeout(prefs(), resources));
        assertFalse(choice.isShowing());
        // After the choice, the latest dialog is the follow-up autoplay alert, not the closed
        // list.
        assertEquals(string(R.string.autoplayDialogTitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        click(options.findViewById(R.id.autoplayOption));
        assertEquals(2, ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().getCheckedItemPosition());
    }

    @Test
    public void teachRowFlipsTheTeachFlag() {
        CheckBox check = options.findViewById(R.id.teachCheckBox);
        click(options.findViewById(R.id.teachOption));
        assertTrue(flag(R.string.teachParam));
        assertTrue(check.isChecked());
        click(options.findViewById(R.id.teachOption));
        assertFalse(flag(R.string.teachParam));
        assertFalse(check.isChecked());
    }

    @Test
    public void logRowsSendAndClearTheLog() {
        Statics.saveFails(prefs(), resources, "\n1 [dog] [dock]");
        click(options.findViewById(R.id.sendLogOption));
        // The log text is shared unchanged through a chooser, and clearing it leaves an empty
        // string.
        assertEquals("\n1 [dog] [dock]", chosen(options).getStringExtra(Intent.EXTRA_TEXT));
        click(options.findViewById(R.id.clearLogOption));
        assertEquals("", Statics.loadFails(prefs(), resources));
    }

    @Test
    public void lockAndUnlockAllSetEveryCategorysScore() {
        // Unlocking stores score 3 for every category in every language from English to Bosnian. A
        // new pager then shows enabled buttons with three-star ratings.
        click(options.findViewById(R.id.unlockAllOption));
        for (Topic topic : ((LearnWithMarvin) app()).getData()) {
            for (Category category : topic.getCategoriesList()) {
                for (int language = Topic.ENGLISH; language <= Topic.BOSNIAN; ++language) {
                    assertEquals(3, Statics.loadScore(prefs(), category.getCategoryNamesList().get(language), language));
                }
            }
        }
        SlideFragmentAdapterActivity pager = Robolectric.buildActivity(SlideFragmentAdapterActivity.class).setup().get();
        View topic = page(pager, 0);
        assertTrue(topic.findViewById(R.id.sixthButton).isEnabled());
        assertEquals(R.drawable.app_rating_three, shown(topic.findViewById(R.id.sixthScore)));

        click(options.findViewById(R.id.lockAllOption));
        // Locking stores 0, so later categories such as the second become disabled and ratings
        // show zero stars.
        assertEquals(0, Statics.loadScore(prefs(), "Body", Topic.ENGLISH));
        pager = Robolectric.buildActivity(SlideFragmentAdapterActivity.class).setup().get();
        topic = page(pager, 0);
        assertFalse(topic.findViewById(R.id.secondButton).isEnabled());
        assertEquals(R.drawable.app_rating_zero, shown(topic.findViewById(R.id.firstScore)));
    }

    @Test
    public void deviceInfoRowShowsTheDevice() {
        click(options.findViewById(R.id.deviceInfoOption));
        // The toast ends with the density name, and Robolectric's default screen density is mdpi.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" " + string(R.string.mdpi)));
    }

    @Test
    public void settingsBarClosesTheScreen() {
        options.findViewById(R.id.settings_bar).performClick();
        assertTrue(options.isFinishing());
    }
}
