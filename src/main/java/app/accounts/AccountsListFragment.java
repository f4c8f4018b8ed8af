/*
 * Lists the accounts of one group from a content provider through loader 0 and lets the user act
 * on them by tap, context menu and options menu. onCreate reads the group id from the arguments.
 * onViewCreated registers a local broadcast receiver that restarts the loader. onActivityCreated
 * builds the adapter and starts the loader, and onLoadFinished swaps each new cursor into the
 * adapter. Row actions first resolve the touched row into selectedAccount, which dialogs and
 * permission callbacks read later; writes go through the controller classes and end in
 * reloadAccounts so the list requeries. A first-account broadcast arms two fields that the adapter
 * checks on every bound row, so one analytics event follows that account's update.
 */
package app.accounts;

import model.Account2;
import model.Provider;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.ResourceCursorAdapter;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.balance.AccountsDbController;
import app.balance.GroupRepository;
import app.balance.RepositoryQueries;
import app.balance.TextCache;
import app.catalog.ProviderBase;
import app.catalog.ProviderFactory;
import app.dialogs.BalanceConfigDialog;
import app.dialogs.GroupPickerDialogFragment;
import app.dialogs.SortDialogFragment;
import app.settings.AccountReorderer;
import app.settings.AppSettings;
import app.settings.CountryLookup;
import app.settings.InputDialog;
import app.settings.Permissions;
import app.settings.PrefsUtils;
import app.settings.FeedbackMailer;
import app.widget.WidgetUpdater;
import app.accounts.backup.AndroidUtils;

import analytics.AnalyticsHub;

import com.balance.by.R;
import com.zalnodor.balance.NewAccountActivity;
import com.zalnodor.balance.SettingsActivity;
import com.zalnodor.balance.StatisticsActivity;
import com.zalnodor.balance.SubscriptionActivity;
import com.zalnodor.balance.core.content.BalanceContract;
import com.zalnodor.balance.core.exception.XmlException;
import com.zalnodor.balance.service.AccountUpdateScheduler;
import com.zalnodor.balance.view.AccountPresenter;

import app.db.CursorUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import executors.BackgroundExecutor;

/**
 * Shows the accounts of one group, where the group id comes from the arguments set in newInstance.
 * Rows come from loader 0. Without the pro version the adapter caps the list at FREE_ADS_COUNT
 * rows. As a Toggleable, isAtTop() reports whether the list is scrolled to its top.
 */
public class AccountsListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, Toggleable, AbsListView.OnScrollListener {
    /**
     * Context menu item ids; onCreateContextMenu adds them under the menu group groupId and
     * handleContextItem dispatches on them.
     */
    private static final int UPDATE_ACCOUNT_ID = 201;
    private static final int STATISTICS_ACCOUNT = 202;
    private static final int CONFIG_ACCOUNT_ID = 203;
    private static final int EDIT_ENTITY = 204;
    private static final int RENAME_VIRTUAL_ACCOUNT_ID = 206;
    private static final int SORT_ACCOUNTS_MENU_ID = 207;
    private static final int MOVE_TO_GROUP_MENU_ID = 208;
    private static final int DELETE_ACCOUNT_ID = 209;
    private static final int GO_TO_PROVIDER_SITE = 210;
    private static final int SEND_REPORT = 211;
    private static final int VIEW_REPORT = 212;
    /**
     * Provider commands get ids from here upward: command i gets 301 + i, so the third command
     * gets 303 and maps back to index 2. handleContextItem accepts ids 301 through 325 only, which
     * leaves room for 25 commands.
     */
    private static final int BALANCE_SITE_INDEX_START_MENU_ID = 301;
    private static final int SETTINGS_ITEM_ID = 401;

    /**
     * Compared with AppSettings.getAccountOnClick() in onListItemClick; any other value makes a
     * row tap do nothing.
     */
    private static final int ON_CLICK_EDIT = 0;
    private static final int ON_CLICK_STATISTICS = 1;
    private static final int ON_CLICK_UPDATE = 2;
    private static final int ON_CLICK_CONFIG = 3;

    /**
     * This is the row cap for the free version. The same number also limits the update click
     * action.
     */
    private static final int FREE_ADS_COUNT = 5;

    /**
     * Key under which onPause stores the first visible row in the fragment's own arguments Bundle;
     * onResume reads it back and scrolls there.
     */
    private static final String ARG_FIRST_VISIBLE_POSITION = "ARG_FIRST_VISIBLE_POSITION";

    /**
     * Starts true for an unscrolled list and is recomputed on every onScroll call; isAtTop returns
     * it.
     */
    protected boolean atTop = true;
    protected OnToggleListener scrollListener;

