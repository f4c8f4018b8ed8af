/*
 * Lets the user pick an account and display options for a balance app widget, then saves them,
 * sets the activity result and refreshes the widget. onResume loads the account list and reads the
 * launching intent: an EXTRA_APPWIDGET_ID extra means a new widget, which gets defaults built from
 * the last-used choices, while a balanceby: URI names an existing widget whose saved settings are
 * loaded. It then shows dialog 1. onPrepareDialog fills that dialog's spinners from config and the
 * accounts list, and the OK handler reads them back by position. With no accounts, dialog 2 warns
 * and the activity ends with a cancelled result. getWidgetType and getTitleRes are the hooks a
 * subclass overrides for another widget type.
 */
package com.zalnodor.balance.widget;

import model.Account2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.accounts.backup.AndroidUtils;
import app.balance.AccountsDbController;
import app.settings.PrefsUtils;
import app.widget.WidgetSettings;
import app.widget.WidgetUpdater;

import com.balance.by.R;

import java.util.ArrayList;
import java.util.List;

public class WidgetConfigActivity1x1 extends Activity {

	/**
	 * Set in onResume from the intent and sent back in every result Intent. It stays
	 * AppWidgetManager.INVALID_APPWIDGET_ID when the intent names no widget, and then no config
	 * dialog is shown.
	 */
	private int widgetId;
	/**
	 * Re-read on every onResume. Its order is the order of names in the account spinner, so the OK
	 * handler maps a spinner position straight back to an entry here.
	 */
	private final List<Account2> accounts = new ArrayList<Account2>();
	/**
	 * Holds defaults for a new widget or the saved settings of an existing one. It is null until
	 * onResume finds a widget id, and onPrepareDialog fills nothing while it is null. The OK
	 * handler replaces it with a fresh object built from the spinners.
	 */
	WidgetSettings config;

	/** 
	 * @return widget type code: 0 for 1x1, 1 for 2x1
	 */
	public int getWidgetType() {
		return 0;
	}

	/**
	 * Title of the config dialog; the subclass overrides it together with getWidgetType.
	 */
	public int getTitleRes() {
		return R.string.widget_name_1x1;
	}

