/*
 * A second provider class with only the inherited BalanceWidgetProvider behavior.
 */
package com.zalnodor.balance.widget;

import app.widget.BalanceWidgetProvider;

public class AccountWidget2x1 extends BalanceWidgetProvider {}
