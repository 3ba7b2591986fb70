/*
 * Refreshes LearnActivity's volume icon to match whether audio is enabled, raising that activity's
 * receiver flag during the update and lowering it afterwards. The context is cast to
 * LearnActivity, so the receiver must be registered from that activity.
 */
package com.draravio.playwithmarvin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LearnVolumeKeyReceiver extends BroadcastReceiver 
{
	public void onReceive(Context context, Intent intent) 
	{
		LearnActivity activity = (LearnActivity)context;

		activity.setVolumenRecieverFlag(true);
		
		if (Statics.isAudioEnabled(activity.getAudio()) == true) 
		{
			activity.getVolumenDrawable().setImageResource(R.drawable.app_volume_on);
		}
		else
		{
			activity.getVolumenDrawable().setImageResource(R.drawable.app_volume_off);
		}
		
		activity.setVolumenRecieverFlag(false);
	}
}