	/**
	 * Dialog id 2, shown when no accounts exist. Both the OK button and a back cancel set a
	 * cancelled result and close the activity.
	 */
	private Dialog createEmptyWarningDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		return builder.setTitle(R.string.app_name)
		.setMessage(R.string.widget_empty_warning)
		.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissDialog(2);
				setCancelledResult();
				finish();
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				setCancelledResult();
				finish();
			}
		})
		.create();
	}

	/**
	 * Builds dialog id 1 only once, inflating the layout and giving each of the nine spinners an
	 * empty adapter. Items and selections are added in onPrepareDialog, which runs before each
	 * showing, so this method does not read config.
	 */
	private Dialog createConfigDialog() {

		// Captured as a final local for the OK listener, which passes it to PrefsUtils and
		// WidgetUpdater.
		final Context context = getApplicationContext();

		View view = View.inflate(context, R.layout.widget_1x1_config_layout, null);

		Spinner accountSpinner = (Spinner)view.findViewById(R.id.widget1x1spinner01);
		ArrayAdapter<String> accountAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(accountAdapter);

		Spinner themeSpinner = (Spinner)view.findViewById(R.id.widget1x1spinner02);
		ArrayAdapter<String> themeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		themeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		themeSpinner.setAdapter(themeAdapter);

		Spinner currencySpinner = (Spinner)view.findViewById(R.id.widget1x1spinner03);
		ArrayAdapter<String> currencyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currencySpinner.setAdapter(currencyAdapter);

		Spinner shapeSpinner = (Spinner)view.findViewById(R.id.widget1x1spinner04);
		ArrayAdapter<String> shapeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		shapeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		shapeSpinner.setAdapter(shapeAdapter);

		Spinner balAddSpinner = (Spinner)view.findViewById(R.id.widget1x1spinner05);
		ArrayAdapter<String> balAddAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		balAddAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		balAddSpinner.setAdapter(balAddAdapter);

		Spinner balChangeSlotSpinner = (Spinner)view.findViewById(R.id.widget1x1spinner06);
		ArrayAdapter<String> balChangeSlotAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		balChangeSlotAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		balChangeSlotSpinner.setAdapter(balChangeSlotAdapter);

		Spinner balChangeShowModeSpinner = (Spinner)view.findViewById(R.id.widget1x1spinner07);
		ArrayAdapter<String> balChangeShowModeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		balChangeShowModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		balChangeShowModeSpinner.setAdapter(balChangeShowModeAdapter);

		Spinner textSizeSpinner = (Spinner)view.findViewById(R.id.widget1x1spinner08);
		ArrayAdapter<String> textSizeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		textSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		textSizeSpinner.setAdapter(textSizeAdapter);

		
		Spinner balMarginSpinner = (Spinner)view.findViewById(R.id.widget1x1spinner09);
		ArrayAdapter<String> balMarginAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		balMarginAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		balMarginSpinner.setAdapter(balMarginAdapter);

		return new AlertDialog.Builder(this)
		.setView(view)
		.setTitle(getTitleRes())
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// RESULT_OK with the widget id is set before the spinners are read, so the host
				// keeps the widget.
				dismissDialog(1);
				setOkResult();
				// A new settings object replaces config, and every field is taken from the current
				// spinner positions, not from the old config.
				config = new WidgetSettings(widgetId, getWidgetType());
				AlertDialog dlg = (AlertDialog)dialog;
				Spinner accountSpinner = (Spinner)dlg.findViewById(R.id.widget1x1spinner01);
				// The spinner position indexes accounts directly. This holds because
				// onPrepareDialog added the names in list order, so position 2 picks
				// accounts.get(2).
				int accountId = accounts.get(accountSpinner.getSelectedItemPosition()).getId();
				config.setAccountId(accountId);
				Spinner themeSpinner = (Spinner)dlg.findViewById(R.id.widget1x1spinner02);
				// 0 - light, 1 - dark
				config.setTheme(themeSpinner.getSelectedItemPosition());
				// Saved as the last choice so createDefaultConfig preselects the same theme for
				// the next new widget; shape, text size and margin below are read back the same
				// way.
				PrefsUtils.saveLastWidgetTheme(context, themeSpinner.getSelectedItemPosition());
				Spinner currencySpinner = (Spinner)dlg.findViewById(R.id.widget1x1spinner03);
				config.setCurrencyPosition(currencySpinner.getSelectedItemPosition());
				Spinner shapeSpinner = (Spinner)dlg.findViewById(R.id.widget1x1spinner04);
				config.setBackgroundShape(shapeSpinner.getSelectedItemPosition());
				PrefsUtils.saveLastWidgetShape(context, shapeSpinner.getSelectedItemPosition());
				Spinner balAddSpinner = (Spinner)dlg.findViewById(R.id.widget1x1spinner05);
				// The items are the strings "1" to "5", so the count is parsed from the label
				// rather than taken from the position: position 2 gives 3.
				config.setAdditionalBalanceCount(Integer.parseInt(balAddSpinner.getSelectedItem().toString()));
				Spinner balChangeSlotSpinner = (Spinner)dlg.findViewById(R.id.widget1x1spinner06);
				// Stored as the raw spinner position; onPrepareDialog selects the same position
				// from getDynamicBalanceSlot.
				config.setDynamicBalanceSlot(balChangeSlotSpinner.getSelectedItemPosition());
				PrefsUtils.saveLastWidgetChangesMode(context, balChangeSlotSpinner.getSelectedItemPosition());
				Spinner balChangeShowModeSpinner = (Spinner)dlg.findViewById(R.id.widget1x1spinner07);
				config.setDynamicBalanceMode(balChangeShowModeSpinner.getSelectedItemPosition());
				PrefsUtils.saveLastWidgetChangesShowMode(context, balChangeShowModeSpinner.getSelectedItemPosition());
				Spinner textSizeSpinner = (Spinner)dlg.findViewById(R.id.widget1x1spinner08);
				config.setTextScaleLevel(textSizeSpinner.getSelectedItemPosition());
				PrefsUtils.saveLastWidgetTextSize(context, textSizeSpinner.getSelectedItemPosition());
				Spinner balMarginSpinner = (Spinner)dlg.findViewById(R.id.widget1x1spinner09);
				config.setMarginSize(balMarginSpinner.getSelectedItemPosition());
				PrefsUtils.saveLastBalanceMargin(context, balMarginSpinner.getSelectedItemPosition());
				// Persists the full settings for this widget id. The balanceby: URI branch in
				// onResume loads them back through getBalanceByWidget.
				PrefsUtils.saveBalanceByWidget(context, config);
				// Redraws the widget now, then drops this widget id from WidgetUpdater and
				// registers the new config and account in its place.
				WidgetUpdater.refreshWidget(context, widgetId, accountId);
				WidgetUpdater.unregister(widgetId);
				WidgetUpdater.register(config, accountId);
				finish();
			}
		})
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel sets RESULT_CANCELED, and nothing is written to PrefsUtils, so an
				// existing widget keeps its saved settings.
				dismissDialog(1);
				setCancelledResult();
				finish();
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				setCancelledResult();
				finish();
			}
		})
		.create();
	}

	/**
	 * Builds settings for a widget that has none saved yet. Account id -1 leaves pos at -1 in
	 * onPrepareDialog unless some account has that id, and currency position 0 selects the first
	 * currency option. Theme, shape, text size and margin come from the last choices saved by the
	 * OK handler.
	 */
	private WidgetSettings createDefaultConfig(Context context) {
		WidgetSettings settings = new WidgetSettings(widgetId, getWidgetType());
		settings.setAccountId(-1);
		settings.setTheme(PrefsUtils.getLastWidgetTheme(context));
		settings.setCurrencyPosition(0);
		settings.setBackgroundShape(PrefsUtils.getLastWidgetShape(context));
		settings.setTextScaleLevel(PrefsUtils.getLastWidgetTextSize(context));
		settings.setMarginSize(PrefsUtils.getLastBalanceMargin(context));

		// 1x1 widget
		if (settings.getWidgetType() == 0) {
			settings.setAdditionalBalanceCount(3);
		}
		// 2x1 widget
		if (settings.getWidgetType() == 1) {
			settings.setAdditionalBalanceCount(5);
		}
		return settings;
	}

	/**
	 * The result carries EXTRA_APPWIDGET_ID, as the widget host expects from a configuration
	 * activity; RESULT_CANCELED tells the host the widget was not configured.
	 */
	private void setCancelledResult() {
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		setResult(RESULT_CANCELED, resultValue);
	}

	private void setOkResult() {
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		setResult(RESULT_OK, resultValue);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			return createConfigDialog();
		case 2:
			return createEmptyWarningDialog();
		default:
			return super.onCreateDialog(id);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1:
			// With no config the spinners are left as they were, which is empty on the first
			// showing.
			if (config == null) {
				return;
			}
			
			Spinner accountSpinner = (Spinner)dialog.findViewById(R.id.widget1x1spinner01);
			ArrayAdapter<String> accountAdapter = (ArrayAdapter<String>)accountSpinner.getAdapter();
			accountAdapter.clear();
			// pos stays -1 when no account id matches config's, as with the default -1 from
			// createDefaultConfig.
			int pos = -1;
			int idx = 0;
			for (Account2 a : accounts) {
				accountAdapter.add(a.getName());
				if (a.getId() == config.getAccountId()) {
					pos = idx;
				}
				idx++;
			}
			accountSpinner.setSelection(pos);
			
			Spinner themeSpinner = (Spinner)dialog.findViewById(R.id.widget1x1spinner02);
			ArrayAdapter<String> themeAdapter = (ArrayAdapter<String>)themeSpinner.getAdapter();
			themeAdapter.clear();
			themeAdapter.add(getString(R.string.widget_gamma_light));
			themeAdapter.add(getString(R.string.widget_gamma_dark));
			themeSpinner.setSelection(config.getTheme());

			Spinner currencySpinner = (Spinner)dialog.findViewById(R.id.widget1x1spinner03);
			ArrayAdapter<String> currencyAdapter = (ArrayAdapter<String>)currencySpinner.getAdapter();
			currencyAdapter.clear();
			currencyAdapter.add(getString(R.string.widget_units_off));
			currencyAdapter.add(getString(R.string.widget_units_left));
			currencyAdapter.add(getString(R.string.widget_units_right));
			// Each stored value is used as a position in the list just built: currency runs 0 to 2
			// and shape 0 to 5.
			currencySpinner.setSelection(config.getCurrencyPosition());
			
			Spinner shapeSpinner = (Spinner)dialog.findViewById(R.id.widget1x1spinner04);
			ArrayAdapter<String> shapeAdapter = (ArrayAdapter<String>)shapeSpinner.getAdapter();
			shapeAdapter.clear();
			shapeAdapter.add(getString(R.string.widget_alpha_0));
			shapeAdapter.add(getString(R.string.widget_alpha_20));
			shapeAdapter.add(getString(R.string.widget_alpha_40));
			shapeAdapter.add(getString(R.string.widget_alpha_60));
			shapeAdapter.add(getString(R.string.widget_alpha_80));
			shapeAdapter.add(getString(R.string.widget_alpha_100));
			shapeSpinner.setSelection(config.getBackgroundShape());
			
			Spinner balAddSpinner = (Spinner)dialog.findViewById(R.id.widget1x1spinner05);
			ArrayAdapter<String> balAddAdapter = (ArrayAdapter<String>)balAddSpinner.getAdapter();
			balAddAdapter.clear();
			balAddAdapter.add("1");
			balAddAdapter.add("2");
			balAddAdapter.add("3");
			balAddAdapter.add("4");
			balAddAdapter.add("5");
			// Counts 1 to 5 map to positions 0 to 4, so the type 0 default of 3 selects position 2
			// and the type 1 default of 5 selects position 4.
			balAddSpinner.setSelection(config.getAdditionalBalanceCount() - 1);

			Resources r = this.getResources();
			Spinner balChangeSlotSpinner = (Spinner)dialog.findViewById(R.id.widget1x1spinner06);
			ArrayAdapter<String> balChangeSlotAdapter = (ArrayAdapter<String>)balChangeSlotSpinner.getAdapter();
			balChangeSlotAdapter.clear();
			// These options come from string-array resources copied in by
			// AndroidUtils.addAllArray, and the stored slot, mode, text level and margin are
			// positions in those arrays.
			AndroidUtils.addAllArray(balChangeSlotAdapter, r.getStringArray(R.array.balance_changes_mode_name));
			balChangeSlotSpinner.setSelection(config.getDynamicBalanceSlot());

			Spinner balChangeShowModeSpinner = (Spinner)dialog.findViewById(R.id.widget1x1spinner07);
			ArrayAdapter<String> balChangeShowModeAdapter = (ArrayAdapter<String>)balChangeShowModeSpinner.getAdapter();
			balChangeShowModeAdapter.clear();
			AndroidUtils.addAllArray(balChangeShowModeAdapter, r.getStringArray(R.array.balance_changes_showmode_name));
			balChangeShowModeSpinner.setSelection(config.getDynamicBalanceMode());

			Spinner textSizeSpinner = (Spinner)dialog.findViewById(R.id.widget1x1spinner08);
			ArrayAdapter<String> textSizeAdapter = (ArrayAdapter<String>)textSizeSpinner.getAdapter();
			textSizeAdapter.clear();
			AndroidUtils.addAllArray(textSizeAdapter, r.getStringArray(R.array.widget_text_size_name));
			textSizeSpinner.setSelection(config.getTextScaleLevel());

			Spinner balMarginSpinner = (Spinner)dialog.findViewById(R.id.widget1x1spinner09);
			ArrayAdapter<String> balMarginAdapter = (ArrayAdapter<String>)balMarginSpinner.getAdapter();
			balMarginAdapter.clear();
			AndroidUtils.addAllArray(balMarginAdapter, r.getStringArray(R.array.widget_text_size_name));
			balMarginSpinner.setSelection(config.getMarginSize());
			
			break;
		default:
			super.onPrepareDialog(id, dialog);		
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		accounts.clear();
		accounts.addAll(AccountsDbController.getAccountList(getApplicationContext()));
		if (accounts.isEmpty()) {
			// With no accounts, the warning dialog ends the activity with a cancelled result.
			showDialog(2);
		} else {
			Intent intent = getIntent();
			if (intent != null) {
				// Reset first so an intent with a non-balanceby data URI leaves the id invalid and
				// shows nothing.
				widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
				Uri data = intent.getData();
				if (data == null) {
					// A new widget from the host: the extra gives the id, and defaults are built
					// only when that id is valid.
					widgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
					if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
						config = createDefaultConfig(getApplicationContext());
					}
				} else {
					if ("balanceby".equals(data.getScheme())) {
						// A URI whose path ends in /17 yields widget id 17. parseInt throws
						// NumberFormatException if the last segment is not a number.
						widgetId = Integer.parseInt(data.getLastPathSegment());
						config = PrefsUtils.getBalanceByWidget(getApplicationContext(), widgetId);
					}
				}
				if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
					// Dialog 1 is created once and reused, so onPrepareDialog is what brings in
					// the current config.
					showDialog(1);
				}
			}
		}
	}

}
