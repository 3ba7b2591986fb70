package com.draravio.playwithmarvin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the UI tests share: the app's preferences, the clock, touches and started intents. */
final class Ui {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String string(int id) {
        return app().getString(id);
    }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE.
        return app().getSharedPreferences(string(R.string.MyPrefsFile), 0);
    }

    static boolean flag(int key) {
        return prefs().getBoolean(string(key), false);
    }

    static void setFlag(int key, boolean value) {
        // commit() writes at once, so a read right after sees the value.
        prefs().edit().putBoolean(string(key), value).commit();
    }

    /** Runs the main looper's work due within the next ms milliseconds. */
    static void idle(long ms) {
        // Moves the Robolectric clock forward, so delayed posts in that span run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger down and up at x, y of the view, at once. */
    static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both events share one time and meta state 0, so the view sees a press with no duration.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /** A touch in the middle of the view, a second after the last one. */
    static void tap(View view) {
        // Moves the clock on first, so two taps are always at least a second apart.
        idle(1000);
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A click, a second after the last one. */
    static void click(View view) {
        idle(1000);
        view.performClick();
        idle(0);
    }

    /** Waits, in real time, for the app's background tasks to get there. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 tries of 10 ms, about five seconds of real time, before the assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); ++i) {
            Thread.sleep(10);
            // Runs the main-looper posts that background work queued when it finished.
            idle(0);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The drawable resource that an ImageView shows. */
    static int shown(View image) {
        // Gives 0 for a drawable not made from a resource; a view with no drawable throws.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** The view of the pager's page for a topic. */
    static View page(SlideFragmentAdapterActivity pager, int topic) {
        // FragmentStateAdapter tags each fragment "f" plus its item id, which is the position by
        // default. A page not yet created gives null.
        return pager.getSupportFragmentManager().findFragmentByTag("f" + topic).getView();
    }

    static Intent started(Activity activity) {
        // Takes the intent off the queue, so each call gives the next one, or null once none is
        // left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The intent offered by the chooser that the activity started. */
    static Intent chosen(Activity activity) {
        Intent chooser = started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
