/*
 * Refreshes the local provider catalog from a remote repository listing, at most once per 12 hours
 * unless forced. update fetches the catalog XML and checks each repo's md5 through
 * RepoChecksumRepository. Only repos whose checksum changed are downloaded, and their providers
 * are saved and reported to a single RepoUpdateCallback. A run shares the updating flag, the
 * running changedCount and lastUpdate, which also drives isFresh. All work and every callback
 * happen synchronously on the thread that calls update.
 */
package app.catalog;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.balance.by.R;
import com.zalnodor.balance.core.util.AlternativeUrlSwitchedException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.accounts.BalanceFormatter;
import app.accounts.backup.AndroidUtils;
import app.accounts.backup.XmlParser;
import app.balance.RepoChecksumRepository;
import app.balance.RepositoryQueries;
import model.Provider;
import app.model.RepoChecksum;
import app.settings.AppSettings;

public class RepoUpdater {

    private static final String TAG = "RepoUpdater";

    /**
     * Set for each run in update before any callback; the private steps assume it is not null.
     */
    private RepoUpdateCallback listener;
    /**
     * Volatile so the unlocked early check in update sees writes from other threads.
     */
    private volatile boolean updating;
    /**
     * Counts providers added or updated across all repos of one run; reset at the start of update.
     */
    private int changedCount;
    /**
     * In-memory time of the last success, or a back-dated time after a failure. It starts at 0, so
     * isFresh is false until a run finishes.
     */
    private long lastUpdate;


    /**
     * Records success: stores now as the update date, reports the total change count and releases
     * the updating flag.
     */
    private void onUpdateSuccess(Context context) {
        lastUpdate = System.currentTimeMillis();
        AppSettings.getInstance(context).setMainRepositoryUpdateDate(context, lastUpdate);
        listener.onProgress(changedCount);
        updating = false;
    }


    /**
     * Fetches once more if the first attempt throws AlternativeUrlSwitchedException. RepoUrls is
     * rebuilt on each fetch, so the retry reads the base URL from settings again. Any failure on
     * the retry propagates.
     */
    private String loadCatalogXml(Context context) throws Exception {
        String xmlString;
        try {
            xmlString = fetchCatalogString(context);
        } catch (AlternativeUrlSwitchedException e) {
            Log.e(TAG, "getRepoResponseString: ", e);
            xmlString = fetchCatalogString(context);
        }

        return xmlString;
    }


    private void requestRepoCatalog(Context context) throws Exception {
        String xml = loadCatalogXml(context);

        // A catalog with no repo tags takes the failure branch below.
        Document document = XmlParser.parseXmlString(xml);
        NodeList list = document.getElementsByTagName("repo");

        if (list != null && list.getLength() > 0) {
            for (int i = 0; i < list.getLength(); i++) {
                Node node = list.item(i);
                NamedNodeMap attributes = node.getAttributes();

                // A repo node missing id or md5 throws here, outside the per-repo try, and ends
                // the whole run through update's error handling.
                String id = attributes.getNamedItem("id").getNodeValue();
                String md5 = attributes.getNamedItem("md5").getNodeValue();
                RepoChecksum checkSum = new RepoChecksum(id, md5);

                try {
                    // Only a nonzero result from saveChecksum triggers a download; with zero the
                    // repo is skipped.
                    int result = RepoChecksumRepository.saveChecksum(context, checkSum);
                    if (result != 0) {
                        try {
                            downloadRepo(context, checkSum);
                        } catch (AlternativeUrlSwitchedException e){
                            downloadRepo(context, checkSum);
                        }
                    }
                } catch (Exception e) {
                    // Any per-repo failure, including a failed fetch in processProviders, saves
                    // the checksum again with a null md5, and the loop moves on to the next repo.
                    RepoChecksumRepository.saveChecksum(context, new RepoChecksum(id, null));
                    Log.e(TAG, "repoCatalogHttpRequest: ", e);
                }
            }

            // Runs once after all repos, whether or not any download happened.
            ProviderFactory.loadSdProviders(context);

            onUpdateSuccess(context);

        } else {
            // Back-dates the update time by 21600 s, which is 6 hours. The 12-hour throttle in
            // update then allows a new unforced attempt 6 hours later: a failure at 10:00 permits
            // the next run at 16:00.
            this.lastUpdate = System.currentTimeMillis() - 21600 * 1000L;
            AppSettings.getInstance(context).setMainRepositoryUpdateDate(context, lastUpdate);
            listener.onError();
            updating = false;
        }

    }

