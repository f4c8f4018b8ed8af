package com.zalnodor.balance.view;

import app.settings.InputDialog;

/**
 * Passes the entered description unchecked, together with the listener's account, to
 * sendAccountReport.
 */
class ProblemDescriptionCallback implements InputDialog.InputCallback {
    final ProblemReportClickListener listener;

    ProblemDescriptionCallback(ProblemReportClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onInput(String value) {
        listener.accountsFragment.sendAccountReport(listener.account, value);
    }
}
