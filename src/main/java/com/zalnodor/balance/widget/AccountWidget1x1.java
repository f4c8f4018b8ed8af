/*
 * Adds nothing of its own; every callback is inherited from BalanceWidgetProvider.
 */
package com.zalnodor.balance.widget;

import app.widget.BalanceWidgetProvider;

public class AccountWidget1x1 extends BalanceWidgetProvider {}
