package app.accounts.backup;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.ArrayAdapter;

import app.catalog.RepoUrls;
import app.resources.FeatureFlags;
import app.resources.AppContext;
import app.settings.AppSettings;

import com.balance.by.R;

import com.zalnodor.balance.core.util.AlternativeUrlSwitchedException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shared helpers: downloads, the app's folders and small utilities.
 */
public final class AndroidUtils {

    /**
     * The body of a GET. When the repository's main server fails, the alternative one is chosen
     * and AlternativeUrlSwitchedException tells the caller to build its URL again.
     */
    public static String fetchUrl(String url) throws Exception {
        Response response = null;
        try {
            response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            if (response.isSuccessful()) return response.body().string();
        } catch (IOException e) {
            ErrorLog.add("fetchUrl " + url + ": " + e);
        }
        RepoUrls urls = new RepoUrls(AppContext.getContext());
        if (FeatureFlags.isServerSwitchEnabled() && url.startsWith(urls.getBaseUrl())
                && AppSettings.getInstance(AppContext.getContext()).isServerOnClickOff()) {
            urls.saveResult(url, response);
            throw new AlternativeUrlSwitchedException();
        }
        throw new IOException(url + ": " + (response != null ? response.code() : "no answer"));
    }

    /** The app's own folder for providers, icons and reports. */
    public static File externalFilesDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    public static String appDataDirectory() {
        return externalFilesDir(AppContext.getContext()).getPath();
    }

    public static <T> T firstNonNull(T[] values) {
        for (T value : values) {
            if (value != null) return value;
        }
        return null;
    }

    /** The whole stream as text in the given charset. */
    public static String readStream(InputStream stream, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = stream.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(charset);
    }

    public static <T> void addAll(ArrayAdapter<T> adapter, Collection<? extends T> items) {
        adapter.addAll(items);
    }

    public static <T> void addAllArray(ArrayAdapter<T> adapter, T[] items) {
        adapter.addAll(Arrays.asList(items));
    }

    /** Theme "1" (light, the default) is the new design; "2" (dark) keeps the old one. */
    public static boolean isNewDesign(Context context) {
        return !"2".equals(AppSettings.getInstance(context).getApplicationTheme());
    }

    /** The style of a theme id from the theme setting; dark asks for the dark variant. */
    public static int getThemeRes(Context context, String themeId, boolean dark) {
        return dark || "2".equals(themeId) ? R.style.AppTheme_Dark : R.style.AppTheme_Light;
    }

    /** Switches the app's resources to a language code such as "en". */
    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
