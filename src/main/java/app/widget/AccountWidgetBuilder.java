/*
 * Builds the RemoteViews that an account balance widget displays, in either a 1x1 or a 2x1 layout,
 * from the account data and the widget's settings. buildViews dispatches on the widget type. Each
 * build method then creates the click intents and refreshes the static textScale and density
 * fields before calling its fill method. The fill method picks a themed layout and sets the
 * background, click handlers, icon, name, update time, main balance, up to four extra balances,
 * the difference line or lines, and a status icon. Every applyTextSize call reads those two static
 * fields, so they must be set before any view is filled.
 */
package app.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import model.Account2;
import model.Balance;

import app.accounts.BalanceFormatter;
import app.balance.BalanceRepository;
import app.catalog.IconLoader;
import app.settings.AppSettings;

import com.balance.by.R;

/**
 * Формирование содержимого виджета.
 */
public class AccountWidgetBuilder
{
	/**
	 * Shared multiplier applied to every text size. updateTextScale overwrites it on each build,
	 * and a scale level outside 0 to 2 leaves the value from the previous build in place.
	 */
	private static float textScale;
	/**
	 * Pixels per density-independent unit for the current display, refreshed on each build so that
	 * applyTextSize can turn pixel dimensions back into scale-free sizes.
	 */
	private static float density;

	/**
	 * Widget type 0 gives the 1x1 views and type 1 the 2x1 views. Any other type returns null
	 * without building anything, and WidgetUpdater.updateWidget then pushes no update.
	 */
	public static RemoteViews buildViews(Context context, Account2 account, WidgetSettings widgetSettings)
	{
		RemoteViews result;
		switch (widgetSettings.getWidgetType())
		{
			// виджет 1x1
			case 0:
				result = build1x1Views(context, account, widgetSettings);
				break;

			// виджет 2x1
			case 1:
				result = build2x1Views(context, account, widgetSettings);
				break;

			default:
				return null;
		}
		return result;
	}

	/**
	 * Creates two pending intents from the app-wide settings, one for a tap anywhere on the widget
	 * and one for a tap on the icon, so the two targets can trigger different actions. It then
	 * sets the shared scale and density before filling, because the fill step sizes text with
	 * them.
	 */
	private static RemoteViews build1x1Views(Context context, Account2 account, WidgetSettings widgetSettings)
	{
		AppSettings settings = AppSettings.getInstance(context);
		PendingIntent pi = BalanceWidgetProvider.buildPendingIntent(context, widgetSettings, settings.getWidgetOnClick());
		PendingIntent ipi = BalanceWidgetProvider.buildPendingIntent(context, widgetSettings, settings.getWidgetIconOnClick());

		updateTextScale(widgetSettings);
		density = context.getResources().getDisplayMetrics().density;

		return fill1x1Views(context, pi, ipi, account, widgetSettings);
	}

