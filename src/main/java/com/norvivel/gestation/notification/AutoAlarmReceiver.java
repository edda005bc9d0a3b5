/*
 * Forwards each alarm broadcast to AutoAlarmService, copying the repeat flag only when it is true,
 * so the service can tell weekly repeats from other starts.
 */
package com.norvivel.gestation.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoAlarmReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, AutoAlarmService.class);
		if (intent.getBooleanExtra("repeat", false)) {
			i.putExtra("repeat", true);
		}
		context.startService(i);
	}
	
}
