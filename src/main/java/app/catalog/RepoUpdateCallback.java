package app.catalog;

import java.util.List;

public interface RepoUpdateCallback {
    void onStart();
    void onProgress(int bytes);
    void onResult(String contents, List<String> added, List<String> removed);
    void onError();
}
