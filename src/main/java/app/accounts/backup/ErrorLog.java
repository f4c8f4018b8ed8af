/*
 * Collects the lines of the running account update in one shared, synchronized buffer and turns
 * them into a text report. Other helpers such as fetchUrl add lines. clear() should run before an
 * update so that the report holds only that update's lines.
 */
package app.accounts.backup;

import android.util.Log;

import provider.AccountProvider;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The log of the running account update, kept for the update report.
 */
public final class ErrorLog {

    /**
     * This buffer is shared by the whole process and grows until clear is called.
     */
    private static final StringBuilder log = new StringBuilder();

    public static synchronized void add(String line) {
        log.append(line).append('\n');
    }

    /**
     * Logs to logcat first, then appends the message and its full stack trace to the report log.
     */
    public static synchronized void log(String message, Throwable e) {
        Log.e("ErrorLog", message, e);
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        add(message);
        add(trace.toString());
    }

    public static synchronized void clear() {
        log.setLength(0);
    }

    /**
     * The report of the last update: provider, account state and, when withLog is set, the log.
     */
    public static synchronized String buildReport(AccountProvider provider, boolean withLog) {
        StringBuilder report = new StringBuilder();
        report.append("Provider: ").append(provider.getProviderId()).append('\n');
        // When the provider has no account, the report holds only the provider line.
        if (provider.getAccount() != null) {
            report.append("Status: ").append(provider.getAccount().getStatus()).append('\n');
            report.append("Error: ").append(provider.getAccount().getErrorMessage()).append('\n');
        }
        if (withLog) report.append('\n').append(log);
        return report.toString();
    }
}
