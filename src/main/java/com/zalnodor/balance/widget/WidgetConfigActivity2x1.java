/*
 * Reuses the whole configuration flow, changing only the widget type to 1 and the dialog title.
 */
package com.zalnodor.balance.widget;

import com.balance.by.R;

public class WidgetConfigActivity2x1 extends WidgetConfigActivity1x1 {
	@Override
	public int getWidgetType() {
		return 1;
	}

	@Override
	public int getTitleRes() {
		return R.string.widget_name_2x1;
	}

}
