/*
 * Routes broadcasts by action to AccountUpdateScheduler. The update-account receiver action passes
 * its Intent to handleIntent, and both service update actions call runUpdate with only the
 * context. A null context, a null intent or any other action does nothing.
 */
package com.zalnodor.balance.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalnodor.balance.service.AccountUpdateScheduler;

public class WidgetUpdateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		if (context == null) {
			return;
		}

		if (intent == null) {
			return;
		}
		
		String action = intent.getAction();

		if ("com.balance.by.receiver.WidgetUpdateReceiver.ACTION_UPDATE_ACCOUNT".equals(action)) {
			AccountUpdateScheduler.handleIntent(context, intent);
			return;
		}

		if ("com.balance.by.SERVICE.UPDATE_ACCOUNT".equals(action)) {
			AccountUpdateScheduler.runUpdate(context);
			return;
		}

		if ("com.balance.by.SERVICE.UPDATE_ACCOUNTS".equals(action)) {
			AccountUpdateScheduler.runUpdate(context);
			return;
		}
		
	}
}
