/*
 * Robolectric tests of language selection. German and Bosnian rows store their choice and close
 * the list at once. English opens LanguageEnglishActivity, whose rows store a regional variant.
 * The variant screen reports result code 2 after a choice and 1 after back, and the list closes
 * only on 2.
 */
package com.draravio.playwithmarvin;

import static com.draravio.playwithmarvin.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    /**
     * A chosen language must leave three things in the preferences: the language string, its topic
     * index (English 0, German 1, Bosnian 2 as asserted below) and the appInit flag. The default
     * of -1 makes a missing index fail.
     */
    private void assertChosen(String language, int index) {
        assertEquals(language, Statics.getLanguage(prefs(), app().getResources()));
        assertEquals(index, prefs().getInt(string(R.string.topicIndexParam), -1));
        assertTrue(flag(R.string.appInit));
    }

    @Test
    public void germanAndBosnianAreStoredAndCloseTheScreen() {
        LanguageActivity german = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        click(german.findViewById(R.id.germanLanguage));
        assertChosen(string(R.string.german_xml), 1);
        assertTrue(german.isFinishing());

        LanguageActivity bosnian = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        click(bosnian.findViewById(R.id.bosnianLanguage));
        assertChosen(string(R.string.bosnian_xml), 2);
        assertTrue(bosnian.isFinishing());
    }

    @Test
    public void englishOpensItsVariantsWhoseChoiceClosesBothScreens() {
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        click(language.findViewById(R.id.englishLanguage));
        Intent variants = started(language);
        assertEquals(LanguageEnglishActivity.class.getName(), variants.getComponent().getClassName());

        int[] rows = {R.id.ukLanguage, R.id.usLanguage, R.id.caLanguage, R.id.auLanguage, R.id.nzLanguage, R.id.inLanguage, R.id.zaLanguage};
        int[] ids = {R.string.english_en_GB, R.string.english_en_US, R.string.english_en_CA, R.string.english_en_AU,
                R.string.english_en_NZ, R.string.english_en_IN, R.string.english_en_ZA};
        for (int i = 0; i < rows.length; ++i) {
            // Resets the language to German before each variant, so the English assertions can
            // only pass if this click stored them.
            Statics.setLanguage(prefs(), app().getResources(), string(R.string.german_xml));
            LanguageEnglishActivity english = Robolectric.buildActivity(LanguageEnglishActivity.class).setup().get();
            click(english.findViewById(rows[i]));
            assertEquals(string(ids[i]), Statics.getEnglishLanguageVersion(prefs(), app().getResources()));
            assertChosen(string(R.string.english_xml), 0);
            assertTrue(english.isFinishing());
            // Result code 2 is the one the language list answers by finishing, as the
            // receiveResult step below checks.
            assertEquals(2, shadowOf(english).getResultCode());
        }
        shadowOf(language).receiveResult(variants, 2, null);
        assertTrue(language.isFinishing());
    }

    @Test
    public void backReturnsToTheLanguageList() {
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        click(language.findViewById(R.id.englishLanguage));
        LanguageEnglishActivity english = Robolectric.buildActivity(LanguageEnglishActivity.class).setup().get();
        english.onBackPressed();
        // Back gives result code 1, which leaves the language list open.
        assertEquals(1, shadowOf(english).getResultCode());
        shadowOf(language).receiveResult(started(language), 1, null);
        assertFalse(language.isFinishing());
    }

    @Test
    public void settingsBarClosesEitherScreen() {
        // Both screens use the settings_bar id, and tapping it must finish either of them.
        for (Class<? extends Activity> screen : new Class[] {LanguageActivity.class, LanguageEnglishActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.findViewById(R.id.settings_bar).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
