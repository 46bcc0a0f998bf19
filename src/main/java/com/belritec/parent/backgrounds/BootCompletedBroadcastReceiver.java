package com.belritec.parent.backgrounds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.logging.Logger;

public class BootCompletedBroadcastReceiver extends BroadcastReceiver
{
	/**
	 * Started when device is switched on and it listens for that - Boot Completed action
	 * 
	 */
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// Starts the messaging service after boot. Any exception is logged so it does not
			// escape the receiver.
			context.startService(new Intent(context, MyFirebaseMessagingService.class));
		}
		catch (Exception e)
		{
			Logger.broadcaster.error("Error %s", e.getLocalizedMessage());
		}
	}
}