	/**
	 * Theme 0 selects the light layouts and any other theme the dark ones. Within a theme, margin
	 * size 0, 1 or 2 selects the small, normal or big variant.
	 */
	private static RemoteViews fill1x1Views(Context context, PendingIntent pi, PendingIntent ipi, Account2 account, WidgetSettings widgetSettings)
	{
		RemoteViews views;

		if (widgetSettings.getTheme() == 0)
		{
			int layoutId = 0;
			switch (widgetSettings.getMarginSize())
			{
				case 0:
					layoutId = R.layout.widget_1x1_layout_light_margin_small;
					break;
				case 1:
					layoutId = R.layout.widget_1x1_layout_light_margin_normal;
					break;
				case 2:
					layoutId = R.layout.widget_1x1_layout_light_margin_big;
					break;
			}
			views = new RemoteViews(context.getPackageName(), layoutId);
		}
		else
		{
			int layoutId = 0;
			switch (widgetSettings.getMarginSize())
			{
				case 0:
					layoutId = R.layout.widget_1x1_layout_dark_margin_small;
					break;
				case 1:
					layoutId = R.layout.widget_1x1_layout_dark_margin_normal;
					break;
				case 2:
					layoutId = R.layout.widget_1x1_layout_dark_margin_big;
					break;
			}
			views = new RemoteViews(context.getPackageName(), layoutId);
		}

		// applyBackground picks the background drawable from both the shape and the theme.
		applyBackground(views, widgetSettings);

		// обработчики по нажатию
		views.setOnClickPendingIntent(R.id.widget_layout_1x1, pi);
		views.setOnClickPendingIntent(R.id.widget_1x1_icon, ipi);

		// иконка
		Bitmap img = IconLoader.loadIcon(context, account.getProviderType());
		// When no bitmap is loaded for the provider type, the image defined in the layout stays.
		if (img != null)
		{
			views.setImageViewBitmap(R.id.widget_1x1_icon, img);
		}

		// название счета
		views.setTextViewText(R.id.widget_1x1_account_name, account.getName());
		// The account name uses widget_text_1 here, while the 2x1 layout uses the larger
		// widget_text_4.
		applyTextSize(views, R.id.widget_1x1_account_name, context.getResources().getDimension(R.dimen.widget_text_1));

		// время последнего обновления
		views.setTextViewText(R.id.widget_1x1_time_update, BalanceFormatter.formatTimestamp(account.getUpdateTime()));
		applyTextSize(views, R.id.widget_1x1_time_update, context.getResources().getDimension(R.dimen.widget_text_0));

		// баланс
		Balance balance = account.getBalance(0);
		// An account with no balance in slot 0 shows a zero balance. Otherwise the balance is read
		// again from the repository by its id, so the widget shows the stored row instead of the
		// copy held by the account.
		if (balance == null)
		{
			balance = new Balance(0.0);
		}
		else
		{
			balance = BalanceRepository.getBalance(context, balance.getId());
		}
		String balanceStr;
		// Position 1 puts the currency before the amount and position 2 after it, each with one
		// space. Any other value, or a balance row no longer stored, shows the bare amount.
		if ((widgetSettings.getCurrencyPosition() == 1 ||
				widgetSettings.getCurrencyPosition() == 2) && balance != null)
		{
			String prefix = widgetSettings.getCurrencyPosition() == 1 ?
					balance.getUnits() + " " : "";
			String suffix = widgetSettings.getCurrencyPosition() == 2 ?
					" " + balance.getUnits() : "";
			// For units "USD", position 1 produces "USD " followed by the amount, and position 2
			// produces the amount followed by " USD".
			balanceStr = prefix + BalanceFormatter.formatAmount(balance, false) + suffix;
		}
		else
		{
			balanceStr = BalanceFormatter.formatAmount(balance, false);
		}
		views.setTextViewText(R.id.widget_1x1_account_balance, balanceStr);
		// applyTextColor receives the account status together with the balance, because red text
		// depends on both.
		applyTextColor(context, balance, account.getStatus(), widgetSettings, views, R.id.widget_1x1_account_balance);
		applyTextSize(views, R.id.widget_1x1_account_balance, context.getResources().getDimension(R.dimen.widget_text_4));

		// дополнительные балансы
		if (account.getBalance(1) != null && widgetSettings.getAdditionalBalanceCount() >= 2)
		{
			// Extra slot n (1 to 4) is shown only when the account has that balance and the
			// additional count is at least n + 1. With the default count of 3 from WidgetSettings,
			// slots 1 and 2 can appear and slots 3 and 4 stay hidden.
			views.setTextViewText(R.id.widget_1x1_additional_balance1, BalanceFormatter.formatAmount(account.getBalance(1), true));
			views.setViewVisibility(R.id.widget_1x1_additional_balance1, View.VISIBLE);
			applyTextColor(context, account.getBalance(1), account.getStatus(), widgetSettings, views, R.id.widget_1x1_additional_balance1);
			applyTextSize(views, R.id.widget_1x1_additional_balance1, context.getResources().getDimension(R.dimen.widget_text_3));
		}
		else
		{
			// GONE removes the view from the layout, so an unused slot leaves no blank line.
			views.setViewVisibility(R.id.widget_1x1_additional_balance1, View.GONE);
		}

		if (account.getBalance(2) != null && widgetSettings.getAdditionalBalanceCount() >= 3)
		{
			views.setTextViewText(R.id.widget_1x1_additional_balance2, BalanceFormatter.formatAmount(account.getBalance(2), true));
			views.setViewVisibility(R.id.widget_1x1_additional_balance2, View.VISIBLE);
			applyTextColor(context, account.getBalance(2), account.getStatus(), widgetSettings, views, R.id.widget_1x1_additional_balance2);
			applyTextSize(views, R.id.widget_1x1_additional_balance2, context.getResources().getDimension(R.dimen.widget_text_3));
		}
		else
		{
			views.setViewVisibility(R.id.widget_1x1_additional_balance2, View.GONE);
		}

		if (account.getBalance(3) != null && widgetSettings.getAdditionalBalanceCount() >= 4)
		{
			views.setTextViewText(R.id.widget_1x1_additional_balance3, BalanceFormatter.formatAmount(account.getBalance(3), true));
			views.setViewVisibility(R.id.widget_1x1_additional_balance3, View.VISIBLE);
			applyTextColor(context, account.getBalance(3), account.getStatus(), widgetSettings, views, R.id.widget_1x1_additional_balance3);
			applyTextSize(views, R.id.widget_1x1_additional_balance3, context.getResources().getDimension(R.dimen.widget_text_3));
		}
		else
		{
			views.setViewVisibility(R.id.widget_1x1_additional_balance3, View.GONE);
		}

		if (account.getBalance(4) != null && widgetSettings.getAdditionalBalanceCount() >= 5)
		{
			views.setTextViewText(R.id.widget_1x1_additional_balance4, BalanceFormatter.formatAmount(account.getBalance(4), true));
			views.setViewVisibility(R.id.widget_1x1_additional_balance4, View.VISIBLE);
			applyTextColor(context, account.getBalance(4), account.getStatus(), widgetSettings, views, R.id.widget_1x1_additional_balance4);
			applyTextSize(views, R.id.widget_1x1_additional_balance4, context.getResources().getDimension(R.dimen.widget_text_3));
		}
		else
		{
			views.setViewVisibility(R.id.widget_1x1_additional_balance4, View.GONE);
		}

		// динамический (разность) баланс
		if (widgetSettings.getDynamicBalanceSlot() == 0 || balance == null)
		{
			// A dynamic slot of 0, or no stored balance, turns the difference line off.
			views.setViewVisibility(R.id.widget_1x1_account_dinamic_balance, View.GONE);
		}
		else
		{
			views.setViewVisibility(R.id.widget_1x1_account_dinamic_balance, View.VISIBLE);
			// The slot setting is 1-based and the delta getters take a 0-based index. The default
			// slot 2 reads index 1.
			int index = widgetSettings.getDynamicBalanceSlot() - 1;
			double diff = 0;
			// Take deltaPlus 30 and deltaMinus 10. Mode 0 shows the net change, 20. Mode 1 shows
			// only the decrease, -10. Mode 2 shows only the increase, 30. Any other mode leaves
			// diff at 0.
			switch (widgetSettings.getDynamicBalanceMode())
			{
				case 1:
					diff = -balance.getDeltaMinus(index);
					break;

				case 0:
					diff = balance.getDeltaPlus(index) - balance.getDeltaMinus(index);
					break;

				case 2:
					diff = balance.getDeltaPlus(index);
					break;
			}
			// formatSigned is given the balance's fractional flag together with the difference.
			views.setTextViewText(R.id.widget_1x1_account_dinamic_balance, BalanceFormatter.formatSigned(diff, balance.isFractional()));
			applyTextSize(views, R.id.widget_1x1_account_dinamic_balance, context.getResources().getDimension(R.dimen.widget_text_0));
		}

		// статус обновления
		if (account.hasErrorMessage())
		{
			// An error message takes precedence over any status. Otherwise, status 2 or 21 shows
			// the to-update icon, status 3 shows the updating icon, and any other status hides the
			// indicator.
			views.setViewVisibility(R.id.widget_1x1_status, View.VISIBLE);
			views.setImageViewResource(R.id.widget_1x1_status, R.drawable.status_error);
		}
		else
			if (account.getStatus() == 2 || account.getStatus() == 21)
			{
				views.setViewVisibility(R.id.widget_1x1_status, View.VISIBLE);
				views.setImageViewResource(R.id.widget_1x1_status, R.drawable.status_to_update);
			}
			else
				if (account.getStatus() == 3)
				{
					views.setViewVisibility(R.id.widget_1x1_status, View.VISIBLE);
					views.setImageViewResource(R.id.widget_1x1_status, R.drawable.status_updating);
				}
				else
				{
					views.setViewVisibility(R.id.widget_1x1_status, View.GONE);
				}

		return views;
	}

