/*
 * Holds one widget's display options as integer codes, together with the account and widget ids,
 * and converts them to and from a colon-separated string. toString writes the fields in a fixed
 * order and parse assigns them back by position, so both methods must keep the same order.
 */
package app.widget;

import android.text.TextUtils;

public class WidgetSettings
{
	private int accountId;
	private int widgetId;
	/**
	 * These defaults apply to the no-argument constructor and to any field that a short string
	 * leaves out. accountId, widgetId and dynamicBalanceMode start at 0.
	 */
	private int widgetType = 0;
	private int theme = 0;
	private int backgroundShape = 4;
	private int currencyPosition = 0;
	private int additionalBalanceCount = 3;
	private int dynamicBalanceSlot = 2;
	private int dynamicBalanceMode;
	private int textScaleLevel = 1;
	private int marginSize = 1;

	/**
	 * Returns null for null or empty input. A non-numeric part makes Integer.parseInt throw
	 * NumberFormatException. Values past the eleventh are parsed but ignored. For example,
	 * "5:12:1" sets account 5, widget 12 and type 1, and every other field keeps its default.
	 */
	public static WidgetSettings parse(String value)
	{
		if (TextUtils.isEmpty(value))
		{
			return null;
		}
		WidgetSettings result = new WidgetSettings();
		String[] values = value.split(":");
		for (int i = 0; i < values.length; i++)
		{
			int nValue = Integer.parseInt(values[i]);
			switch (i)
			{
				case 0:
					result.setAccountId(nValue);
					break;
				case 1:
					result.setWidgetId(nValue);
					break;
				case 2:
					result.setWidgetType(nValue);
					break;
				case 3:
					result.setTheme(nValue);
					break;
				case 4:
					result.setCurrencyPosition(nValue);
					break;
				case 5:
					result.setBackgroundShape(nValue);
					break;
				case 6:
					result.setAdditionalBalanceCount(nValue);
					break;
				case 7:
					result.setDynamicBalanceSlot(nValue);
					break;
				case 8:
					result.setDynamicBalanceMode(nValue);
					break;
				case 9:
					result.setTextScaleLevel(nValue);
					break;
				case 10:
					result.setMarginSize(nValue);
					break;
			}
		}
		return result;
	}

	@Override
	public String toString()
	{
		// The stored order puts currency position before background shape, unlike the field order.
		// Changing the order in either this method or parse alone would assign stored values to
		// the wrong settings.
		return getAccountId() + ":"
				+ getWidgetId() + ":"
				+ getWidgetType() + ":"
				+ getTheme() + ":"
				+ getCurrencyPosition() + ":"
				+ getBackgroundShape() + ":"
				+ getAdditionalBalanceCount() + ":"
				+ getDynamicBalanceSlot() + ":"
				+ getDynamicBalanceMode() + ":"
				+ getTextScaleLevel() + ":"
				+ getMarginSize();
	}

	public WidgetSettings()
	{
	}

	/**
	 * Only the widget id and type are set here. The account id stays 0 until setAccountId or parse
	 * assigns it.
	 */
	public WidgetSettings(int widgetId, int widgetType)
	{
		this.widgetId = widgetId;
		this.widgetType = widgetType;
	}

	public int getAccountId()
	{
		return accountId;
	}

	public int getBackgroundShape()
	{
		return backgroundShape;
	}

	public int getAdditionalBalanceCount()
	{
		return additionalBalanceCount;
	}

	public int getDynamicBalanceSlot()
	{
		return dynamicBalanceSlot;
	}

	public int getDynamicBalanceMode()
	{
		return dynamicBalanceMode;
	}

	public int getTheme()
	{
		return theme;
	}

	public int getMarginSize()
	{
		return marginSize;
	}

	public int getTextScaleLevel()
	{
		return textScaleLevel;
	}

	public int getWidgetType()
	{
		return widgetType;
	}

	public int getCurrencyPosition()
	{
		return currencyPosition;
	}

	public int getWidgetId()
	{
		return widgetId;
	}

	public void setAccountId(int id)
	{
		this.accountId = id;
	}

	public void setBackgroundShape(int backgroundShape)
	{
		this.backgroundShape = backgroundShape;
	}

	public void setAdditionalBalanceCount(int additionalBalanceCount)
	{
		this.additionalBalanceCount = additionalBalanceCount;
	}

	public void setDynamicBalanceSlot(int dynamicBalanceSlot)
	{
		this.dynamicBalanceSlot = dynamicBalanceSlot;
	}

	public void setDynamicBalanceMode(int dynamicBalanceMode)
	{
		this.dynamicBalanceMode = dynamicBalanceMode;
	}

	public void setTheme(int theme)
	{
		this.theme = theme;
	}

	public void setMarginSize(int marginSize)
	{
		this.marginSize = marginSize;
	}

	public void setTextScaleLevel(int textScaleLevel)
	{
		this.textScaleLevel = textScaleLevel;
	}

	public void setWidgetType(int widgetType)
	{
		this.widgetType = widgetType;
	}

	public void setCurrencyPosition(int currencyPosition)
	{
		this.currencyPosition = currencyPosition;
	}

	public void setWidgetId(int id)
	{
		widgetId = id;
	}
}
