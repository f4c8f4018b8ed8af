package app.settings;

import android.content.Context;

/** Resolves a "#name" text to the app's string resource of that name. */
public final class StringResolver {

    /** The string resource named after the '#', or the text itself when there is none. */
    public static String resolve(Context context, String text) {
        int id = context.getResources().getIdentifier(text.substring(1), "string", context.getPackageName());
        return id == 0 ? text : context.getString(id);
    }
}
