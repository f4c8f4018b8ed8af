/*
 * Saves and reads one text file per account id, named after the id with a .txt ending in the app's
 * cache directory. writeText skips bodies shorter than 100 characters, and readText returns the
 * file's text or, when reading fails, the stack trace of the failure as text.
 */
package app.balance;

import android.content.Context;

import app.settings.FileUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps one text file per id in the app cache directory.
 */
public class TextCache {
    /**
     * The caller cannot tell file text from an error: on any exception the returned string is the
     * stack trace.
     */
    public static String readText(Context context, int accountId) {
        String path = cacheFilePath(context, accountId);
        try {
            return FileUtils.readFile(new File(path));
        } catch (Exception ex) {
            ex.printStackTrace();
            return stackTraceToString(ex);
        }
    }

    public static String stackTraceToString(Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        ex.printStackTrace(pw);
        return sw.getBuffer().toString();
    }

    public static void writeText(Context context, int accountId, String rawBody) {
        // A null body, or one under 100 characters such as 99, is not written, and any earlier
        // file stays as it was.
        if (rawBody == null || rawBody.length() < 100) {
            return;
        }
        String path = cacheFilePath(context, accountId);
        try {
            FileUtils.writeFile(new File(path), rawBody);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static String cacheFilePath(Context context, int accountId) {
        // For account 42 the path is the cache directory followed by /42.txt.
        return context.getCacheDir() + "/" + accountId + ".txt";
    }
}
