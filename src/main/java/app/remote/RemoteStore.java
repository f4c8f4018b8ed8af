package app.remote;

import app.request.BalanceRequest;

/**
 * Where balances come from: the operators' sites.
 */
public interface RemoteStore {

    /** Fetches the request's account from its site and stores the result. */
    void update(BalanceRequest request);
}
