/*
 * Drives the home-screen balance widgets. Each update reads a widget's saved settings, loads the
 * chosen account and pushes RemoteViews through AppWidgetManager, falling back to a warning or
 * empty layout. buildPendingIntent makes the tap actions for opening accounts, refreshing an
 * account, showing statistics or reopening configuration. Widgets with a live account are
 * registered with WidgetUpdater under the parent account id. Deleting a widget drops its saved
 * settings and that registration. onUpdate starts the account update scheduler before redrawing.
 */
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

	/**
	 * pendingIntentType selects the action: 0 opens accounts, 1 broadcasts an account refresh, 2
	 * opens statistics, 3 opens the config screen for the widget type, and any other value returns
	 * null. All use request code 0. PendingIntent matching compares the data Uri but not extras,
	 * so the Uri is what separates intents for different accounts or widgets.
	 */
	public static PendingIntent buildPendingIntent(Context context, WidgetSettings settings, int pendingIntentType) {
		Intent intent = null;
		PendingIntent pi = null;
		switch (pendingIntentType) {
		case 0:
			intent = new Intent(context, AccountsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case 1:
			intent = new Intent(context, WidgetUpdateReceiver.class);
			intent.setAction("com.balance.by.receiver.WidgetUpdateReceiver.ACTION_UPDATE_ACCOUNT");
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, settings.getWidgetId());
			intent.setData(Uri.withAppendedPath(Uri.parse("balanceby://account/id/"), String.valueOf(AccountsDbController.getParentAccountId(context, settings.getAccountId()))));
			// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent. Two
			// widgets on the same parent account share this Uri, so the widget id extra is
			// rewritten with the latest caller's.
			pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case 2:
			intent = new Intent(context, StatisticsActivity.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, settings.getWidgetId());
			intent.setData(Uri.withAppendedPath(Uri.parse("balanceby://account/id/"), String.valueOf(AccountsDbController.getParentAccountId(context, settings.getAccountId()))));
			pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			break;
		case 3:
			if (settings.getWidgetType() == 0) {
				intent = new Intent(context, WidgetConfigActivity1x1.class);
			} else if (settings.getWidgetType() == 1) {
				intent = new Intent(context, WidgetConfigActivity2x1.class);
			}
			// Here the Uri path carries the widget id instead, so each widget gets its own config
			// PendingIntent.
			intent.setData(Uri.withAppendedPath(Uri.parse("balanceby://account/id/"), String.valueOf(settings.getWidgetId())));
			pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			break;
		}
		return pi;
	}

	public void updateWidget(Context context, int widgetId) {
		// A null result means no saved settings. views then stays null and the code falls through
		// to the empty layout.
		WidgetSettings ws = PrefsUtils.getBalanceByWidget(context, widgetId);
		RemoteViews views = null;
		if (ws != null) {
			Account2 account = AccountsDbController.getAccount(context, ws.getAccountId());
			if (account == null || account.getStatus() == 102) { // check if account deleted (a child keeps its row with status 102)
				views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_warning);
				views.setOnClickPendingIntent(R.id.widget_layout_warning, buildPendingIntent(context, ws, 0));
			} else {
				views = AccountWidgetBuilder.buildViews(context, account, ws);
				// Registers under the parent account id, the same id placed in the refresh and
				// statistics Uris.
				WidgetUpdater.register(ws, AccountsDbController.getParentAccountId(context, ws.getAccountId()));
			}
		}

		if (views == null) {
			// Unlike type 0, this tap intent sets no clear-top or new-task flags.
			PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, AccountsActivity.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_empty);
			views.setOnClickPendingIntent(R.id.widget_layout_empty, pi);
		}

		AppWidgetManager wm = AppWidgetManager.getInstance(context);
		wm.updateAppWidget(widgetId, views);
	}

	public void updateWidgets(Context context, int[] appWidgetIds) {
		for (int id : appWidgetIds) {
			updateWidget(context, id);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Both steps run for each id, so a widget's settings and its updater registration are
		// dropped together.
		for (int widgetId : appWidgetIds) {
			PrefsUtils.removeBalanceByWidget(context, widgetId);
			WidgetUpdater.unregister(widgetId);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The account update is started first, and then every listed widget is redrawn from the
		// stored settings and account data.
		AccountUpdateScheduler.runUpdate(context);
		updateWidgets(context, appWidgetIds);
	}
}
