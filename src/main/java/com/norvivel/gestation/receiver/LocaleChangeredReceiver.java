/*
 * Whatever broadcast it receives, it rebuilds CommentMessage's resource strings and calls
 * PhysiologicalMonthUtil.refresh, passing the application context to both.
 */
package com.norvivel.gestation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvivel.gestation.util.CommentMessage;
import com.norvivel.gestation.util.PhysiologicalMonthUtil;

public class LocaleChangeredReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		CommentMessage.refresh(context.getApplicationContext());
		PhysiologicalMonthUtil.refresh(context.getApplicationContext());
	}

}
