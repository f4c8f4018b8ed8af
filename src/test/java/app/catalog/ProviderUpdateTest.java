/*
 * Runs catalog and account updates end to end against an OperatorSite started for each test,
 * reached through the http proxy settings. startSites() copies the repository files into a
 * temporary folder, starts the site and runs one catalog update whose callbacks land in results.
 * stopSites() stops the site and resets the proxy settings. update() and provider() store an
 * account and attach it to the provider from ProviderFactory, with a listener that saves every
 * result. show() turns an account into one line of status, plan and balances for the asserts.
 */
package app.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import app.accounts.backup.AndroidUtils;
import app.balance.AccountsDbController;
import app.balance.PropertyRepository;
import app.balance.RepositoryQueries;
import app.resources.NetworkClient;
import app.settings.PrefsUtils;

import com.balance.by.R;
import com.zalnodor.balance.AccountsActivity;
import com.zalnodor.balance.MainScreens;
import com.zalnodor.balance.view.PopupDialogActivity;

import images.ImageLoader;
import model.Account2;
import model.Balance;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import provider.AccountListener;
import provider.AccountProvider;
import site.OperatorSite;
import tasks.ProviderDownloadTask;

/**
 * The provider repository and account updates against the stand-in servers (stubs/server/site):
 * the catalog comes from the repository, and accounts of its providers update from the sites.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderUpdateTest {
    /**
     * Holds this test's copy of the repository, so tests that edit files leave the originals
     * alone; the solo test also writes its key file here.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public MainScreens mainScreens = new MainScreens();
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Log of catalog update callbacks in call order. A result adds its added and updated lists,
     * progress adds "progress " and the count, and an error adds "error"; start adds nothing.
     */
    private final List<String> results = new ArrayList<>();
    private final RepoUpdateCallback callback = new RepoUpdateCallback() {
        public void onStart() {
        }

        public void onProgress(int count) {
            results.add("progress " + count);
        }

        public void onResult(String contents, List<String> added, List<String> updated) {
            results.add(added + " " + updated);
        }

        public void onError() {
            results.add("error");
        }
    };
    private OperatorSite site;
    private Path repo;

    @Before
    public void startSites() throws Exception {
        repo = tmp.getRoot().toPath();
        // Copies every regular file under stubs/server/site/repo into the temporary folder at the
        // same relative path, creating folders as needed.
        for (Path p : (Iterable<Path>) Files.walk(Paths.get("stubs/server/site/repo"))::iterator) {
            if (Files.isRegularFile(p)) {
                Path to = repo.resolve(Paths.get("stubs/server/site/repo").relativize(p));
                Files.createDirectories(to.getParent());
                Files.copy(p, to);
            }
        }
        // The site serves accounts from accounts.txt and the catalog from the copy, so edits a
        // test makes there are what it serves.
        site = new OperatorSite("stubs/server/site/accounts.txt", repo.toString());
        // Plain http requests go through a proxy at the site's port on the local host, so they
        // reach the site whatever host a catalog or script names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(site.getPort()));
        // These run after the proxy properties are set. The catalog update that follows fills
        // results and the catalog tables before every test.
        NetworkClient.init(context);
        ImageLoader.getInstance(context).init();
        new RepoUpdater().update(context, callback, true);
    }

    @After
    public void stopSites() {
        site.stop();
        // The http proxy is not cleared but aimed at port 1 on the local host. The https and trust
        // store settings are cleared, since only the solo test sets them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        for (String p : new String[]{"https.proxyHost", "https.proxyPort", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword"}) {
            System.clearProperty(p);
        }
    }

    /** Runs the update as AccountUpdateTask does; results are saved as AccountUpdateHandler saves them. */
    private Account2 update(String providerId, String login, String password, String command) throws Exception {
        // The account is read back from the database after finishUpdate, so the result is what the
        // listener saved rather than the provider's in-memory copy.
        AccountProvider provider = provider(providerId, login, password, command);
        provider.finishUpdate();
        return AccountsDbController.getAccount(context, provider.getAccount().getId());
    }

    private AccountProvider provider(String providerId, String login, String password, String command) throws Exception {
        Account2 account = new Account2();
        account.setProviderType(providerId);
        account.setLogin(login);
        account.setPassword(password);
        int id = AccountsDbController.insertAccount(context, account);
        AccountProvider provider = ProviderFactory.getProvider(context, providerId);
        // The provider gets the account reread from the database, so it carries the id that the
        // listener's saves need.
        provider.setAccount(AccountsDbController.getAccount(context, id));
        provider.setActionName(command);
        // The main account and each sub-account are saved with saveRefreshResult as they arrive.
        provider.setListener(new AccountListener() {
            public void onSyncFinished(AccountProvider p) {
                AccountsDbController.saveRefreshResult(context, p.getAccount(), true);
            }

            public void onAccountUpdated(Account2 sub) {
                AccountsDbController.saveRefreshResult(context, sub, true);
            }
        });
        return provider;
    }

    /**
     * A null balance name prints as "null" and empty units leave a trailing space, as in "1  |
     * null 12.34 BYN".
     */
    private static String show(Account2 a) {
        StringBuilder s = new StringBuilder(a.getStatus() + " " + a.getTarifPlan());
        for (Balance b : a.getBalances()) {
            s.append(" | ").append(b.getName()).append(' ').append(b.getValueDouble()).append(' ').append(b.getUnits());
        }
        return s.toString();
    }

    @Test
    public void updatesBalancesPlanPropertiesAndSubAccount() throws Exception {
        Account2 a = update("sample", "375291234567", "secret", null);
        assertEquals("1 Smart M | Balance 12.34 BYN | Internet 2.0 GB | Minutes 300.0 pcs | SMS 50.0 pcs", show(a));
        assertEquals("C-375291234567", PropertyRepository.getValue(context, a.getId(), "contract"));
        // Index 1 of the returned ids is taken to be the sub-account; its line shows status 104,
        // no plan and a points balance.
        int sub = AccountsDbController.getAccountIdsWithSubs(context, a.getId()).get(1);
        assertEquals("104 null | Bonus 150.0 pts", show(AccountsDbController.getAccount(context, sub)));
    }

    @Test
    public void wrongPasswordDownSiteAndNoAnswerGiveTheirErrors() throws Exception {
        assertEquals(context.getString(R.string.authorization_error),
                update("sample", "375291234567", "wrong", null).getErrorMessage());
        // While down, the site reports unavailable. Once stopped, nothing answers at all, and the
        // account also takes status 100.
        site.setDown(true);
        String unavailable = context.getString(R.string.unavailable_error);
        assertEquals(unavailable, update("sample", "375291234567", "secret", null).getErrorMessage());
        site.stop();
        Account2 a = update("sample", "375291234567", "secret", null);
        assertEquals(100 + " " + unavailable, a.getStatus() + " " + a.getErrorMessage());
    }

    @Test
    public void vpnProviderLogsInAndParsesItsPageAndItsRowShowsNoUnitsWhereThereAreNone() throws Exception {
        // Provider 14 gives balances with null names: the first has no units and the second is in
        // Mb.
        assertEquals("1 Smart M | null 12.34  | null 2048.5 Mb", show(update("14", "375291234567", "secret", null)));
        PrefsUtils.markOnboardingShown(context);
        PrefsUtils.markPaywallShown(context);
        PrefsUtils.markFirstStartDialogShown(context);
        AccountsActivity activity = mainScreens.track(Robolectric.buildActivity(AccountsActivity.class).setup()).get();
        ListView list = activity.findViewById(android.R.id.list);
        // Up to 250 rounds of 20 ms. Each round idles the looper, then measures and lays out the
        // list, because a row appears only after the data arrives and a layout runs.
        for (int i = 0; i < 250 && list.getChildCount() < 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
        }
        TextView row = list.getChildAt(0).findViewById(R.id.row_balance0);
        assertEquals("12.34", row.getText().toString().trim());
        assertEquals(100, update("14", "375291234567", "wrong", null).getStatus());
    }

    @Test
    public void soloProviderLogsInOverHttpsAndParsesItsPages() throws Exception {
        String keys = tmp.getRoot() + "/solo.p12";
        // keytool writes an RSA key pair for contract.solo.by into a keystore in the temporary
        // folder; an exit code of 0 means it succeeded.
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keys,
                "-storepass", "secret", "-keyalg", "RSA", "-dname", "CN=contract.solo.by", "-ext", "SAN=dns:contract.solo.by")
                .inheritIO().start().waitFor());
        System.setProperty("https.proxyHost", "127.0.0.1");
        // The same file is both the site's TLS key and the client's trust store, so the client
        // accepts the site's certificate. startTls returns the port the https proxy is pointed at.
        System.setProperty("https.proxyPort", String.valueOf(site.startTls(keys, "secret")));
        System.setProperty("javax.net.ssl.trustStore", keys);
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        assertEquals("1  | null 12.0 ", show(update("11", "375291234567", "secret", null)));
        // A second login on the same provider gives two balances in Mb instead of one plain
        // balance.
        assertEquals("1  | null 1280.0 Mb | null 1792.0 Mb", show(update("11", "4821037", "4821-0397", null)));
        assertEquals(context.getString(R.string.authorization_error), update("11", "375291234567", "wrong", null).getErrorMessage());
    }

    @Test
    public void accountCommandRunsItsCallback() throws Exception {
        // The account command "refill" runs during the update and is recorded in the lastCommand
        // property.
        Account2 a = update("sample", "375447654321", "pa$$", "refill");
        assertEquals("refill", PropertyRepository.getValue(context, a.getId(), "lastCommand"));
    }

    @Test
    public void dialogAnswerReturnsToTheWaitingScript() throws Exception {
        AccountProvider provider = provider("sample", "375291234567", "secret", "region");
        provider.getAccount().setStatus(21);
        // finishUpdate waits for the dialog answer, so it runs on its own thread. Meanwhile this
        // thread idles the main looper in 50 ms steps until the dialog activity is started.
        Thread update = new Thread(provider::finishUpdate);
        update.start();
        Intent dialog;
        while ((dialog = shadowOf(context).getNextStartedActivity()) == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The dialog activity is built from that intent, and choice index 1 is clicked; the
        // waiting update then resumes.
        Robolectric.buildActivity(PopupDialogActivity.class, dialog).setup().get().onClick(null, 1);
        // The update thread is joined in 50 ms slices, with the looper idled between them.
        while (update.isAlive()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            update.join(50);
        }
        // The chosen answer ends up stored as the region property "by-brest".
        assertEquals("by-brest", PropertyRepository.getValue(context, provider.getAccount().getId(), "region"));
    }

    @Test
    public void aDialogTimesOutOnceAfterItsActivityIsRecreatedAndNotAfterAnUnknownOneCloses() throws Exception {
        Intent request = new Intent(context, PopupDialogActivity.class).putExtra("EXTRA_DIALOG_TIMEOUT", 1L)
                .putExtra("EXTRA_CALLBACK_RECEIVER_ACTION", "popup.result").putExtra("EXTRA_VALUES_LIST", new String[]{"by-minsk"});
        // A first activity of type "NONE" is created and then fully torn down; it must send
        // nothing.
        Robolectric.buildActivity(PopupDialogActivity.class, new Intent(request).putExtra("EXTRA_DIALOG_TYPE", "NONE")).setup().pause().stop().destroy();
        // The second activity is recreated right after setup.
        ActivityController<PopupDialogActivity> shown = Robolectric.buildActivity(PopupDialogActivity.class, request).setup().recreate();
        // After 1.6 s and an idle, exactly one "dialog.timeout" result has been broadcast on the
        // request's action, and the recreated activity is finishing.
        Thread.sleep(1600);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = new ArrayList<>();
        for (Intent i : shadowOf(context).getBroadcastIntents()) {
            if ("popup.result".equals(i.getAction())) sent.add(i.getStringExtra("EXTRA_DIALOG_RESULT"));
        }
        assertEquals("[dialog.timeout]", sent.toString());
        assertTrue(shown.get().isFinishing());
    }

    @Test
    public void repositoryStoresTheCatalogAndRefetchesOnlyAChangedRepositoryUntilItDownloads() throws Exception {
        // The catalog update in startSites reported "[remote, 5]" added and "[]" updated, then a
        // progress of 2.
        assertEquals("[[remote, 5] [], progress 2]", results.toString());
        assertEquals("Sample operator", RepositoryQueries.findById(context, "sample").getName());
        Path catalog = repo.resolve("repo2/catalog.xml");
        Files.write(catalog, new String(Files.readAllBytes(catalog)).replace("r1", "r2").getBytes());
        Path ru = repo.resolve("repo2/ru.xml");
        byte[] changed = new String(Files.readAllBytes(ru)).replace("\"VPN\"", "\"VPN 2\"").getBytes();
        // ru.xml is missing during the first update, so that update cannot download it. The file
        // then returns holding the "VPN 2" name.
        Files.delete(ru);
        new RepoUpdater().update(context, callback, true);
        Files.write(ru, changed);
        // Clearing the log leaves only the next update's requests: exactly two, the second for
        // ru.xml. The file that failed before is fetched now, and the rename is stored.
        site.requests.clear();
        new RepoUpdater().update(context, callback, true);
        assertEquals(2, site.requests.size());
        assertTrue(site.requests.get(1).endsWith("/repo2/ru.xml"));
        assertEquals("VPN 2", RepositoryQueries.findById(context, "14").getName());
    }

    @Test
    public void providerXmlDownloadsWhenNeededAndItsAccountUpdates() throws Exception {
        // Downloads provider remote's script, and the first broadcast announces it. An account of
        // that provider then updates, and its icon loads.
        new ProviderDownloadTask(context, "remote").run();
        assertEquals("service.PROVIDER_DOWNLOADED", shadowOf(context).getBroadcastIntents().get(0).getAction());
        assertEquals("1  | null 12.34 BYN", show(update("remote", "375291234567", "secret", null)));
        assertNotNull(IconLoader.loadIcon(context, "remote"));
    }

    /** Lists provider "local" from a repository file on the SD card, with the given script. */
    private void sdCardProvider(byte[] script) throws Exception {
        // The provider is read from the app's external files folder: repository.xml lists one
        // category, one subgroup and provider local, and providers/local.xml holds the script.
        File dir = AndroidUtils.externalFilesDir(context);
        new File(dir, "providers").mkdirs();
        Files.write(new File(dir, "repository.xml").toPath(), ("<r><category id=\"c\" name=\"C\"><subcaterogy id=\"s\" name=\"S\">"
                + "<provider id=\"local\" name=\"Local\" xml=\"local\"/></subcaterogy></category></r>").getBytes());
        Files.write(new File(dir, "providers/local.xml").toPath(), script);
        new RepoUpdater().update(context, callback, true);
    }

    @Test
    public void sdCardProviderIsListedAndUsed() throws Exception {
        sdCardProvider(Files.readAllBytes(repo.resolve("repo2/by/providers/remote.xml")));
        // A provider read from the SD card gets " [SD]" appended to its name in the catalog.
        assertEquals("Local [SD]", RepositoryQueries.findById(context, "local").getName());
        assertEquals("1  | null 12.34 BYN", show(update("local", "375291234567", "secret", null)));
    }

    @Test
    public void scriptNumbersKeepTheirDecimalsValuesKeepBackslashesAndADateBalanceAddsNoRow() throws Exception {
        // Script: variable n is 1.1 passed through div,1, followed by a date balance D and a text
        // balance P set to the password.
        sdCardProvider(("<provider url=\"http://operator.example/\"><var name=\"n\" value=\"1.1\" function=\"div,1\"/>"
                + "<balance name=\"N\" value=\"${var.n}\"/><balance name=\"D\" type=\"date\" value=\"31.12.2026\"/>"
                + "<balance name=\"P\" type=\"text\" value=\"${account.password}\"/></provider>").getBytes());
        Account2 a = update("local", "375291234567", "a\\b", null);
        // n stays 1.1 and D adds no row. P shows 0.0 because its value is text, and that text is
        // the password with its backslash kept, a\b.
        assertEquals("1  | N 1.1  | P 0.0 ", show(a));
        assertEquals("a\\b", a.getBalances().get(1).getValueString());
    }

    @Test
    public void aClientRebuiltForAnotherTlsLevelKeepsTheSessionCookies() throws Exception {
        AccountProvider provider = provider("sample", "375291234567", "secret", null);
        // Sets a session cookie, rebuilds the TLS setup at level 1 and asks for the client again;
        // the cookie is still held afterwards.
        provider.setCookie("session", "s1");
        provider.reinitSsl(1);
        provider.getOkHttpClient();
        assertEquals("[session=s1]", provider.getCookies().toString());
    }
}