    /**
     * Downloads one repo listing, tags each provider with repoId and saves it. A save result of 1
     * counts as added and 2 as updated; other results are ignored. A parse or save failure shows a
     * toast instead of propagating, and onResult still fires with whatever changed before that
     * point.
     */
    private void processProviders(Context context, String url, String repoId) throws Exception {
        String xml = AndroidUtils.fetchUrl(url);

        List<String> added = new ArrayList<>();
        List<String> updated = new ArrayList<>();
        try {
            List<Provider> providers = CatalogXmlParser.parseReposString(xml);
            if (providers != null && !providers.isEmpty()) {
                for (Provider provider : providers) {
                    // Entries without a type default to xml.
                    if (null == provider.getType()) {
                        provider.setType(Provider.ProviderType.xml);
                    }
                    provider.setRepoId(repoId);
                    int res = RepositoryQueries.save(context, provider);
                    switch (res) {
                        case 1:
                            added.add(provider.getId());
                            changedCount++;
                            break;
                        case 2:
                            updated.add(provider.getId());
                            changedCount++;
                            break;
                    }
                }
            }
        } catch (Exception e) {
            BalanceFormatter.showToast(context, context.getString(R.string.repository_error));
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (!added.isEmpty() || !updated.isEmpty()) {
                listener.onResult(null, added, updated);
            }
        }
    }


    /**
     * The throttle uses the stored date, not lastUpdate. With the last update 5 hours ago and
     * force false, the call returns before any callback.
     */
    public void update(Context context, RepoUpdateCallback callback, boolean force) {
        AppSettings settings = AppSettings.getInstance(context);
        long delta = System.currentTimeMillis() - settings.getMainRepositoryUpdateDate();

        if (delta < DateUtils.HOUR_IN_MILLIS * 12 && !force) {
            Log.d(TAG, "update() called with: delta = [" + (System.currentTimeMillis()
                    - settings.getMainRepositoryUpdateDate()) + "]");
            return;
        }

        // Check, lock, then recheck: only one caller can switch updating from false to true, and a
        // concurrent caller returns without any callback.
        if (updating) return;
        synchronized (RepoUpdater.class) {
            if (updating) return;
            updating = true;
        }
        this.listener = callback;
        callback.onStart();

        changedCount = 0;
        try {
            requestRepoCatalog(context);
        } catch (Exception e) {
            this.lastUpdate = System.currentTimeMillis() - 21600 * 1000L;
            settings.setMainRepositoryUpdateDate(context, lastUpdate);
            this.listener.onError();
        } finally {
            // Cleared in finally, so a run that throws never leaves the updater marked as busy.
            updating = false;
        }
    }

    private void downloadRepo(Context context, RepoChecksum checkSum) throws Exception {
        // The repo file URL is the repo base plus the repo id and .xml: id abc gives getRepoUrl()
        // + "abc.xml".
        String url = new RepoUrls(context).getRepoUrl() + checkSum.getRepoId() + ".xml";
        processProviders(context, url, checkSum.getRepoId());
    }

    private String fetchCatalogString(Context context) throws Exception {
        String url = new RepoUrls(context).getCatalogUrl();
        return AndroidUtils.fetchUrl(url);
    }

    /**
     * Uses the in-memory lastUpdate, whereas update throttles on the stored date.
     */
    public synchronized boolean isFresh() {
        return System.currentTimeMillis() - this.lastUpdate < DateUtils.HOUR_IN_MILLIS * 12;
    }

    public synchronized boolean isUpdating() {
        return updating;
    }
}
