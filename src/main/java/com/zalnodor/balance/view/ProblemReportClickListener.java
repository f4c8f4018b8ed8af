/*
 * Holds the context, fragment and account that a report icon was bound with. On click it opens an
 * input dialog asking for a problem description, and ProblemDescriptionCallback reads the
 * package-private fields to send the report.
 */
package com.zalnodor.balance.view;

import android.content.Context;
import android.view.View;

import app.accounts.AccountsListFragment;
import app.settings.InputDialog;

import com.balance.by.R;

import model.Account2;

class ProblemReportClickListener implements View.OnClickListener {
    final Context context;
    final AccountsListFragment accountsFragment;
    final Account2 account;

    ProblemReportClickListener(Context context, AccountsListFragment accountsFragment, Account2 account) {
        this.context = context;
        this.accountsFragment = accountsFragment;
        this.account = account;
    }

    @Override
    public void onClick(View view) {
        InputDialog.showInputDialog(context, R.string.describe_your_problem, new ProblemDescriptionCallback(this));
    }
}
