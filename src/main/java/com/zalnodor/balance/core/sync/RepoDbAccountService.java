/*
 * Bound service that exposes an account authenticator to the Android account framework. onBind
 * creates a single inner authenticator lazily and hands its binder to the system. An add-account
 * request creates the account through AccountHelper. Removal is always refused. Property edits and
 * credential confirmation return null, while token, label, feature and credential-update requests
 * throw UnsupportedOperationException.
 */
package com.zalnodor.balance.core.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import accountsync.AccountHelper;

/**
 * Service to handle Repo account. This class is instantiated in the service and
 * the authenticator factory method is called.
 */
public class RepoDbAccountService extends Service {

    private static final String TAG = RepoDbAccountService.class
            .getSimpleName();

    /**
     * Created on the first bind and reused for every later bind of this service instance.
     */
    private RepoDbAuthenticator authenticator;

    /** A bundle to return for the result */
    private final Bundle resultBundle = new Bundle();

    /**
     * The check is unsynchronized; it relies on onBind being called on the main thread, as the
     * framework does for services.
     */
    private RepoDbAuthenticator getAuthenticator() {
        if (authenticator == null)
            authenticator = new RepoDbAuthenticator(this);
        return authenticator;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // The binder returned here is how AccountManager's calls reach the inner authenticator.
        return getAuthenticator().getIBinder();
    }

    /**
     * Authenticator service that returns subclass of
     * AbstractAccountAuthenticator
     */
    private class RepoDbAuthenticator extends AbstractAccountAuthenticator {

        /**
         * The context passed in is the enclosing service.
         */
        public RepoDbAuthenticator(final Context context) {
            super(context);
        }

        @Override
        public Bundle addAccount(final AccountAuthenticatorResponse response,
                final String accountType, final String authTokenType,
                final String[] requiredFeatures, final Bundle options)
                throws NetworkErrorException {
            // Uses the application context rather than the authenticator's. The requested account
            // type, token type, features and options are all ignored. The empty bundle carries no
            // account name or intent.
            AccountHelper.createAccount(getApplicationContext());
            return new Bundle();
        }

        @Override
        public Bundle editProperties(
                final AccountAuthenticatorResponse response,
                final String accountType) {
            // Ignore attempts to edit accounts
            return null;
        }

        @Override
        public Bundle confirmCredentials(
                final AccountAuthenticatorResponse response,
                final Account account, final Bundle options)
                throws NetworkErrorException {
            // Ignore attempts to confirm credentials
            return null;
        }

        @Override
        public Bundle getAccountRemovalAllowed(
                AccountAuthenticatorResponse response, Account account)
                throws NetworkErrorException {
            // This is the only call the authenticator logs; the other requests leave no log entry.
            Log.i(TAG, "getAccountRemovalAllowed");
            // Ignore attempts by users to delete account...
            resultBundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
            // The same shared bundle is returned on every call. Each call rewrites the key to
            // false, so removal is reported as not allowed every time.
            return resultBundle;
        }

        @Override
        public Bundle getAuthToken(
                final AccountAuthenticatorResponse response,
                final Account account, final String authTokenType,
                final Bundle options) throws NetworkErrorException {
            // Ignore attempts to get auth tokens
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(final String authTokenType) {
            // Callers asking for a label get a runtime exception rather than a null label.
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(final AccountAuthenticatorResponse response,
                final Account account, final String[] features)
                throws NetworkErrorException {
            // Feature queries fail the same way, so no account of this type can be matched by
            // required features.
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(
                final AccountAuthenticatorResponse response,
                final Account account, final String authTokenType,
                final Bundle options) throws NetworkErrorException {
            // Ignore attempts to update credentials
            throw new UnsupportedOperationException();
        }

    }

}
