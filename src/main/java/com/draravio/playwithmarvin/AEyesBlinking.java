/*
 * Makes an eye image flicker: the background thread sleeps a random 1 to 200 ms between ticks, and
 * each tick on the UI thread switches the image between visible and gone. The loop ends only
 * through cancellation, which leaves the image hidden.
 */
package com.draravio.playwithmarvin;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

public class AEyesBlinking extends AsyncTask<Void, Void, Void> {

    private final static int TIMEOUT = 200;

    private boolean m_flag = true;

    private ImageView m_eyes = null;

    public AEyesBlinking(ImageView eyes) {
        m_eyes = eyes;
    }

    @Override
    protected Void doInBackground(Void... params) {
        while (!this.isCancelled()) {
            try {
                // Math.random() is below 1, so the floor of it times 200 is 0 to 199, and adding 1
                // keeps every sleep between 1 and 200 ms.
                Thread.sleep((int) (Math.floor(Math.random() * TIMEOUT) + 1));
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
            if (m_flag) {
                m_eyes.setVisibility(View.VISIBLE);
                m_flag = false;
            }
            else
            {
                m_eyes.setVisibility(View.GONE);
                m_flag = true;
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
        m_eyes.setVisibility(View.GONE);
    }
}
