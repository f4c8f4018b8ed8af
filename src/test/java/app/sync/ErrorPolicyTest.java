/*
 * Sends a BalanceRequest through ErrorPolicies.handleRequest with the process's ServiceLocator
 * stores and checks which failure reasons the policy treats as unrecoverable. The anonymous policy
 * supplies the local and remote stores and forwards isUnrecoverable to the shared ErrorPolicies
 * object. handle collects whatever the callback receives and returns the first result.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.balance.AccountsDbController;
import app.db.LocalDataSource;
import app.di.ServiceLocator;
import app.remote.RemoteStore;
import app.request.BalanceRequest;
import app.result.ResultWrapper;

import model.Account2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A balance request through the process's stores, as BalanceJobService hands it on. */
@RunWith(RobolectricTestRunner.class)
public class ErrorPolicyTest {
    private final Application context = RuntimeEnvironment.getApplication();

    private final ErrorPolicy policy = new ErrorPolicy() {
        public LocalDataSource getPrimaryStore() {
            return ServiceLocator.instance.localDataSource();
        }

        public RemoteStore getSecondaryStore() {
            return ServiceLocator.instance.remoteDataSource();
        }

        // The shared implementation receives this policy as its first argument along with the
        // reason.
        public boolean isUnrecoverable(ResultWrapper.FailureReason reason) {
            return ErrorPolicy.ErrorPolicies.INSTANCE.isUnrecoverable(this, reason);
        }
    };

    private ResultWrapper<?> handle(int accountId) {
        List<ResultWrapper<?>> results = new ArrayList<>();
        // The callback is a Kotlin function, so from Java it must return Unit.INSTANCE.
        // results.get(0) needs handleRequest to have called the callback before it returns;
        // otherwise it throws.
        ErrorPolicy.ErrorPolicies.INSTANCE.handleRequest(policy, new BalanceRequest(context, accountId), r -> {
            results.add(r);
            return kotlin.Unit.INSTANCE;
        });
        return results.get(0);
    }

    @Test
    public void failedUpdateMayBeRetriedButAMissingAccountNot() {
        Account2 account = new Account2();
        // The test names this provider type as one with no provider behind it, so the update
        // fails: status goes to 100 and the reason is UPDATE_ERROR, which the policy still allows
        // to be retried.
        account.setProviderType("no-such-provider");
        account.setLogin("375291234567");
        account.setPassword("secret");
        account.setStatus(1);
        int id = AccountsDbController.insertAccount(context, account);
        ResultWrapper<?> failed = handle(id);
        assertEquals(100, AccountsDbController.getAccount(context, id).getStatus());
        assertEquals(ResultWrapper.FailureReason.UPDATE_ERROR, failed.getFailureReason());
        assertFalse(policy.isUnrecoverable(failed.getFailureReason()));

        // Asking again with the same id after deletion gives NO_ACCOUNT, the one reason here that
        // the policy calls unrecoverable.
        AccountsDbController.deleteAccount(context, id);
        ResultWrapper<?> missing = handle(id);
        assertEquals(ResultWrapper.FailureReason.NO_ACCOUNT, missing.getFailureReason());
        assertTrue(policy.isUnrecoverable(missing.getFailureReason()));
    }
}
