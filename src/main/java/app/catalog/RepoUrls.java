package app.catalog;

import android.content.Context;

import okhttp3.Response;
import app.resources.FeatureFlags;
import app.resources.AppContext;
import app.settings.AppSettings;

public class RepoUrls {

    private final AppSettings settings;

    public RepoUrls(Context context) {
        settings = AppSettings.getInstance(context);
    }

    public void saveResult(String url, Response callback) {
        logResult(url, callback);
        settings.setServerOnClickOn(AppContext.getContext());
    }

    private void logResult(String url, Response callback) {}

    public String getBaseUrl() {
        return FeatureFlags.isServerSwitchEnabled() && !settings.isServerOnClickOff()
                ? "http://alt.example/" : "http://main.example/";
    }

    public String getCatalogUrl() {
        return getRepoUrl() + "catalog.xml";
    }

    public String getRepoUrl() {
        return  getBaseUrl() + "repo2/";
    }
}