	/**
	 * Mirrors build1x1Views, including the intents and the rule that the scale and density fields
	 * are set before filling.
	 */
	private static RemoteViews build2x1Views(Context context, Account2 account, WidgetSettings widgetSettings)
	{
		AppSettings settings = AppSettings.getInstance(context);
		PendingIntent pi = BalanceWidgetProvider.buildPendingIntent(context, widgetSettings, settings.getWidgetOnClick());
		PendingIntent ipi = BalanceWidgetProvider.buildPendingIntent(context, widgetSettings, settings.getWidgetIconOnClick());

		updateTextScale(widgetSettings);
		density = context.getResources().getDisplayMetrics().density;

		return fill2x1Views(context, pi, ipi, account, widgetSettings);
	}

	/**
	 * Unlike the 1x1 layout, margin size is ignored here: each theme always uses its big-margin
	 * 2x1 layout.
	 */
	private static RemoteViews fill2x1Views(Context context, PendingIntent pi, PendingIntent ipi, Account2 account, WidgetSettings widgetSettings)
	{
		RemoteViews views;

		if (widgetSettings.getTheme() == 0)
		{
			views = new RemoteViews(context.getPackageName(), R.layout.widget_2x1_layout_light_margin_big);
		}
		else
		{
			views = new RemoteViews(context.getPackageName(), R.layout.widget_2x1_layout_dark_margin_big);
		}

		applyBackground(views, widgetSettings);

		// обработчики по нажатию
		views.setOnClickPendingIntent(R.id.widget_layout_2x1, pi);
		views.setOnClickPendingIntent(R.id.widget_2x1_icon, ipi);

		// иконка
		Bitmap img = IconLoader.loadIcon(context, account.getProviderType());
		if (img != null)
		{
			views.setImageViewBitmap(R.id.widget_2x1_icon, img);
		}

		// название счета
		views.setTextViewText(R.id.widget_2x1_account_name, account.getName());
		applyTextSize(views, R.id.widget_2x1_account_name, context.getResources().getDimension(R.dimen.widget_text_4));

		// время последнего обновления
		views.setTextViewText(R.id.widget_2x1_time_update, BalanceFormatter.formatTimestamp(account.getUpdateTime()));
		applyTextSize(views, R.id.widget_2x1_time_update, context.getResources().getDimension(R.dimen.widget_text_0));

		// баланс
		Balance balance = account.getBalance(0);
		if (balance == null)
		{
			balance = new Balance(0.0);
		}
		else
		{
			balance = BalanceRepository.getBalance(context, balance.getId());
		}
		String balanceStr;
		if ((widgetSettings.getCurrencyPosition() == 1 ||
				widgetSettings.getCurrencyPosition() == 2) && balance != null)
		{
			String prefix = widgetSettings.getCurrencyPosition() == 1 ?
					balance.getUnits() + " " : "";
			String suffix = widgetSettings.getCurrencyPosition() == 2 ?
					" " + balance.getUnits() : "";
			balanceStr = prefix + BalanceFormatter.formatAmount(balance, false) + suffix;
		}
		else
		{
			balanceStr = BalanceFormatter.formatAmount(balance, false);
		}
		views.setTextViewText(R.id.widget_2x1_account_balance, balanceStr);
		applyTextColor(context, balance, account.getStatus(), widgetSettings, views, R.id.widget_2x1_account_balance);
		applyTextSize(views, R.id.widget_2x1_account_balance, context.getResources().getDimension(R.dimen.widget_text_4));

		// дополнительные балансы
		if (account.getBalance(1) != null && widgetSettings.getAdditionalBalanceCount() >= 2)
		{
			views.setTextViewText(R.id.widget_2x1_additional_balance1, BalanceFormatter.formatAmount(account.getBalance(1), true));
			views.setViewVisibility(R.id.widget_2x1_additional_balance1, View.VISIBLE);
			applyTextColor(context, account.getBalance(1), account.getStatus(), widgetSettings, views, R.id.widget_2x1_additional_balance1);
			applyTextSize(views, R.id.widget_2x1_additional_balance1, context.getResources().getDimension(R.dimen.widget_text_3));
		}
		else
		{
			views.setViewVisibility(R.id.widget_2x1_additional_balance1, View.GONE);
		}

		if (account.getBalance(2) != null && widgetSettings.getAdditionalBalanceCount() >= 3)
		{
			views.setTextViewText(R.id.widget_2x1_additional_balance2, BalanceFormatter.formatAmount(account.getBalance(2), true));
			views.setViewVisibility(R.id.widget_2x1_additional_balance2, View.VISIBLE);
			applyTextColor(context, account.getBalance(2), account.getStatus(), widgetSettings, views, R.id.widget_2x1_additional_balance2);
			applyTextSize(views, R.id.widget_2x1_additional_balance2, context.getResources().getDimension(R.dimen.widget_text_3));
		}
		else
		{
			views.setViewVisibility(R.id.widget_2x1_additional_balance2, View.GONE);
		}

		if (account.getBalance(3) != null && widgetSettings.getAdditionalBalanceCount() >= 4)
		{
			views.setTextViewText(R.id.widget_2x1_additional_balance3, BalanceFormatter.formatAmount(account.getBalance(3), true));
			views.setViewVisibility(R.id.widget_2x1_additional_balance3, View.VISIBLE);
			applyTextColor(context, account.getBalance(3), account.getStatus(), widgetSettings, views, R.id.widget_2x1_additional_balance3);
			applyTextSize(views, R.id.widget_2x1_additional_balance3, context.getResources().getDimension(R.dimen.widget_text_3));
		}
		else
		{
			views.setViewVisibility(R.id.widget_2x1_additional_balance3, View.GONE);
		}

		if (account.getBalance(4) != null && widgetSettings.getAdditionalBalanceCount() >= 5)
		{
			views.setTextViewText(R.id.widget_2x1_additional_balance4, BalanceFormatter.formatAmount(account.getBalance(4), true));
			views.setViewVisibility(R.id.widget_2x1_additional_balance4, View.VISIBLE);
			applyTextColor(context, account.getBalance(4), account.getStatus(), widgetSettings, views, R.id.widget_2x1_additional_balance4);
			applyTextSize(views, R.id.widget_2x1_additional_balance4, context.getResources().getDimension(R.dimen.widget_text_3));
		}
		else
		{
			views.setViewVisibility(R.id.widget_2x1_additional_balance4, View.GONE);
		}

		// динамический (разность) баланс
		if (widgetSettings.getDynamicBalanceSlot() == 0 || balance == null)
		{
			// Both difference lines are hidden together, under the same conditions as the single
			// 1x1 line.
			views.setViewVisibility(R.id.widget_2x1_account_dinamic_balance1, View.GONE);
			views.setViewVisibility(R.id.widget_2x1_account_dinamic_balance2, View.GONE);
		}
		else
		{
			// The first difference line uses the configured slot and mode, exactly as in the 1x1
			// layout.
			views.setViewVisibility(R.id.widget_2x1_account_dinamic_balance1, View.VISIBLE);
			int index = widgetSettings.getDynamicBalanceSlot() - 1;
			double diff = 0;
			switch (widgetSettings.getDynamicBalanceMode())
			{
				case 1:
					diff = -balance.getDeltaMinus(index);
					break;

				case 0:
					diff = balance.getDeltaPlus(index) - balance.getDeltaMinus(index);
					break;

				case 2:
					diff = balance.getDeltaPlus(index);
					break;
			}
			views.setTextViewText(R.id.widget_2x1_account_dinamic_balance1, BalanceFormatter.formatSigned(diff, balance.isFractional()));
			applyTextSize(views, R.id.widget_2x1_account_dinamic_balance1, context.getResources().getDimension(R.dimen.widget_text_0));

			// The second line always reads delta index 3, whatever slot is configured, with the
			// same mode rules.
			views.setViewVisibility(R.id.widget_2x1_account_dinamic_balance2, View.VISIBLE);
			// Resetting diff means an unknown mode shows 0 here rather than repeating the first
			// line's value.
			diff = 0;
			switch (widgetSettings.getDynamicBalanceMode())
			{
				case 1:
					diff = -balance.getDeltaMinus(3);
					break;

				case 0:
					diff = balance.getDeltaPlus(3) - balance.getDeltaMinus(3);
					break;

				case 2:
					diff = balance.getDeltaPlus(3);
					break;
			}
			views.setTextViewText(R.id.widget_2x1_account_dinamic_balance2, BalanceFormatter.formatSigned(diff, balance.isFractional()));
			applyTextSize(views, R.id.widget_2x1_account_dinamic_balance2, context.getResources().getDimension(R.dimen.widget_text_0));
		}

		// статус обновления
		if (account.hasErrorMessage())
		{
			views.setViewVisibility(R.id.widget_2x1_status, View.VISIBLE);
			views.setImageViewResource(R.id.widget_2x1_status, R.drawable.status_error);
		}
		else
			if (account.getStatus() == 2 || account.getStatus() == 21)
			{
				views.setViewVisibility(R.id.widget_2x1_status, View.VISIBLE);
				views.setImageViewResource(R.id.widget_2x1_status, R.drawable.status_to_update);
			}
			else
				if (account.getStatus() == 3)
				{
					views.setViewVisibility(R.id.widget_2x1_status, View.VISIBLE);
					views.setImageViewResource(R.id.widget_2x1_status, R.drawable.status_updating);
				}
				else
				{
					views.setViewVisibility(R.id.widget_2x1_status, View.GONE);
				}

		return views;
	}

