/*
 * Receives start, change-count, per-repo result and error notifications from RepoUpdater.
 */
package app.catalog;

import java.util.List;

public interface RepoUpdateCallback {
    void onStart();
    void onProgress(int changedCount);
    void onResult(String contents, List<String> added, List<String> updated);
    void onError();
}
