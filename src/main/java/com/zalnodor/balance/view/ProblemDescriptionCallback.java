package com.zalnodor.balance.view;

import app.settings.InputDialog;

/**
 * Passes the entered description unchecked, together with the listener's account, to
 * exportAccount.
 */
class ProblemDescriptionCallback implements InputDialog.InputCallback {
    final ProblemReportClickListener listener;

    ProblemDescriptionCallback(ProblemReportClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onInput(String value) {
        listener.accountsFragment.exportAccount(listener.account, value);
    }
}
