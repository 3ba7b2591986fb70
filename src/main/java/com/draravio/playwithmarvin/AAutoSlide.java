/*
 * Moves the pager with a programmatic drag after a one-second pause: the constructor begins a fake
 * drag, the background loop ticks about every 10 ms, and each tick on the UI thread drags by
 * OFFSET_STEP until the running total would pass the given width. The UI-thread update sets
 * isFinished, and the background loop reads it to stop. On a normal end, onPostExecute ends the
 * drag and passes false for autoSlideInit to Statics.setParamActivated.
 */
package com.draravio.playwithmarvin;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;

import androidx.viewpager2.widget.ViewPager2;

public class AAutoSlide extends AsyncTask<Void, Void, Void> {

    private static final int OFFSET_STEP = -7;
    private static final int WAIT_TIME_IDLE = 10;
    private static final int WAIT_TIME_BEFORE = 1000;

    private boolean isFinished = false;
    private int m_counter = 0;
    private int m_width = 0;

    private ViewPager2 m_pager = null;
    private Resources m_resources = null;
    private SharedPreferences m_settings = null;

    public AAutoSlide(ViewPager2 pager, int offset, Resources resources, SharedPreferences settings) {
        m_pager = pager;
        m_width = offset;
        m_pager.beginFakeDrag();
        m_resources = resources;
        m_settings = settings;
    }

    @Override
    protected Void doInBackground(Void... params) {

        //wait before
        try {
            Thread.sleep(WAIT_TIME_BEFORE);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        while (!isFinished && (!this.isCancelled())) {
            try {
                Thread.sleep(WAIT_TIME_IDLE);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            publishProgress();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        if (!this.isCancelled()) {
            // With a width of 20 the loop drags at counter 0 and 7, then stops at 14, so the total
            // stays within the width and the drag ends on the next page, not past it.
            if (m_counter + 7 <= m_width) {
                // m_counter keeps the distance as a positive total while each drag is -7 pixels;
                // with a width of 30, drags happen at 0, 7, 14 and 21 and reach 28, and the next
                // check, 35, ends the slide.
                m_pager.fakeDragBy(OFFSET_STEP);
                m_counter = m_counter + 7;
            }
            else
            {
                isFinished = true;
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        m_pager.endFakeDrag();
        Statics.setParamActivated(m_settings, m_resources.getString(R.string.autoSlideInit), false);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
