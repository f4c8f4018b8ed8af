/*
 * Reorders the accounts of one group and writes the new order back. reorder loads the group's
 * accounts through a callback that runs synchronously and fills the accounts and selectedPosition
 * fields. It then rearranges the list in memory according to the mode. Finally saveOrder stores
 * each account's position counted from 1. Both fields are instance state shared between these
 * steps.
 */
package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import model.AccountOrderEntry;
import app.balance.AccountsDbController;
import com.zalnodor.balance.core.content.BalanceContract;
import app.db.CursorUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AccountReorderer
{

    /**
     * Аккаунты, участвующие в изменении порядка отображения.
     */
    private List<AccountOrderEntry> accounts;

    /**
     * Позиция перемещаемого аккаунта в списке аккаунтов.
     */
    private int selectedPosition;

    /**
     * Возможные режимы перемещения аккаунтов.
     */
    public enum ReorderMode
    {
        MOVE_TO_FIRST,
        MOVE_TO_LAST,
        MOVE_UP,
        MOVE_DOWN,
        BY_PROVIDERS
    }

    /**
     * Callback для извлечения аккаунтов из БД и поиска обрабатываемого аккаунта в списке.
     */
    private interface ReorderCallback
    {
        void onAccountsLoaded(List<AccountOrderEntry> accounts);

        void onPositionFound(int position);
    }

    /**
     * Извлекает аккаунты группы из БД и ищет обрабатываемый аккаунт в списке.
     */
    private void loadAccounts(Context context, int accountId, ReorderCallback callback, int groupId)
    {
        Cursor cursor = AccountsDbController.queryAccountsByGroup(context, groupId);

        List<AccountOrderEntry> accounts = new LinkedList<AccountOrderEntry>();

        try
        {
            if(cursor != null)
            {
                // On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped
                // and an empty list is delivered.
                cursor.moveToFirst();

                // i counts the rows read so far, so it equals the list index of the current
                // account, and that index is what the callback receives for the matching row.
                int i = 0;

                while(!cursor.isAfterLast())
                {
                    AccountOrderEntry account = new AccountOrderEntry(CursorUtils.getInt(cursor, "_id"),
                        CursorUtils.getInt(cursor, "account_provider_type"));
                    accounts.add(account);

                    if(account.getId() == accountId)
                    {
                        // Запоминаем позицию обрабатываемого аккаунта
                        callback.onPositionFound(i);
                    }

                    i++;
                    cursor.moveToNext();
                }
            }

            // Without a cursor the list stays empty, so there is nothing to reorder.
            callback.onAccountsLoaded(accounts);
        }
        finally
        {
            CursorUtils.close(cursor);
        }
    }

    /**
     * Numbers positions from 1 in iteration order, so the third account gets account_order_index
     * 3. Each account is first looked up by _id and updated only if the query returns a row. The
     * counter still advances for skipped ids.
     */
    private static void saveOrder(Context context, Iterable<AccountOrderEntry> accounts)
    {
        int i = 1;

        // One ContentValues is reused. put replaces the previous index, so each update carries
        // only the current account's value.
        ContentValues cv = new ContentValues();

        for(AccountOrderEntry account : accounts)
        {
            cv.put("account_order_index", i++);

            Cursor cursor = context.getContentResolver().query(BalanceContract.AccountsColumns.CONTENT_URI,
                new String[] {
                    "_id"
                }, "_id= ?", new String[] {
                    String.valueOf(account.getId())
                }, null);

            try
            {
                if(cursor != null)
                {
                    if(cursor.moveToFirst())
                    {
                        context.getContentResolver().update(BalanceContract.AccountsColumns.CONTENT_URI,
                            cv, "_id= ?", new String[] {
                                String.valueOf(account.getId())
                            });
                    }
                }
            }
            finally
            {
                CursorUtils.close(cursor);
            }
        }
    }

    /**
     * Переупорядочивает аккаунты.
     */
    public void reorder(final Context context, int accountId, ReorderMode mode, int groupId)
    {
        // Извлекаем аккаунты из БД
        loadAccounts(context, accountId, new ReorderCallback()
        {
            @Override
            public void onAccountsLoaded(List<AccountOrderEntry> accounts)
            {
                // This runs inside loadAccounts before it returns, so accounts is already set when
                // the size check below runs.
                AccountReorderer.this.accounts = accounts;
            }

            @Override
            public void onPositionFound(int position)
            {
                AccountReorderer.this.selectedPosition = position;
            }
        }, groupId);

        // A group with zero or one account returns here without writing anything to the database.
        if(accounts.size() <= 1)
        {
            // Перестраивать нечего
            return;
        }

        switch(mode)
        {
            case BY_PROVIDERS:
                // Collections.sort is stable, so accounts with the same provider type keep the
                // order in which they were loaded.
                Collections.sort(accounts,
                        new AccountOrderComparator(false));
                break;
            case MOVE_TO_FIRST:
                // Если нужно перенести на самый верх,
                // а аккаунт находится внизу (т.е. не на первой позиции).
                if(selectedPosition > 0)
                {
                    // Аккаунт, который переносим
                    AccountOrderEntry rearrangedAccount = accounts.get(selectedPosition);

                    // Works upward, moving each account above the selected one down by one slot.
                    // For example, [A,B,C,D] with C at 2 becomes [A,B,B,D], then [A,A,B,D], and
                    // then [C,A,B,D] once the saved C is put at 0.
                    for(int i = selectedPosition - 1; i >= 0; --i)
                    {
                        accounts.set(i + 1, accounts.get(i));
                    }

                    accounts.set(0, rearrangedAccount);
                }
                break;

            case MOVE_TO_LAST:
                // Если нужно перенести в самый конец,
                // а аккаунт не на последней позиции.
                if(selectedPosition < accounts.size() - 1)
                {
                    // Аккаунт, который переносим
                    AccountOrderEntry rearrangedAccount = accounts.get(selectedPosition);

                    // Moves each account below the selected one up by one slot. For example,
                    // [A,B,C,D] with B at 1 becomes [A,C,C,D], then [A,C,D,D], and then [A,C,D,B]
                    // once the saved B is put last.
                    for(int i = selectedPosition + 1; i < accounts.size(); ++i)
                    {
                        accounts.set(i - 1, accounts.get(i));
                    }

                    accounts.set(accounts.size() - 1, rearrangedAccount);
                }
                break;

            case MOVE_UP:
                // Если нужно переместить вверх,
                // а аккаунт не на первой позиции.
                if(selectedPosition > 0)
                {
                    // Swaps the selected account with the one just above it. [A,B,C,D] with C at 2
                    // becomes [A,C,B,D].
                    AccountOrderEntry rearrangedAccount = accounts.get(selectedPosition - 1);

                    accounts.set(selectedPosition - 1, accounts.get(selectedPosition));
                    accounts.set(selectedPosition, rearrangedAccount);
                }
                break;

            case MOVE_DOWN:
                // Если нужно переместить вниз,
                // а аккаунт не на последней позиции.
                if(selectedPosition < accounts.size() - 1)
                {
                    // Swaps the selected account with the one just below it. [A,B,C,D] with B at 1
                    // becomes [A,C,B,D].
                    AccountOrderEntry rearrangedAccount = accounts.get(selectedPosition + 1);

                    accounts.set(selectedPosition + 1, accounts.get(selectedPosition));
                    accounts.set(selectedPosition, rearrangedAccount);
                }
                break;
        }

        // Сохраняем новое расположение аккаунтов в БД
        saveOrder(context, accounts);
    }
}
