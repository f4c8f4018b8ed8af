/*
 * Updates one account through its provider by running the update task synchronously.
 */
package app.remote;

import app.request.BalanceRequest;

import com.zalnodor.balance.service.UpdateAccountByIdRunnable;

/**
 * Updates accounts through their providers, on the calling thread.
 */
public class RemoteDataSource implements RemoteStore {

    @Override
    public void update(BalanceRequest request) {
        // run() is called directly, so this blocks the caller until the update finishes.
        new UpdateAccountByIdRunnable(request.getContext(), request.getAccountId()).run();
    }
}
