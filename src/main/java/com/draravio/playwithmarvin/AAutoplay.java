/*
 * Runs an unattended learning loop for LearnActivity: the background thread waits the given
 * timeout, then polls every 100 ms while the activity reports audio playing, and then asks the UI
 * thread for one step. Steps alternate between playing the second screen for the current component
 * and starting a new game, beginning with the second screen. About an hour after construction, the
 * activity is told to stop autoplay.
 */
package com.draravio.playwithmarvin;

import android.os.AsyncTask;
import android.os.SystemClock;

public class AAutoplay extends AsyncTask<Void, Void, Void> {

    private static int THREAD_SLEEP_TIMER = 100;
    private static long HOUR_TO_MS = 1000 * 60 * 60;

    private int m_timeout = 0;
    private int m_topicLanguageIndex = 0;
    private long m_startTime = 0;
    private boolean m_flag = true;

    public LearnActivity m_learnActivity = null;

    public AAutoplay(LearnActivity learnActivity, int timeout, int topicLanguageIndex) {
        m_learnActivity = learnActivity;
        m_timeout = timeout;
        m_startTime = SystemClock.elapsedRealtime();
        m_topicLanguageIndex = topicLanguageIndex;
    }

    @Override
    protected Void doInBackground(Void... params) {
        while (!this.isCancelled()) {
            try {
                Thread.sleep(m_timeout);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //wait for audio
            while (m_learnActivity.isAudioPlaying()) {
                try {
                    Thread.sleep(THREAD_SLEEP_TIMER);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            publishProgress();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        if (!this.isCancelled()) {

            //second screen
            if (m_flag) {
                m_learnActivity.setIsRight(false);
                m_learnActivity.playSecondScreen(m_learnActivity.getComponentObject().getPronunciationList().get(m_topicLanguageIndex), true);
            }
            //first screen
            else {
                m_learnActivity.startGame();
            }

            m_flag = !m_flag;

            // The hour is measured from construction with elapsedRealtime, so it includes time the
            // device sleeps, and it is checked only after a step, so the stop comes at the first
            // step past 3,600,000 ms.
            if ((SystemClock.elapsedRealtime() - m_startTime) > HOUR_TO_MS) {
                m_learnActivity.stopAutoplayMode(false);
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
