package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import model.Account2;
import app.balance.AccountsDbController;
import app.settings.PrefsUtils;

import com.balance.by.R;
import com.zalnodor.balance.AccountsActivity;
import com.zalnodor.balance.StatisticsActivity;
import com.zalnodor.balance.service.AccountUpdateScheduler;
import com.zalnodor.balance.widget.WidgetConfigActivity1x1;
import com.zalnodor.balance.widget.WidgetConfigActivity2x1;
import com.zalnodor.balance.widget.WidgetUpdateReceiver;

public abstract class BalanceWidgetProvider extends AppWidgetProvider {

	public static PendingIntent buildPendingIntent(Context context, WidgetSettings s, int pendingIntentType) {
		Intent i = null;
		PendingIntent pi = null;
		switch (pendingIntentType) {
		case 0:
			i = new Intent(context, AccountsActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case 1:
			i = new Intent(context, WidgetUpdateReceiver.class);
			i.setAction("com.balance.by.receiver.WidgetUpdateReceiver.ACTION_UPDATE_ACCOUNT");
			i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, s.getWidgetId());
			i.setData(Uri.withAppendedPath(Uri.parse("balanceby://account/id/"), String.valueOf(AccountsDbController.getParentAccountId(context, s.getAccountId()))));
			pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case 2:
			i = new Intent(context, StatisticsActivity.class);
			i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, s.getWidgetId());
			i.setData(Uri.withAppendedPath(Uri.parse("balanceby://account/id/"), String.valueOf(AccountsDbController.getParentAccountId(context, s.getAccountId()))));
			pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
			break;
		case 3:
			if (s.getWidgetType() == 0) {
				i = new Intent(context, WidgetConfigActivity1x1.class);
			} else if (s.getWidgetType() == 1) {
				i = new Intent(context, WidgetConfigActivity2x1.class);
			}
			i.setData(Uri.withAppendedPath(Uri.parse("balanceby://account/id/"), String.valueOf(s.getWidgetId())));
			pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
			break;
		}
		return pi;
	}

	public void updateWidget(Context context, int widgetId) {
		WidgetSettings ws = PrefsUtils.getBalanceByWidget(context, widgetId);
		RemoteViews views = null;
		if (ws != null) {
			Account2 ad = AccountsDbController.getAccount(context, ws.getAccountId());
			if (ad == null || ad.getStatus() == 102) { // check if account deleted (a child keeps its row with status 102)
				views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_warning);
				views.setOnClickPendingIntent(R.id.widget_layout_warning, buildPendingIntent(context, ws, 0));
			} else {
				views = AccountWidgetBuilder.buildViews(context, ad, ws);
				WidgetUpdater.register(ws, AccountsDbController.getParentAccountId(context, ws.getAccountId()));
			}
		}

		if (views == null) {
			PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, AccountsActivity.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_empty);
			views.setOnClickPendingIntent(R.id.widget_layout_empty, pi);
		}

		AppWidgetManager wm = AppWidgetManager.getInstance(context);
		wm.updateAppWidget(widgetId, views);
	}

	public void updateWidgets(Context context, int[] appWidgetId) {
		for (int id : appWidgetId) {
			updateWidget(context, id);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetId) {
		for (int widgetId : appWidgetId) {
			PrefsUtils.removeBalanceByWidget(context, widgetId);
			WidgetUpdater.unregister(widgetId);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetId) {
		AccountUpdateScheduler.runUpdate(context);
		updateWidgets(context, appWidgetId);
	}
}