	/**
	 * Levels 0, 1 and 2 map to the multipliers 0.8, 0.9 and 1.0.
	 */
	private static void updateTextScale(WidgetSettings widgetSettings)
	{
		switch (widgetSettings.getTextScaleLevel())
		{
			case 0:
				textScale = 0.8f;
				break;
			case 1:
				textScale = 0.9f;
				break;
			case 2:
				textScale = 1.0f;
				break;
		}
	}

	/*
	 * Размер из ресурсов (в пикселях) переводится в sp с учетом масштаба текста.
	 */
	private static void applyTextSize(RemoteViews views, int viewId, float size)
	{
		// For a 24 px dimension at density 2.0 and scale 0.9, the result is 24 / 2 = 12, then 12 ×
		// 0.9 = 10.8, which the int cast truncates to 10 sp.
		views.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_SP, (int) (size / density * textScale));
	}

	/**
	 * Заполняет цвет текста в заданном View виджета.
	 */
	private static void applyTextColor(Context context, Balance balance, int status, WidgetSettings widgetSettings, RemoteViews views, int viewId)
	{
		// Text turns red only when the balance exists, its own status is 2 and the account status
		// is 1. A null balance always gets the themed colour: the light text colour for theme 0
		// and the dark one otherwise.
		if (balance != null && balance.getStatus() == 2 && status == 1)
		{
			views.setTextColor(viewId, Color.RED);
		}
		else
		{
			// светлая/темная тема
			if (widgetSettings.getTheme() == 0)
			{
				views.setTextColor(viewId, context.getResources().getColor(R.color.widget_text_color_light));
			}
			else
			{
				views.setTextColor(viewId, context.getResources().getColor(R.color.widget_text_color_dark));
			}
		}
	}

	/**
	 * Применяет указанный фон.
	 */
	private static void applyBackground(RemoteViews views, WidgetSettings widgetSettings)
	{
		// Shape 0 is transparent in both themes. Shapes 1 to 5 map to the drawables ending 20, 40,
		// 60, 80 and 100 for the current theme, so the default shape 4 gives the _80 variant. Any
		// other shape sets no drawable, and the layout's own image is kept.
		switch (widgetSettings.getBackgroundShape())
		{
			case 0:
				views.setImageViewResource(R.id.widget_background_shape, R.drawable.widget_background_transparent);
				break;
			case 1:
				if (widgetSettings.getTheme() == 0)
				{
					views.setImageViewResource(R.id.widget_background_shape, R.drawable.widget_background_light_20);
				}
				else
				{
					views.setImageViewResource(R.id.widget_background_shape, R.drawable.widget_background_dark_20);
				}
				break;
			case 2:
				if (widgetSettings.getTheme() == 0)
				{
					views.setImageViewResource(R.id.widget_background_shape, R.drawable.widget_background_light_40);
				}
				else
				{
					views.setImageViewResource(R.id.widget_background_shape, R.drawable.widget_background_dark_40);
				}
				break;
			case 3:
				if (widgetSettings.getTheme() == 0)
				{
					views.setImageViewResource(R.id.widget_background_shape, R.drawable.widget_background_light_60);
				}
				else
				{
					views.setImageViewResource(R.id.widget_background_shape, R.drawable.widget_background_dark_60);
				}
				break;
			case 4:
				if (widgetSettings.getTheme() == 0)
				{
					views.setImageViewResource(R.id.widget_background_shape, R.drawable.widget_background_light_80);
				}
				else
				{
					views.setImageViewResource(R.id.widget_background_shape, R.drawable.widget_background_dark_80);
				}
				break;
			case 5:
				if (widgetSettings.getTheme() == 0)
				{
					views.setImageViewResource(R.id.widget_background_shape, R.drawable.widget_background_light_100);
				}
				else
				{
					views.setImageViewResource(R.id.widget_background_shape, R.drawable.widget_background_dark_100);
				}
				break;
		}
	}
}
