package site;

import android.content.Context;

import app.catalog.RepoUpdateCallback;
import app.catalog.RepoUpdater;

import executors.BackgroundExecutor;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Test rule: the stand-in operator and repository site (OperatorSite) runs, the app's plain-HTTP
 * requests go to it by the JVM proxy setting, and the provider list is synced from it. After the
 * test it waits for background updates to end, then stops the site.
 */
public class StandInSite extends ExternalResource {
    public OperatorSite site;

    @Override
    protected void before() throws Exception {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    public void start() throws Exception {
        site = new OperatorSite("stubs/server/site/accounts.txt", "stubs/server/site/repo");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(site.getPort()));
        Context context = RuntimeEnvironment.getApplication();
        new RepoUpdater().update2(context, new RepoUpdateCallback() {
            public void onStart() {
            }

            public void onProgress(int bytes) {
            }

            public void onResult(String contents, List<String> added, List<String> removed) {
            }

            public void onError() {
            }
        }, true);
    }

    public void stop() {
        try {
            for (int i = 0; i < 200 && ((ThreadPoolExecutor) BackgroundExecutor.executor).getActiveCount() > 0; i++) {
                Thread.sleep(50);
            }
        } catch (InterruptedException ignored) {
        }
        site.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
    }
}
