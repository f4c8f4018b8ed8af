/*
 * Base for providers that refresh one account's balances over HTTP. Subclasses supply
 * getProviderId and loadData. finishUpdate wraps loadData: it marks the account busy, clears its
 * balances, and turns the result or exception into a status and message before notifying the
 * listener. During loading, addItem, insertItem and updateAccountField write either to the main
 * account or to a separate sub-account opened by prepareTempAccount and passed on by
 * commitTempAccount. All requests share one lazily built OkHttp builder, whose TLS settings follow
 * sslLevel, and one CookieManager that outlives rebuilds triggered by reinitSsl.
 */
package provider;

import model.Account2;
import model.Balance;
import model.Provider;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.accounts.backup.ErrorLog;
import app.settings.ScreenUtils;
import app.widget.WidgetUpdater;
import app.balance.AccountsDbController;
import app.balance.RepositoryQueries;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.TlsVersion;

import com.balance.by.R;
import com.smartlook.sdk.smartlook.analytic.interceptor.SmartlookOkHttpInterceptor;
import com.zalnodor.balance.core.exception.ApiVersionException;
import com.zalnodor.balance.core.exception.CallbackException;
import com.zalnodor.balance.core.exception.LoginException;
import com.zalnodor.balance.core.exception.ParseException;
import com.zalnodor.balance.core.exception.RobotLoginException;
import com.zalnodor.balance.core.exception.UnavailableException;
import com.zalnodor.balance.core.exception.WrongPhoneFormatException;
import com.zalnodor.balance.core.exception.XmlException;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public abstract class AccountProvider extends InternalProviderUrls {
    protected String login;
    protected String actionName;
    /**
     * Always the application context, even when an Activity is passed in.
     */
    private final Context context;
    /**
     * Main account being refreshed; setAccount must run before finishUpdate or prepareTempAccount,
     * which dereference it.
     */
    private Account2 account;
    /**
     * Null, the main account itself, or a separate sub-account; only the last counts as a temp
     * account for the write methods.
     */
    private Account2 tempAccount;
    /**
     * Only setupClient creates it, so getCookieManager builds a client to obtain it.
     */
    private CookieManager cookieManager;
    private AccountListener listener;
    /**
     * Null until first use and again after reinitSsl; ensureClient rebuilds it with the current
     * sslLevel.
     */
    private OkHttpClient.Builder clientBuilder;
    /**
     * Starts at 0, which matches no case in applySsl, so OkHttp's default connection specs stay in
     * force until reinitSsl picks a level.
     */
    private int sslLevel;

    public AccountProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    private CookieManager getCookieManager() {
        if (cookieManager == null)
            getOkHttpClient();
        return cookieManager;
    }

    /**
     * Converts the context's enabled Java cipher names into OkHttp suites; null names and any name
     * forJavaName rejects are skipped, so the result may be empty.
     */
    private CipherSuite[] getCipherSuites(SSLContext sslContext) {
        SSLEngine engine = sslContext.createSSLEngine();
        String[] enabledSuites = engine.getEnabledCipherSuites();

        List<CipherSuite> result = new ArrayList<>();

        if (enabledSuites != null && enabledSuites.length > 0) {
            for (String s : enabledSuites) {
                if (s == null) continue;
                try {
                    result.add(CipherSuite.forJavaName(s));
                } catch (Exception ignored) {
                }
            }
        }

        return result.toArray(new CipherSuite[0]);
    }

    /**
     * Synchronized so two threads cannot both see a null builder and set it up twice; setupClient
     * must precede applySsl, which configures the builder setupClient creates.
     */
    private synchronized void ensureClient(int sslLevel) {
        if (clientBuilder == null) {
            setupClient();
            applySsl(sslLevel);
        }
    }

    private void setupClient() {
        clientBuilder = new OkHttpClient.Builder().addInterceptor(new SmartlookOkHttpInterceptor());
        // Turn 307/308 redirects into 302
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                int code = response.code();
                // OkHttp follows a 302 after any method, re-sending non-GET requests as GET
                // without a body, while it follows 307 and 308 only for GET and HEAD; the rewrite
                // makes these redirects followed the 302 way.
                if (code == 307 || code == 308) {
                    return response.newBuilder().code(302).build();
                }
                return response;
            }
        });
        // A rebuilt client (reinitSsl) keeps the cookies of the session so far
        if (cookieManager == null) {
            cookieManager = new CookieManager();
            // ACCEPT_ALL stores cookies from any host, not only the server that was requested.
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        }
        // The jar wraps the shared manager, so cookies added through setCookieForDomain are sent
        // by every client built from this builder.
        clientBuilder.cookieJar(new JavaNetCookieJar(cookieManager));
    }

    /**
     * Returns the first X509 manager of the default factory, initialised with the default trust
     * store; throws if there is none, which applySsl catches.
     */
    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager)
                return (X509TrustManager) tm;
        }
        throw new IllegalStateException("No default X509TrustManager");
    }

    /**
     * Levels 1 to 3 limit the modern spec to TLS 1.2, 1.1 or 1.0; 4 and 5 use the compatible spec
     * with TLS 1.0; 6 starts from CLEARTEXT; 7 offers both stock specs. Any other level leaves the
     * defaults. In every case the socket factory gets the context's ciphers.
     */
    private void applySsl(int sslLevel) {
        try {
            X509TrustManager trustManager = defaultTrustManager();
            SSLContext sc = SSLContext.getInstance("TLSv1");
            sc.init(null, new TrustManager[]{trustManager}, null);

            CipherSuite[] suites = getCipherSuites(sc);

            // Restrict protocol versions depending on the compatibility level
            switch (sslLevel) {
                case 1:
                    ConnectionSpec spec1 = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                            .tlsVersions(TlsVersion.TLS_1_2)
                            .cipherSuites(suites)
                            .supportsTlsExtensions(true)
                            .build();
                    clientBuilder.connectionSpecs(Collections.singletonList(spec1));
                    break;
                case 2:
                    ConnectionSpec spec2 = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                            .tlsVersions(TlsVersion.TLS_1_1)
                            .cipherSuites(suites)
                            .build();
                    clientBuilder.connectionSpecs(Collections.singletonList(spec2));
                    break;
                case 3:
                    ConnectionSpec spec3 = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                            .tlsVersions(TlsVersion.TLS_1_0)
                            .cipherSuites(suites)
                            .build();
                    clientBuilder.connectionSpecs(Collections.singletonList(spec3));
                    break;
                case 4:
                    ConnectionSpec spec4 = new ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                            .tlsVersions(TlsVersion.TLS_1_0)
                            .cipherSuites(suites)
                            .build();
                    clientBuilder.connectionSpecs(Collections.singletonList(spec4));
                    break;
                case 5:
                    ConnectionSpec spec5 = new ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                            .tlsVersions(TlsVersion.TLS_1_0)
                            .cipherSuites(suites)
                            .build();
                    clientBuilder.connectionSpecs(Collections.singletonList(spec5));
                    break;
                case 6:
                    ConnectionSpec spec6 = new ConnectionSpec.Builder(ConnectionSpec.CLEARTEXT)
                            .cipherSuites(suites)
                            .build();
                    clientBuilder.connectionSpecs(Collections.singletonList(spec6));
                    break;
                case 7:
                    // OkHttp tries these in order, falling back to the compatible spec when a
                    // handshake fails.
                    List<ConnectionSpec> specs = new ArrayList<>();
                    specs.add(ConnectionSpec.MODERN_TLS);
                    specs.add(ConnectionSpec.COMPATIBLE_TLS);
                    clientBuilder.connectionSpecs(specs);
                    break;
            }

            SSLSocketFactory sf = sc.getSocketFactory();
            // Wraps the context's factory so every socket it opens has the merged cipher list
            // enabled.
            CipherSocketFactory factory = new CipherSocketFactory(sf);
            factory.addCipherSuites(suites);

            clientBuilder.sslSocketFactory(factory, trustManager);
        } catch (Exception ex) {
            // A failure is only printed; the builder keeps whatever was applied so far and
            // OkHttp's defaults for the rest.
            ex.printStackTrace();
        }
    }

    /**
     * Adds a version 0 (Netscape-style) cookie with path / to the shared store. A null or empty
     * domain stores it under a null URI, unassociated with any URI. A non-empty domain is also
     * parsed as the store URI, and URI.create throws on a malformed string.
     */
    public void setCookieForDomain(String domain, String name, String value) {
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setPath("/");
        cookie.setVersion(0);
        if (domain != null)
            cookie.setDomain(domain);
        URI uri = null;
        if (!TextUtils.isEmpty(domain)) uri = URI.create(domain);
        getCookieManager().getCookieStore().add(uri, cookie);
    }

    public void setCookie(String name, String value) {
        setCookieForDomain(null, name, value);
    }

    public void setAccount(Account2 account) {
        this.account = account;
    }

    /**
     * Renames the distinct temp account if one is open, otherwise the main account.
     */
    public void updateAccountField(String name) {
        if (!hasTempAccount())
            getAccount().setName(name);
        else
            getTempAccount().setName(name);
    }

    public final void finishUpdate() {
        Context context = getContext().getApplicationContext();
        Account2 account = getAccount();

        // Status 3 goes to the database and the widgets refresh before any loading begins; later
        // statuses are set only on the in-memory Account2 here.
        AccountsDbController.setAccountStatus(context, account.getId(), 3);
        WidgetUpdater.refreshAccount(context, account.getId());
        ScreenUtils.refreshWidgets(this.context);

        // Reset per update, so the log holds only this run's entries.
        ErrorLog.clear();
        ErrorLog.add("UPDATE: " + getProviderName() + "(" + getProviderId() + ")");

        try {
            // Cleared first so the addItem and insertItem calls made during loadData rebuild the
            // list instead of appending to the previous run's.
            this.account.getBalances().clear();
            account.setStatus(loadData());
            account.setUpdateTime(System.currentTimeMillis());
            account.setErrorMessage("");
        } catch (LoginException e) {
            account.setStatus(100);
            account.setErrorMessage(getContext().getString(R.string.authorization_error));
            ErrorLog.add("LoginException!");
        } catch (ParseException e) {
            account.setStatus(100);
            account.setErrorMessage(getContext().getString(R.string.parsing_error));
            ErrorLog.add("ParseException!");
        } catch (UnavailableException e) {
            account.setStatus(100);
            account.setErrorMessage(getContext().getString(R.string.unavailable_error));
            ErrorLog.add("UnavailableException!");
        } catch (CallbackException e) {
            account.setStatus(100);
            // Callback and generic exceptions show their own message, which may be null, instead
            // of a localized string.
            account.setErrorMessage(e.getMessage());
            ErrorLog.add("CallbackException: " + e.getMessage());
        } catch (RobotLoginException e) {
            account.setStatus(100);
            account.setErrorMessage(getContext().getString(R.string.robot_login_error));
            ErrorLog.add("RobotLoginException!");
        } catch (WrongPhoneFormatException e) {
            account.setStatus(100);
            account.setErrorMessage(getContext().getString(R.string.warning_new_account_phone));
            ErrorLog.add("WrongPhoneFormatException: " + account.getPhone());
        } catch (SocketTimeoutException e) {
            account.setStatus(100);
            account.setErrorMessage(getContext().getString(R.string.unavailable_error));
            ErrorLog.add("SocketTimeoutException: " + e.getMessage());
        } catch (ApiVersionException e) {
            account.setStatus(100);
            account.setErrorMessage(getContext().getString(R.string.api_version_error));
            ErrorLog.add("ApiVersionException!");
        } catch (Exception e) {
            account.setStatus(100);
            account.setErrorMessage(e.getMessage());
            ErrorLog.log("AccountProvider: " + e.getMessage(), e);
        } finally {
            // Runs even when loadData throws an Error that no catch handles; a null listener is
            // skipped.
            if (listener != null)
                listener.onSyncFinished(this);
        }
    }

    /**
     * The index is relative to the current target's list; one beyond its size makes List.add throw
     * IndexOutOfBoundsException.
     */
    public void insertItem(int index, Balance balance) {
        if (!hasTempAccount())
            getAccount().getBalances().add(index, balance);
        else
            getTempAccount().getBalances().add(index, balance);
    }

    public void addItem(Balance balance) {
        if (!hasTempAccount())
            getAccount().getBalances().add(balance);
        else
            getTempAccount().getBalances().add(balance);
    }

    /**
     * If the main account already has balances, a new sub-account named name is created, linked to
     * the main account's id, with status 104 and zeroed counters. Otherwise the main account is
     * renamed and reused, so hasTempAccount stays false and writes go straight to it. Example: the
     * first call, with no balances yet, renames the main account; after an addItem, a second call
     * opens a separate sub-account.
     */
    public void prepareTempAccount(String name) {
        Account2 account = getAccount();
        if (!account.getBalances().isEmpty()) {
            tempAccount = new Account2();
            tempAccount.setParentAccountId(this.account.getParentAccountId());
            tempAccount.setParentAccountId(this.account.getId());
            tempAccount.setGroup(account.getGroup());
            tempAccount.setSubAccountId(name);
            tempAccount.setName(name);
            tempAccount.setLogin(account.getLogin());
            tempAccount.setStatus(104);
            tempAccount.setErrorMessage("");
            tempAccount.setOrderIndex(-1);
            tempAccount.setCurrency("");
            tempAccount.setPhone("");
            tempAccount.setFlags(0);
            tempAccount.setBalanceCount(0);
            tempAccount.setStaleCount(0);
            tempAccount.setRefreshCount(0);
            tempAccount.setSubCount(0);
        } else {
            account.setName(name);
            tempAccount = this.account;
        }
    }

    /**
     * Only a distinct sub-account reaches onAccountUpdated, so the listener must be set in that
     * case. The slot is always cleared, so later writes return to the main account.
     */
    public void commitTempAccount() {
        if (hasTempAccount())
            listener.onAccountUpdated(tempAccount);
        tempAccount = null;
    }

    /**
     * Scans cookies of every domain and returns the first with exactly this name, or null.
     */
    protected HttpCookie findCookie(String name) {
        List<HttpCookie> cookies = getCookies();
        for (HttpCookie c : cookies) {
            if (c.getName().equals(name))
                return c;
        }
        return null;
    }

    /**
     * Each call builds a new client from the shared builder, so settings changed through
     * getClientBuilder reach only later clients.
     */
    public OkHttpClient getOkHttpClient() {
        ensureClient(sslLevel);
        return clientBuilder.build();
    }

    /**
     * Returns the live builder, not a copy; changes last until reinitSsl discards it.
     */
    public OkHttpClient.Builder getClientBuilder() {
        ensureClient(sslLevel);
        return clientBuilder;
    }

    public abstract String getProviderId();

    public String getProviderName() {
        // Null when the repository has no provider with this id; finishUpdate then logs the text
        // null.
        Provider provider = RepositoryQueries.findById(context, getProviderId());
        return provider != null ? provider.getName() : null;
    }

    protected abstract int loadData() throws Exception;

    public int getRetryCount() {
        return 8;
    }

    /**
     * Only drops the builder and stores the level; new TLS settings apply on the next
     * getOkHttpClient or getClientBuilder, and the cookie manager is kept.
     */
    public void reinitSsl(int level) {
        Log.d("AccountProvider", "reinitSsl() called with: level = [" + level + "]");
        clientBuilder = null;
        sslLevel = level;
    }

    /**
     * Does nothing by default, so it never throws unless overridden.
     */
    public void validate() throws XmlException {
    }

    /**
     * Enables the stored suites plus the delegate's defaults on every socket, and reports that
     * merged list as its default and supported suites.
     */
    private class CipherSocketFactory extends SSLSocketFactory {

        private final SSLSocketFactory delegate;
        private final List<String> cipherSuites = new ArrayList<>();

        CipherSocketFactory(SSLSocketFactory delegate) {
            this.delegate = delegate;
        }

        /**
         * Stored names come first, then the delegate's, and duplicates stay. Example: stored [A,
         * B] and delegate [B, C] give [A, B, B, C].
         */
        private String[] mergeCipherSuites(String[] javaNames) {
            ArrayList<String> names = new ArrayList<>(cipherSuites);
            if (javaNames != null && javaNames.length > 0) {
                names.addAll(Arrays.asList(javaNames));
            }
            return names.toArray(new String[0]);
        }

        /**
         * Appends instead of replacing, so repeated calls accumulate names.
         */
        void addCipherSuites(CipherSuite[] suites) {
            if (suites != null && suites.length > 0) {
                for (CipherSuite s : suites) {
                    cipherSuites.add(s.javaName());
                }
            }
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            // The cast holds because the delegate comes from an SSLContext, whose sockets are
            // SSLSockets.
            return enableCipherSuites((SSLSocket) delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
            return enableCipherSuites((SSLSocket) delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
            return enableCipherSuites((SSLSocket) delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return enableCipherSuites((SSLSocket) delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return enableCipherSuites((SSLSocket) delegate.createSocket(address, port, localAddress, localPort));
        }

        /**
         * Every createSocket overload passes through here, so each socket gets the merged list.
         */
        private SSLSocket enableCipherSuites(SSLSocket sslSocket) {
            sslSocket.setEnabledCipherSuites(getDefaultCipherSuites());
            return sslSocket;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return mergeCipherSuites(delegate.getDefaultCipherSuites());
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return mergeCipherSuites(delegate.getSupportedCipherSuites());
        }
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setListener(AccountListener listener) {
        this.listener = listener;
    }

    private Account2 getTempAccount() {
        return tempAccount;
    }

    /**
     * False when prepareTempAccount reused the main account, so writes then target the main
     * account.
     */
    private boolean hasTempAccount() {
        return tempAccount != null && tempAccount != account;
    }

    public String getLogin() {
        return login;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Cookies for all URIs in the shared store; the first access builds the client.
     */
    public List<HttpCookie> getCookies() {
        return getCookieManager().getCookieStore().getCookies();
    }

    public Account2 getAccount() {
        return account;
    }

    protected String htmlData;

}
