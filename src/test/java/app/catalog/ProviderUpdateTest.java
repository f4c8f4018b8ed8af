package app.catalog;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.balance.AccountsDbController;
import app.balance.PropertyRepository;
import app.balance.RepositoryQueries;

import model.Account2;
import model.Balance;
import model.Provider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import provider.AccountListener;
import provider.AccountProvider;
import site.OperatorSite;

/** Updates accounts of the sample provider (assets/providers/sample.xml) against the stand-in site. */
@RunWith(RobolectricTestRunner.class)
public class ProviderUpdateTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private OperatorSite site;

    @Before
    public void startSite() throws Exception {
        site = new OperatorSite("stubs/server/site/accounts.txt");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(site.getPort()));
        for (String id : new String[]{"sample", "14"}) {
            Provider provider = new Provider();
            provider.setId(id);
            provider.setName(id);
            provider.setType(id.equals("14") ? Provider.ProviderType.internal : Provider.ProviderType.assets);
            provider.setXml(id);
            RepositoryQueries.save(context, provider);
        }
    }

    @After
    public void stopSite() {
        site.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the update as AccountUpdateTask does; results are saved as AccountUpdateHandler saves them. */
    private Account2 update(String login, String password, String command) throws Exception {
        return update("sample", login, password, command);
    }

    private Account2 update(String providerId, String login, String password, String command) throws Exception {
        Account2 account = new Account2();
        account.setProviderType(providerId);
        account.setLogin(login);
        account.setPassword(password);
        int id = AccountsDbController.insertAccount(context, account);
        AccountProvider provider = ProviderFactory.getProvider(context, providerId);
        provider.setAccount(AccountsDbController.getAccount(context, id));
        provider.setAccountName(command);
        provider.setListener(new AccountListener() {
            public void onSyncFinished(AccountProvider p) {
                AccountsDbController.saveRefreshResult(context, p.getAccount(), true);
            }

            public void onAccountUpdated(Account2 sub) {
                AccountsDbController.saveRefreshResult(context, sub, true);
            }
        });
        provider.finishUpdate();
        return AccountsDbController.getAccount(context, id);
    }

    private static String show(Account2 a) {
        StringBuilder s = new StringBuilder(a.getStatus() + " " + a.getTarifPlan());
        for (Balance b : a.getBalances()) {
            s.append(" | ").append(b.getName()).append(' ').append(b.getValueDouble()).append(' ').append(b.getUnits());
        }
        return s.toString();
    }

    @Test
    public void updatesBalancesPlanPropertiesAndSubAccount() throws Exception {
        Account2 a = update("375291234567", "secret", null);
        assertEquals("1 Smart M | Balance 12.34 BYN | Internet 2.0 GB | Minutes 300.0 pcs | SMS 50.0 pcs", show(a));
        assertEquals("C-375291234567", PropertyRepository.getValue(context, a.getId(), "contract"));
        int sub = AccountsDbController.getAccountIdsWithSubs(context, a.getId()).get(1);
        assertEquals("104 null | Bonus 150.0 pts", show(AccountsDbController.getAccount(context, sub)));
    }

    @Test
    public void wrongPasswordDownSiteAndNoAnswerGiveTheirErrors() throws Exception {
        assertEquals(context.getString(com.balance.by.R.string.authorization_error),
                update("375291234567", "wrong", null).getErrorMessage());
        site.setDown(true);
        String unavailable = context.getString(com.balance.by.R.string.unavailable_error);
        assertEquals(unavailable, update("375291234567", "secret", null).getErrorMessage());
        site.stop();
        Account2 a = update("375291234567", "secret", null);
        assertEquals(100 + " " + unavailable, a.getStatus() + " " + a.getErrorMessage());
    }

    @Test
    public void vpnProviderLogsInAndParsesItsPage() throws Exception {
        assertEquals("1 Smart M | null 12.34 null | null 2048.5 Mb", show(update("14", "375291234567", "secret", null)));
        assertEquals(100, update("14", "375291234567", "wrong", null).getStatus());
    }

    @Test
    public void accountCommandRunsItsCallback() throws Exception {
        Account2 a = update("375447654321", "pa$$", "refill");
        assertEquals("refill", PropertyRepository.getValue(context, a.getId(), "lastCommand"));
    }
}
