/*
 * Reads an account from the device database using the request's context and account id.
 */
package app.db;

import app.balance.AccountsDbController;
import app.request.BalanceRequest;

import model.Account2;

/**
 * The accounts stored on the device.
 */
public class LocalDataSource {

    /** Returns null when the request's account no longer exists. */
    public Account2 getAccount(BalanceRequest request) {
        return AccountsDbController.getAccount(request.getContext(), request.getAccountId());
    }
}
