package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import model.Account2;

import app.balance.AccountsDbController;
import app.settings.PrefsUtils;

import com.zalnodor.balance.widget.AccountWidget1x1;
import com.zalnodor.balance.widget.AccountWidget2x1;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Менеджер обновления состояния информационных виджетов.
 */
public final class WidgetUpdater
{
	// хранилище связей счетов и виджетов, для которых надо обновлять состояние
	// в случае изменений данных счета
	private static final Map<Integer, List<WidgetSettings>> widgetsByAccount =
			new ConcurrentHashMap<Integer, List<WidgetSettings>>();

	/**
	 * Регистрация зависимости виджета от счета.
	 */
	public static void register(WidgetSettings widgetSettings, int accountId)
	{
		// Per-account lists are CopyOnWriteArrayList, so they can be iterated while widgets are
		// removed from them.
		List<WidgetSettings> list = widgetsByAccount.get(accountId);
		if (list == null)
		{
			list = new CopyOnWriteArrayList<WidgetSettings>();
			widgetsByAccount.put(accountId, list);
		}
		// Duplicates are detected by widget id within this account's list only.
		addIfAbsent(list, widgetSettings);
	}

	/**
	 * Добавляет в заданное множество переданный виджет только в случае, если в этом множестве
	 * уже нет такого виджета.
	 */
	private static void addIfAbsent(Collection<WidgetSettings> collection, WidgetSettings widgetSettings)
	{
		boolean exist = false;
		for (WidgetSettings item : collection)
		{
			if (item == null)
			{
				continue;
			}
			if (item.getWidgetId() == widgetSettings.getWidgetId())
			{
				exist = true;
				break;
			}
		}
		if (!exist)
		{
			collection.add(widgetSettings);
		}
	}

	/**
	 * Загружает и регистрирует все информационные виджеты.
	 */
	public static void reloadAll(Context context)
	{
		Map<Integer, List<WidgetSettings>> data = widgetsByAccount;
		// The map is emptied before re-registering, so widgets removed from the home screen drop
		// out of it.
		data.clear();

		// виджеты
		Class<?>[] widgetProviders = {
				AccountWidget1x1.class,
				AccountWidget2x1.class
		};

		for (Class<?> cls : widgetProviders)
		{
			int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, cls));
			for (int i = 0; i < ids.length; i++)
			{
				// Widgets with no stored settings are not registered.
				WidgetSettings widgetSettings = PrefsUtils.getBalanceByWidget(context, ids[i]);
				if (widgetSettings != null)
				{
					register(widgetSettings, widgetSettings.getAccountId());
				}
			}
		}
	}

	/**
	 * Удаляет все зависимости заданного виджета от счетов.
	 */
	public static void unregister(int widgetId)
	{
		Map<Integer, List<WidgetSettings>> data = widgetsByAccount;
		for (Integer key : data.keySet())
		{
			List<WidgetSettings> bucket = data.get(key);
			if (bucket == null)
			{
				continue;
			}
			synchronized (data)
			{
				removeByWidgetId(bucket, widgetId);
			}
		}
	}

	private static void removeByWidgetId(Collection<WidgetSettings> collection, int widgetId)
	{
		for (WidgetSettings widgetSettings : collection)
		{
			if (widgetSettings == null)
			{
				continue;
			}
			if (widgetSettings.getWidgetId() == widgetId)
			{
				// The loop stops after the first match, so only one entry per widget id is removed
				// from each list.
				collection.remove(widgetSettings);
				break;
			}
		}
	}

	/**
	 * Обновляет состояние всех известных текущему менеджеру информационных виджетов.
	 */
	public static void refreshAll(Context context)
	{
		synchronized (widgetsByAccount)
		{
			for (Integer key : widgetsByAccount.keySet())
			{
				// Accounts no longer found in the database are skipped, and their widgets are not
				// updated.
				Account2 account = AccountsDbController.getAccount(context, key);
				if (account == null)
				{
					continue;
				}
				List<WidgetSettings> links = widgetsByAccount.get(key);
				if (links != null)
				{
					for (WidgetSettings widgetSettings : links)
					{
						if (widgetSettings == null)
						{
							continue;
						}
						updateWidget(context, widgetSettings.getWidgetId(), account);
					}
				}
			}
		}
	}

	/**
	 * Обновляет состояние информационных виджетов, зависимых от заданного счета.
	 *
	 * @param context   текущий контекст.
	 * @param accountId идентификатор счета.
	 */
	public static void refreshAccount(Context context, int accountId)
	{
		synchronized (widgetsByAccount)
		{
			// Negative account ids update nothing.
			if (accountId >= 0)
			{
				List<WidgetSettings> links = widgetsByAccount.get(accountId);
				if (links != null)
				{
					synchronized (widgetsByAccount)
					{
						for (WidgetSettings settings : links)
						{
							// The account is taken from each widget's own settings, not from the
							// key it was registered under.
							refreshWidget(context, settings.getWidgetId(), settings.getAccountId());
						}
					}
				}
			}
		}
	}

	/**
	 * Обновляет состояние виджета с заданным идентификатором.
	 *
	 * @param context   текущий контекст.
	 * @param widgetId  идентификатор виджета.
	 * @param accountId идентификатор счета.
	 */
	public static void refreshWidget(Context context, int widgetId, int accountId)
	{
		Account2 account = AccountsDbController.getAccount(context, accountId);
		updateWidget(context, widgetId, account);
	}

	private static void updateWidget(Context context, int widgetId, Account2 account)
	{
		// The settings are read again from preferences on every update, so the in-memory copies
		// only supply the widget id. A widget with no stored settings, or whose account is deleted,
		// is left unchanged.
		WidgetSettings settings = PrefsUtils.getBalanceByWidget(context, widgetId);
		if (settings != null && account != null && account.getStatus() != 102)
		{
			RemoteViews views = AccountWidgetBuilder.buildViews(context, account, settings);
			if (views != null)
			{
				AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views);
			}
		}
	}
}
