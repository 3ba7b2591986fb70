/*
 * Blinks a topic label a fixed number of times: after an initial 250 ms wait, the background
 * thread performs up to six turns, each sleeping 250 ms and flipping m_flag before asking the UI
 * thread to paint the text white or transparent.
 */
package com.draravio.playwithmarvin;

import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.TextView;

public class ATopicBlinking extends AsyncTask<Void, Void, Void> {

    private static final int MAX_TURNS = 6;
    private static final int TIMEOUT = 250;

    private boolean m_flag = true;
    private int m_blinkCounter = 0;

    private TextView m_text = null;

    public ATopicBlinking(TextView textTopic) {
        m_text = textTopic;
        m_text.setTextColor(Color.WHITE);
    }

    @Override
    protected Void doInBackground(Void... params) {

        //wait at the beginning
        try {
            Thread.sleep(TIMEOUT);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        while (!this.isCancelled()) {
            // The flag starts true, so the six turns give transparent, white, transparent, white,
            // transparent, white: three blinks that end with the text visible, about 1.75 seconds
            // in all.
            if (m_blinkCounter >= MAX_TURNS) {
                break;
            }
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            m_blinkCounter = m_blinkCounter + 1;
            m_flag = !m_flag;
            publishProgress();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        if (!this.isCancelled()) {
            if (m_flag) {
                m_text.setTextColor(Color.WHITE);
            }
            else
            {
                m_text.setTextColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        // Restores white so that a cancel between turns does not leave the label transparent.
        m_text.setTextColor(Color.WHITE);
        super.onCancelled();
    }
}
