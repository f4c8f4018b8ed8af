package app.catalog;

import android.content.Context;

import app.net.ResultCallback;
import app.resources.FeatureFlags;
import app.resources.NetworkClient;
import app.settings.AppSettings;

public class RepoUrls {

    private final AppSettings settings;

    public RepoUrls(Context context) {
        settings = AppSettings.getInstance(context);
    }

    public void saveResult(String url, ResultCallback callback) {
        logResult(url, callback);
        settings.setServerOnClickOn(NetworkClient.getContext());
    }

    private void logResult(String url, ResultCallback callback) {}

    public String getBaseUrl() {
        return FeatureFlags.isEnabled() && !settings.isServerOnClickOff()
                ? "http://alt.example/" : "http://main.example/";
    }

    public String getCatalogUrl() {
        return getRepoUrl() + "catalog.xml";
    }

    public String getRepoUrl() {
        return  getBaseUrl() + "repo2/";
    }
}
