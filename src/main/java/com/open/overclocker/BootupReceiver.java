/*
 * Starts BackgroundClocker whenever a broadcast reaches this receiver, so the saved limits are
 * applied again.
 */
package com.open.overclocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootupReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, BackgroundClocker.class);
		// A receiver's context is not an activity, so a new task is needed to start one.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

}