    /**
     * Runs for every bound row, and only while a first-account broadcast is pending. It acts on
     * the row whose name matches and whose status is 100, 101 or 1, and then disarms itself.
     * Statuses 100 and 101 pass the broadcast extras to analytics as a first-provider error.
     * Status 1 reports the first provider as ok.
     */
    private void processFirstAccountResult(Cursor data) {
        // Does nothing unless the receiver has set both fields, so outside a pending first-account
        // broadcast this check is all that runs per row.
        if (firstAccountExtras == null || firstAccountName == null) return;
        String name = CursorUtils.getString(data, "account_name");
        final int status = CursorUtils.getInt(data, "account_status");
        // Rows with any other status leave the fields armed, so a later bind of the same row,
        // after the status changes, can still trigger the event.
        if (firstAccountName.equals(name)
                && (status == 100 || status == 101 || status == 1)) {
            // The extras are copied to a local before both fields are cleared, so the event is
            // sent once per broadcast even though bindView runs again for the same row.
            final Bundle extras = firstAccountExtras;
            firstAccountName = null;
            firstAccountExtras = null;
            if (status == 100 || status == 101) {
                // Report the result of the first account's update
                Map<String, String> eventSource = new HashMap<>();
                // Only String values are copied; getString yields null for other value types, and
                // those keys are dropped.
                for (String key : extras.keySet()) {
                    String value = extras.getString(key);
                    if (value != null && key != null) eventSource.put(key, value);
                }
                String errorMessage = CursorUtils.getString(data, "account_error_message");
                // The row's error message, when present, is added to the same map under
                // "errorMessage".
                if (errorMessage != null)  eventSource.put("errorMessage", errorMessage);
                AnalyticsHub.current.trackFirstProviderError(eventSource);
            } else {
                AnalyticsHub.current.trackFirstProviderOk();
            }
        }
    }

    /**
     * getItemAtPosition returns the adapter's cursor already moved to that row, and readAccount
     * builds the account from the cursor's current row.
     */
    private Account2 getAccountAt(int position) {
        Cursor cur = (Cursor) getListView().getItemAtPosition(position);
        return AccountsDbController.readAccount(getActivity(), cur);
    }

    /**
     * Shared between tap, context menu, dialogs and permission callbacks. Permission results reuse
     * it, so a report retried after a grant refers to the account chosen before the request.
     */
    private Account2 selectedAccount;

    private AccountsAdapter adapter;
    private int groupId;

