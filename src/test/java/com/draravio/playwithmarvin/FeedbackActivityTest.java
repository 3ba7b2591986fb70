/*
 * Robolectric test of the feedback screen. Each of its three buttons must give a mailto SENDTO
 * intent addressed to R.string.email, with a subject made of the app name, a colon and that
 * button's topic.
 */
package com.draravio.playwithmarvin;

import static com.draravio.playwithmarvin.Ui.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void eachButtonMailsItsTopic() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Buttons and topics are paired by index, so both arrays must keep the same length and
        // order.
        int[] buttons = {R.id.feedback_button1, R.id.feedback_button2, R.id.feedback_button3};
        int[] topics = {R.string.topic_general, R.string.topic_translate, R.string.topic_errors};
        for (int i = 0; i < buttons.length; ++i) {
            feedback.findViewById(buttons[i]).performClick();
            Intent mail = chosen(feedback);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals(Uri.fromParts("mailto", string(R.string.email), null), mail.getData());
            assertEquals(string(R.string.app_name) + ": " + string(topics[i]), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }
}
