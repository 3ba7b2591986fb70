/*
 * Shows a screen of three feedback options. Each one calls Statics.sendFeedback with a label made
 * of the app name, a colon and a space, and that option's topic string. Volume keys on this screen
 * adjust the music stream.
 */
package com.draravio.playwithmarvin;

import android.app.Activity;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

public class FeedbackActivity extends Activity {

    private Resources m_resources = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or Android throws, so this line has to
        // stay above the layout call.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback_options);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        m_resources = getResources();

        FrameLayout button1 = (FrameLayout) findViewById(R.id.feedback_button1);
        FrameLayout button2 = (FrameLayout) findViewById(R.id.feedback_button2);
        FrameLayout button3 = (FrameLayout) findViewById(R.id.feedback_button3);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first button builds the label from topic_general; the other two differ only
                // in using topic_translate and topic_errors.
                Statics.sendFeedback(FeedbackActivity.this, m_resources, m_resources.getString(R.string.app_name) + ": " + m_resources.getString(R.string.topic_general));
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Statics.sendFeedback(FeedbackActivity.this, m_resources, m_resources.getString(R.string.app_name) + ": " + m_resources.getString(R.string.topic_translate));
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Statics.sendFeedback(FeedbackActivity.this, m_resources, m_resources.getString(R.string.app_name) + ": " + m_resources.getString(R.string.topic_errors));
            }
        });
    }
}
