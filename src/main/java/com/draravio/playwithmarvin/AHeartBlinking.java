/*
 * Fades a heart image in and out until cancelled: the constructor makes it visible at alpha 0, the
 * background thread ticks about every 7 ms, and each tick on the UI thread moves the alpha one
 * step up or down. Cancelling resets the alpha to 0 and hides the image.
 */
package com.draravio.playwithmarvin;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

public class AHeartBlinking extends AsyncTask<Void, Void, Void> {

    private static final int MAX_ALPHA = 255;
    private static final int TIMEOUT = 7;

    private boolean m_flag = true;
    private int m_alphaCounter = 0;

    private ImageView m_heart = null;

    public AHeartBlinking(ImageView heart) {
        m_heart = heart;
        m_heart.setAlpha(0);
        m_heart.setVisibility(View.VISIBLE);
    }

    @Override
    protected Void doInBackground(Void... params) {
        while (!this.isCancelled()) {
            try {
                Thread.sleep(TIMEOUT);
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
            // The value is applied before the counter moves, so one cycle shows 0 through 254 on
            // the way up and 255 down to 1 on the way back, which is 510 ticks or at least about
            // 3.6 seconds.
            if (m_flag) {
                m_heart.setAlpha(m_alphaCounter);
                m_alphaCounter = m_alphaCounter + 1;
                if (m_alphaCounter == MAX_ALPHA) {
                    m_flag = false;
                }
            }
            else
            {
                m_heart.setAlpha(m_alphaCounter);
                m_alphaCounter = m_alphaCounter - 1;
                if (m_alphaCounter == 0) {
                    m_flag = true;
                }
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
        m_heart.setAlpha(0);
        m_heart.setVisibility(View.GONE);
    }
}