    /**
     * Registered in onViewCreated for "com.balance.by.service.UpdateEvent" and unregistered in
     * onDestroyView.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("AccountsListFragment", "onReceive() called with: intent = [" + intent + "] extra: " + intent.getExtras());
            // The fields are armed before the reload below, so the reloaded rows are checked in
            // bindView and can send the first-account event.
            if (intent.hasExtra("BROADCAST_ACTION_FIRST_ACCOUNT_ADDED")) {
                firstAccountExtras = intent.getBundleExtra("BROADCAST_ACTION_FIRST_ACCOUNT_ADDED");
                firstAccountName = firstAccountExtras.getString("ACCOUNT_NAME");
            }
            // adapter is null until onActivityCreated; a broadcast before that only arms the
            // fields.
            if (adapter != null) { // no data version check, so always reload
                reloadAccounts();
            }
        }
    };


    private Bundle firstAccountExtras;
    private String firstAccountName;

    /**
     * Returns local midnight of the current day by zeroing the time fields. Any moment on the same
     * day gives the same value, so it works as a day key for isDailyUpdateDue.
     */
    private synchronized long getTodayStartMillis() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);

        return cal.getTimeInMillis();
    }

    /**
     * Touches views, so callers must be on the UI thread.
     */
    private static void showTutorialButtons(TextView byflyButton, TextView mtsButton, TextView a1Button) {
        byflyButton.setVisibility(View.VISIBLE);
        mtsButton.setVisibility(View.VISIBLE);
        a1Button.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the background executor. The view change is posted back through runOnUiThread, and
     * it only happens when the detected country code is "by"; otherwise the buttons keep the
     * visibility set in the layout.
     */
    private static void showTutorialButtonsIfRegionBy(final FragmentActivity activity, final TextView byflyButton, final TextView mtsButton,
                                                      final TextView a1Button) {
        if (CountryLookup.detectCountryCode(activity).equals("by")) {
            activity.runOnUiThread(() -> showTutorialButtons(byflyButton, mtsButton, a1Button));
        }
    }

    /**
     * The day key is saved before the loop, so the report is not repeated later that day.
     * moveToNext starts from the cursor's current position, which is the first row for a fresh
     * loader cursor. Accounts whose provider is not found are skipped, and every other account
     * sends one trackScreen with its catalog repo id.
     */
    private void reportAccountsToStats(Cursor accountsCur) {
        long now = getTodayStartMillis();
        PrefsUtils.saveLastSentUsedAccountTime(getActivity(), now);
        while (accountsCur.moveToNext()) {
            Account2 account = AccountsDbController.readAccount(getActivity(), accountsCur);
            Provider provider = RepositoryQueries.findById(getActivity(), account.getProviderType());
            if (provider == null) continue;
            String catalogId = provider.getRepoId();
            AnalyticsHub.current.trackScreen(catalogId);
        }
    }

    /**
     * Sends the analytics event, then opens the link from the string resource with ACTION_VIEW.
     */
    private void openByflyTutorial(final FragmentActivity activity, final View view) {
        AnalyticsHub.current.trackByflyTutorial();
        Uri url = Uri.parse(activity.getString(R.string.tutorial_byfly_link));
        startActivity(new Intent(Intent.ACTION_VIEW, url));
    }

    private void openMtsTutorial(final FragmentActivity activity, final View view) {
        AnalyticsHub.current.trackMtsTutorial();
        Uri url = Uri.parse(activity.getString(R.string.tutorial_mts_link));
        startActivity(new Intent(Intent.ACTION_VIEW, url));
    }

    private void openA1Tutorial(final FragmentActivity activity, final View view) {
        AnalyticsHub.current.trackA1Tutorial();
        Uri url = Uri.parse(activity.getString(R.string.tutorial_a1_link));
        startActivity(new Intent(Intent.ACTION_VIEW, url));
    }

    /**
     * Opens one delete dialog per account, from list index 5 up to the active count. The start
     * index equals FREE_ADS_COUNT. With 7 active accounts, indexes 5 and 6 give two stacked
     * dialogs, each confirmed on its own.
     */
    private void deleteHiddenAccounts(final FragmentActivity activity, final View view) {
        int countActive = AccountsDbController.countActiveAccounts(activity);
        List<Account2> accountsList = AccountsDbController.getAccountList(activity);
        for (int i = 5; i < countActive; i++) {
            Account2 account = accountsList.get(i);
            showDeleteAccountDialog(account);
        }
    }

    /**
     * True when the saved day key differs from today's midnight, so onLoadFinished reports at most
     * once per calendar day.
     */
    private synchronized boolean isDailyUpdateDue() {
        long now = getTodayStartMillis();
        return PrefsUtils.getLastSentUsedAccountTime(getActivity()) != now;
    }

    /**
     * The group id goes into the arguments under "groupId". The framework keeps arguments when it
     * recreates the fragment, so onCreate reads the same group back.
     */
    public static AccountsListFragment newInstance(int groupId) {
        Bundle arguments = new Bundle();
        arguments.putInt("groupId", groupId);
        AccountsListFragment fragment = new AccountsListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Serves both the options menu and the context menu. It returns true when an item is handled
     * and false so the caller falls back to super.
     */
    private boolean handleContextItem(MenuItem item) {
        // Only context-menu items carry menu info; options items leave selectedAccount as it was.
        if (item.getMenuInfo() != null) selectedAccount = getAccountAt(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        final FragmentActivity activity = getActivity();
        if (item.getItemId() == R.id.newAccountMenuItem) { // toolbar options items
            openNewAccount(activity);
            return true;
        } else if (item.getItemId() == R.id.updateAllMenuItem) {
            refresh();
            return true;
        } else if (item.getItemId() == EDIT_ENTITY) {
            editAccount(selectedAccount);
            return true;
        } else if (item.getItemId() == STATISTICS_ACCOUNT) {
            openStatistics(selectedAccount);
            return true;
        } else if (item.getItemId() == SETTINGS_ITEM_ID) {
            openBalanceSettings();
            return true;
        } else if (item.getItemId() == CONFIG_ACCOUNT_ID) {
            showBalanceConfig(selectedAccount);
            return true;
        } else if (item.getItemId() == DELETE_ACCOUNT_ID) {
            showDeleteAccountDialog(selectedAccount);
            return true;
        } else if (item.getItemId() == RENAME_VIRTUAL_ACCOUNT_ID) {
            renameAccount(selectedAccount);
            return true;
        } else if (item.getItemId() == GO_TO_PROVIDER_SITE) {
            openProviderSite(selectedAccount);
            return true;
        } else if (item.getItemId() == SEND_REPORT) {
            InputDialog.showInputDialog(getContext(), R.string.describe_your_problem, new InputDialog.InputCallback() {
                @Override
                public void onInput(String value) {
                    sendAccountReport(selectedAccount, value);
                }
            });
            return true;
        } else if (item.getItemId() == VIEW_REPORT) {
            viewAccountReport(selectedAccount);
            return true;
        }
        // Row actions that need selectedAccount, including the provider-command id range.
        if (item.getItemId() == UPDATE_ACCOUNT_ID) {
            updateAccount(selectedAccount);
            return true;
        } else if (item.getItemId() == MOVE_TO_GROUP_MENU_ID) {
            moveAccountToGroupDialog(selectedAccount);
            return true;
        } else if (item.getItemId()== SORT_ACCOUNTS_MENU_ID) {
            sortAccountsDialog(selectedAccount);
            return true;
        } else if (item.getItemId() >= BALANCE_SITE_INDEX_START_MENU_ID && item.getItemId() < BALANCE_SITE_INDEX_START_MENU_ID + 25) {
            try {
                int index = item.getItemId() - BALANCE_SITE_INDEX_START_MENU_ID;
                ProviderBase catalog = (ProviderBase) ProviderFactory.getProvider(activity, selectedAccount.getProviderType());
                // With no commands the item is not handled and the method returns false.
                if (catalog != null && catalog.getExternalCommands().length > 0) {
                    AccountUpdateScheduler.updateWithAction(activity, selectedAccount.getId(), catalog.getExternalCommands()[index]);
                    return true;
                }
            } catch (XmlException e) {
                // A provider that fails to load is logged, and the item falls through as
                // unhandled.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The account is appended to the end of the target group at max order index + 1, its
     * sub-accounts moved with it. Groups left
     * empty are then removed, widgets refreshed and the list reloaded. Returns quietly when the
     * fragment is detached.
     */
    public void moveAccountToGroup(int accountId, int groupId) {
        Activity activity = getActivity();
        if (activity == null) return;
        ContentValues values = new ContentValues();
        values.put("account_group", groupId);
        // The maximum is read before the update, so the account lands after the existing rows: if
        // the target group's maximum is 4, the account gets 5.
        int maxOrderIndex = AccountsDbController.getMaxOrderIndex(activity, groupId);
        values.put("account_order_index", maxOrderIndex + 1);
        String whereClause = BaseColumns._ID + " = ?";
        activity.getContentResolver().update(BalanceContract.AccountsColumns.CONTENT_URI, values, whereClause, new String[]{String.valueOf(accountId)});
        // Its sub-accounts go along: an update keeps a sub-account's own group.
        values.remove("account_order_index");
        // This second update carries only the new group, so sub-accounts keep their own order
        // indexes.
        activity.getContentResolver().update(BalanceContract.AccountsColumns.CONTENT_URI, values, "account_parent_account_id = ?", new String[]{String.valueOf(accountId)});
        // The source group may now be empty, so empty groups are removed before widgets and the
        // list refresh.
        GroupRepository.deleteUnusedGroups(activity.getApplicationContext());
        WidgetUpdater.refreshAll(activity);
        reloadAccounts();
    }

    /**
     * Asks for a group name, creates the group and moves the account into it. saveGroup is passed
     * -1 as the id, and the id it returns becomes the target group.
     */
    public void showCreateGroupDialog(final int accountId) {
        final EditText input = new EditText(getActivity());

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.create_new_group)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        int groupId = GroupRepository.saveGroup(getActivity(), -1, input.getText().toString());
                        moveAccountToGroup(accountId, groupId);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                })
                .setView(input)
                .create();

        // Opens the keyboard together with the dialog so the name field can be typed into at once.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

    }


    /**
     * Stats reporting walks the same cursor before the swap. That leaves the cursor at its end,
     * and the adapter then moves it itself for each row.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (isDailyUpdateDue()) reportAccountsToStats(data);

        adapter.swapCursor(data);
        // The subscription board is shown only when the free version has more rows than the cap;
        // isLimitReached counts the uncapped rows.
        LinearLayout subscriptionExpiredLayout = (LinearLayout) getActivity().findViewById(R.id.subscription_expired_board);
        subscriptionExpiredLayout.setVisibility(adapter.isLimitReached() ? View.VISIBLE : View.GONE);
    }

    /**
     * Config needs a first update: an account with no update time gets a toast instead of the
     * dialog, which gets this fragment as its target.
     */
    public void showBalanceConfig(Account2 account) {
        if (!account.hasUpdateTime()) {
            Toast.makeText(getActivity(), getString(R.string.config_wait_first_update_message), Toast.LENGTH_LONG).show();
        } else {
            BalanceConfigDialog.newInstance(AccountsListFragment.this, account.getName(), account.getId()).show(getFragmentManager(), BalanceConfigDialog.TAG);
        }
    }

    /**
     * On confirm: the analytics event, the delete, removal of any group left empty, then a reload.
     * The negative button only closes the dialog.
     */
    public void showDeleteAccountDialog(final Account2 account) {
        final FragmentActivity activity = getActivity();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.account_delete_message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AnalyticsHub.current.trackProviderRemoved(ProviderFactory.getProviderInfo(activity, account));
                        AccountsDbController.deleteAccount(activity.getApplicationContext(), account.getId());
                        GroupRepository.deleteUnusedGroups(activity);

                        AccountsListFragment.this.reloadAccounts();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Nothing to do
                    }
                })
                .show();
    }

    /**
     * Stores the account in preferences, then starts the account screen with the account's id and
     * group.
     */
    public void editAccount(Account2 account) {
        PrefsUtils.saveAccount(getActivity(), account);
        NewAccountActivity.startNewAccount(getActivity(), account.getId(), account.getGroup());
    }

    public void openStatistics(Account2 account) {
        StatisticsActivity.start(getActivity(), account.getId());
    }

    /**
     * An empty or null provider URL does nothing.
     */
    public void openProviderSite(Account2 account) {
        String url = ProviderFactory.getProviderUrl(getActivity(), account.getProviderType());
        if (!TextUtils.isEmpty(url)) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The picker gets the account id and the current group id; moveAccountToGroup is public so the
     * chosen group can be applied to this fragment.
     */
    public void moveAccountToGroupDialog(Account2 account) {
        GroupPickerDialogFragment dialog = GroupPickerDialogFragment.newInstance(null, getString(R.string.move_to_group_menu_label), account.getId(), groupId);
        dialog.show(getFragmentManager(), GroupPickerDialogFragment.TAG);
    }

    /**
     * The edited Account2 object still carries its id, and on OK it is passed to insertAccount
     * with the new name before the list reloads.
     */
    public void renameAccount(final Account2 account) {
        final FragmentActivity activity = getActivity();
        final EditText input = new EditText(activity);
        input.setText(account.getName());

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.rename_virtual_account_menu_label)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        account.setName(input.getText().toString());
                        AccountsDbController.insertAccount(activity, account);
                        Toast.makeText(activity.getApplicationContext(), getString(R.string.account_stored_message), Toast.LENGTH_LONG).show();
                        AccountsListFragment.this.reloadAccounts();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Nothing to do
                    }
                })
                .setView(input)
                .create();

        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    public void sortAccountsDialog(Account2 account) {
        SortDialogFragment dialog = SortDialogFragment.newInstance(null, getString(R.string.sort_menu_label), account.getId(), groupId);
        dialog.show(getFragmentManager(), SortDialogFragment.TAG);
    }

    /**
     * Holds the report text between the permission request with code 100 and its result.
     */
    private String pendingReportText;

    /**
     * Without storage permission, the method asks for it with request code 100 and keeps the text.
     * onRequestPermissionsResult then retries with selectedAccount and this text. A null activity
     * or account returns at once.
     */
    public void sendAccountReport(Account2 account, String reportText) {
        FragmentActivity activity = getActivity();
        if (activity == null || account == null) return;
        if (!Permissions.hasStoragePermission(activity)) {
            requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            pendingReportText = reportText;
            return;
        }
        FeedbackMailer.shareReport(activity, RepositoryQueries.findById(activity, account.getProviderType()), account,
                reportText, TextCache.readText(activity, account.getId()));
    }

    /**
     * A sub-account is updated through its parent. An account whose parentAccountId is 12
     * schedules the update of account 12; ids of 0 or below update the account itself.
     */
    public void updateAccount(Account2 account) {
        Activity activity = getActivity();
        int accountId = account.getId();
        if (account.getParentAccountId() > 0) {
            Account2 parent = AccountsDbController.getAccount(activity.getApplicationContext(), account.getParentAccountId());
            accountId = parent.getId();
        }
        AccountUpdateScheduler.updateDelayed(activity, accountId);
    }

    /**
     * Uses request code 101, which onRequestPermissionsResult matches to retry. When the cached
     * text is empty, the same wait-for-first-update toast as the config dialog is shown.
     */
    public void viewAccountReport(Account2 account) {
        Activity activity = getActivity();
        if (!Permissions.hasStoragePermission(activity)) {
            requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            return;
        }

        String reportText = TextCache.readText(activity.getApplicationContext(), account.getId());
        if (!TextUtils.isEmpty(reportText)) {
            Provider provider = RepositoryQueries.findById(activity, account.getProviderType());
            FeedbackMailer.viewReport(activity, provider, reportText);
        }
        else {
            Toast.makeText(activity, getString(R.string.config_wait_first_update_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Restarting loader 0 requeries with the current groupId. Before onActivityCreated has built
     * the adapter, this does nothing.
     */
    public void reloadAccounts() {
        if (adapter != null) getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * The reorder runs in this fragment's group, and the list then reloads to show the new order.
     */
    public void reorderAccount(final int id, final AccountReorderer.ReorderMode mode) {
        new AccountReorderer().reorder(getActivity().getApplicationContext(), id, mode, groupId);
        reloadAccounts();
    }

    /**
     * Loader 0 selects this group's rows with accounts-with-balances columns. It leaves out status
     * 102 and orders by account_order_index. Any other id throws.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 0:
                return new CursorLoader(getActivity(), BalanceContract.AccountsColumns.CONTENT_URI_WITH_BALANCES, null,
                        "account_status<>102 AND account_group=" + groupId, null, "account_order_index");
            default:
                throw new RuntimeException();
        }
    }

    /**
     * Tap behaviour comes from the settings value. Each tap first stores the row in
     * selectedAccount.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        selectedAccount = getAccountAt(position);

        final FragmentActivity activity = getActivity();
        AppSettings settings = AppSettings.getInstance(activity);
        int accountOnClick = settings.getAccountOnClick();
        switch (accountOnClick) {
            case ON_CLICK_EDIT:
                editAccount(selectedAccount);
                break;
            case ON_CLICK_STATISTICS:
                openStatistics(selectedAccount);
                break;
            case ON_CLICK_UPDATE:
                // In the free version, the update action at or past FREE_ADS_COUNT shows the
                // limit message instead.
                if (!settings.hasProVersion(activity) && !settings.isDebugMode() && position >= FREE_ADS_COUNT) {
                    Toast.makeText(activity, getString(R.string.free_version_limit, FREE_ADS_COUNT), Toast.LENGTH_LONG).show();
                }
                else {
                    updateAccount(selectedAccount);
                }
                break;
            case ON_CLICK_CONFIG:
                showBalanceConfig(selectedAccount);
                break;
        }

    }

    /**
     * The adapter starts with no cursor; loader 0, started at the end, supplies it through
     * onLoadFinished.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final FragmentActivity activity = getActivity();
        // The row layout depends on the design flag; both layouts are bound by AccountPresenter
        // through BalanceRowHolder.
        int resource = AndroidUtils.isNewDesign(activity) ? R.layout.account_row_layout_light : R.layout.account_row_layout;
        adapter = new AccountsAdapter(activity, resource, null);
        setListAdapter(adapter);

        final TextView byflyButton = (TextView) activity.findViewById(R.id.adding_byfly_btn);
        final TextView mtsButton = (TextView) activity.findViewById(R.id.adding_mts_btn);
        final TextView a1Button = (TextView) activity.findViewById(R.id.adding_a1_btn);

        // The country lookup runs on the background executor. The buttons are looked up here on
        // the UI thread and handed over.
        BackgroundExecutor.executor.execute(() -> showTutorialButtonsIfRegionBy(activity, byflyButton, mtsButton, a1Button));

        byflyButton.setOnClickListener(v -> openByflyTutorial(activity, v));
        mtsButton.setOnClickListener(v -> openMtsTutorial(activity, v));
        a1Button.setOnClickListener(v -> openA1Tutorial(activity, v));

        Button addNewAccountButton = (Button) activity.findViewById(R.id.add_first_account_button);
        addNewAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNewAccount(activity);
            }
        });
        Button renewSubscriptionButton = (Button) activity.findViewById(R.id.renew_subscription_btn);
        renewSubscriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountsListFragment.this.startActivity(new Intent(AccountsListFragment.this.getActivity(), SubscriptionActivity.class));
            }
        });

        TextView deleteHiddenAccountsLink = (TextView) getActivity().findViewById(R.id.delete_hidden_accounts);
        deleteHiddenAccountsLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        deleteHiddenAccountsLink.setOnClickListener(v -> deleteHiddenAccounts(activity, v));

        // Keeps the empty-state layout and subscription board in step as rows are added or
        // removed. getCount here is the adapter's capped count.
        getListView().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                int count = ((ListView) parent).getCount();
                Log.d("onChildViewAdded", String.valueOf(count));
                // Any row hides the add-first-account layout with INVISIBLE, so it keeps its
                // space.
                if (count > 0) {
                    LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.add_first_account_layout);
                    layout.setVisibility(View.INVISIBLE);
                }
                LinearLayout subscriptionExpiredLayout = (LinearLayout) getActivity().findViewById(R.id.subscription_expired_board);
                subscriptionExpiredLayout.setVisibility(adapter.isLimitReached() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                int count = ((ListView) parent).getCount();
                Log.d("onChildViewRemoved", String.valueOf(count));
                // With no rows left, the add-first-account layout shows again.
                if (count < 1) {
                    LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.add_first_account_layout);
                    layout.setVisibility(View.VISIBLE);
                }
                LinearLayout subscriptionExpiredLayout = (LinearLayout) getActivity().findViewById(R.id.subscription_expired_board);
                subscriptionExpiredLayout.setVisibility(adapter.isLimitReached() ? View.VISIBLE : View.GONE);
            }

        });

        getListView().setDivider(null);
        // initLoader reuses a running loader 0 when one exists; otherwise it creates one through
        // onCreateLoader.
        getLoaderManager().initLoader(0, null, this);

    }

    /**
     * Context item callbacks reach every fragment in the activity. Items were added with groupId
     * as their menu group, so only the fragment that built the menu handles them.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return item.getGroupId() == groupId && (handleContextItem(item) || super.onContextItemSelected(item));
    }

    /**
     * Expects the arguments set by newInstance. setHasOptionsMenu makes the framework call
     * onCreateOptionsMenu and onOptionsItemSelected here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getArguments().getInt("groupId");
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(groupId, UPDATE_ACCOUNT_ID, 0, R.string.update_menu_label);
        menu.add(groupId, STATISTICS_ACCOUNT, 0, R.string.statistics_menu_label);
        // The menu is registered on the ListView in onStart, so menuInfo carries the long-pressed
        // row position.
        selectedAccount = getAccountAt(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
        final FragmentActivity activity = getActivity();

        menu.add(groupId, CONFIG_ACCOUNT_ID, 0, R.string.config_balances_menu_label);
        // A negative parent id gets edit; any other value, including 0, gets rename instead.
        if (selectedAccount.getParentAccountId() < 0) {
            menu.add(groupId, EDIT_ENTITY, 0, R.string.edit_account_menu_label);
        }
        else {
            menu.add(groupId, RENAME_VIRTUAL_ACCOUNT_ID, 0, R.string.rename_virtual_account_menu_label);
        }
        menu.add(groupId, SORT_ACCOUNTS_MENU_ID, 0, R.string.sort_menu_label);

        menu.add(groupId, MOVE_TO_GROUP_MENU_ID, 0, R.string.move_to_group_menu_label);

        menu.add(groupId, DELETE_ACCOUNT_ID, 0, R.string.delete_account_menu_label);
        // Provider site, provider commands and report items are added only for accounts with a
        // negative parent id.
        if (selectedAccount.getParentAccountId() < 0) {
            menu.add(groupId, GO_TO_PROVIDER_SITE, 0, R.string.go_to_provider_menu_label);
            // The provider's commands (externalCommands), run by handleContextItem.
            try {
                // Internal providers (Solo, VPN) are not a ProviderBase and have no commands.
                String[] commands = ProviderFactory.getProvider(activity, selectedAccount.getProviderType())
                        instanceof ProviderBase catalog ? catalog.getExternalCommands() : null;
                for (int i = 0; commands != null && i < commands.length; i++) {
                    // Item id 301 + i with the command string as its title; handleContextItem maps
                    // the id back to index i.
                    menu.add(groupId, BALANCE_SITE_INDEX_START_MENU_ID + i, 0, commands[i]);
                }
            } catch (XmlException e) {
                e.printStackTrace();
            }
            // Report items appear only when storing reports is on; viewing also needs pro or debug
            // mode.
            final boolean isStoreReports = AppSettings.getInstance(activity).isStoreReports();
            if (isStoreReports) {
                menu.add(groupId, SEND_REPORT, 0, R.string.send_report_menu_label);
                if (AppSettings.getInstance(activity).hasProVersion(activity) || AppSettings.getInstance(activity).isDebugMode())
                    menu.add(groupId, VIEW_REPORT, 0, R.string.view_report_menu_label);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.accounts_options_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accounts_list_fragment, container, false);
    }

    /**
     * Scroll listener and receiver are removed with the view. swapCursor(null) drops the adapter's
     * cursor without closing it, since the loader owns that cursor.
     */
    @Override
    public void onDestroyView() {
        getListView().setOnScrollListener(null);
        FragmentActivity activity = getActivity();
        if (activity != null) LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
        super.onDestroyView();
        adapter.swapCursor(null);
    }

    /**
     * The position is kept in the arguments rather than in saved state; it survives while this
     * fragment instance lives.
     */
    @Override
    public void onPause() {
        super.onPause();
        Bundle arguments = getArguments();
        if (arguments != null) arguments.putInt(ARG_FIRST_VISIBLE_POSITION, getListView().getFirstVisiblePosition());
    }

    /**
     * Update all is visible only when the settings action type is 1.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.updateAllMenuItem);
        menuItem.setVisible(AppSettings.getInstance(getActivity()).getUpdateAllActionType() == 1);
    }

    /**
     * Codes 100 and 101 match sendAccountReport and viewAccountReport. Only the first result is
     * checked because each request asks for one permission, and a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sendAccountReport(selectedAccount, pendingReportText);
            }
        }
        else if (requestCode == 101 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                viewAccountReport(selectedAccount);
            }
        }
    }

    /**
     * Restores the position that onPause stored in the arguments; without one, the list starts at
     * the top.
     */
    @Override
    public void onResume() {
        super.onResume();
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(ARG_FIRST_VISIBLE_POSITION)) {
            int position = arguments.getInt(ARG_FIRST_VISIBLE_POSITION);
            getListView().setSelection(position);
        }
    }

    /**
     * The offset is the top row's hidden part plus first position times that row's height. At
     * position 0 with top 0, the offset is 0 and atTop is true. At position 2, with height 100 and
     * top -30, it is 230. The listener hears the flag on every scroll callback.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View topChild = view.getChildAt(0);// topChild may be null if there are no items to scroll
        int offset = -(topChild == null ? 0 : topChild.getTop()) + view.getFirstVisiblePosition() * (topChild == null ? 0 : topChild.getHeight());
        atTop = (offset == 0);
        if (scrollListener != null) scrollListener.onToggled(isAtTop());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * The context menu is registered on the ListView each time the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerForContextMenu(getListView());
    }

    /**
     * The scroll listener and receiver set here are removed in onDestroyView, so each view
     * lifetime registers them once.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setOnScrollListener(this);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, new IntentFilter("com.balance.by.service.UpdateEvent"));
    }

    public int getAccountGroupId() {
        return groupId;
    }

    /**
     * Starts the new-account screen with this fragment's group id.
     */
    public void openNewAccount(Activity activity) {
        NewAccountActivity.launchNewAccount(activity, groupId);
    }

    /** New account and update all come from the options menu. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return handleContextItem(item) || super.onOptionsItemSelected(item);
    }

    public void openBalanceSettings() {
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Binds account rows through AccountPresenter and enforces the free row cap. autoRequery is
     * false because the loader supplies fresh cursors.
     */
    class AccountsAdapter extends ResourceCursorAdapter {
        AccountsAdapter(Context context, int layout, Cursor c) {
            super(context, layout, c, false);
        }

        /**
         * Each bind also feeds the row to processFirstAccountResult, so the first-account check
         * sees every displayed row.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // the row holder tag is created in newView()
            AccountPresenter.bind(context, (BalanceRowHolder) view.getTag(), cursor, getChildFragmentManager(), AccountsListFragment.this);

            processFirstAccountResult(cursor);
        }

        /**
         * The free version shows at most FREE_ADS_COUNT rows: 8 rows display as 5. Pro shows every
         * row.
         */
        @Override
        public int getCount() {
            if (AppSettings.getInstance(getContext()).hasProVersion(getContext()))
                return super.getCount();
            return Math.min(super.getCount(), FREE_ADS_COUNT);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }

        /**
         * The holder is created once per new row view and read back from the tag in bindView.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View root = super.newView(context, cursor, parent);
            root.setTag(new BalanceRowHolder(cursor.getPosition(), root));
            return root;
        }

        /**
         * Uses the uncapped super.getCount so it can see past the cap: in the free version, 6 rows
         * give true and 5 give false. Pro always gives false.
         */
        public boolean isLimitReached() {
            if (AppSettings.getInstance(getContext()).hasProVersion(getContext()))
                return false;
            if (super.getCount() > FREE_ADS_COUNT) {
                return true;
            }
            return false;
        }
    }

    /**
     * Schedules an update of the whole group; the update-all options item also calls this.
     */
    @Override
    public void refresh() {
        AccountUpdateScheduler.scheduleUpdate(getActivity(), groupId);
    }

    /**
     * Releases the adapter's reference when the loader's cursor goes away.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    /**
     * The listener is called from onScroll with the current isAtTop value.
     */
    @Override
    public void setOnToggleListener(OnToggleListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public boolean isAtTop() {
        return atTop;
    }
}
