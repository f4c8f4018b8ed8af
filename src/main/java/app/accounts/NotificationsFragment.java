/*
 * Lists notification and coloring rules with their accounts, and lets the user add, edit, toggle
 * and delete them. A CursorLoader with id 1 queries the notifications-with-balance URI, ordered by
 * account id, and hands each cursor to NotificationCursorAdapter, which fills rows through
 * NotificationViewHolder. Context-menu and options-menu items both go through handleContextItem.
 * The selected field carries the row picked by a click or long press into the edit and delete
 * actions. Deleting, toggling a row checkbox and receiving an update broadcast while resumed all
 * end in reloadList, which restarts the loader.
 */
package app.accounts;

import model.Balance;
import model.Notification2;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.cursoradapter.widget.ResourceCursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.settings.AppSettings;
import app.settings.HelpContent;
import app.balance.AccountsDbController;
import app.balance.BalanceRepository;
import app.balance.NotificationRepository;
import app.dialogs.NotificationEditDialog;

import com.balance.by.R;
import com.zalnodor.balance.core.content.BalanceContract.NotificationsColumns;

import app.db.CursorUtils;

public class NotificationsFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    private NotificationCursorAdapter adapter;
    /**
     * Holds the last row picked by a list click or the context menu. Options-menu items leave it
     * unchanged, so they act on a row chosen earlier, or do nothing while it is null.
     */
    private Notification2 selected;
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts that arrive before onActivityCreated has built the adapter are ignored.
            if (adapter != null) {
                reloadList();
            }
        }
    };

    @Override
    public void onClick(View v) {
    }

    private boolean handleContextItem(MenuItem item) {

        // Only context-menu items carry AdapterContextMenuInfo. Options-menu items have none, so
        // selected is left as is.
        if (item.getMenuInfo() != null) {
            selected = getNotificationAt(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        }

        switch (item.getItemId()) {
            case R.id.helpNotificationMenuItem:
                HelpContent.openHelpPage(getActivity().getApplicationContext(), "notifications.html");
                return true;
            case R.id.newNotificationMenuItem:
                // Type 1 opens the dialog for a notification and type 2 for a coloring rule.
                // addNotification also uses the number to pick the dialog title.
                addNotification(1);
                return true;
            case R.id.newColoringMenuItem:
                addNotification(2);
                return true;
            case R.id.editNotificationMenuItem:
                showEditDialog(selected);
                return true;
            case R.id.deleteNotificationMenuItem:
                confirmDelete(selected);
                return true;
            default:
                // Returning false lets the caller fall through to the superclass handler.
                return false;
        }
    }

    private Notification2 getNotificationAt(int position) {

        // The list item is the adapter's Cursor moved to this position, so it has to be read
        // before the cursor is swapped or moved again.
        Cursor cursor = (Cursor) getListView().getItemAtPosition(position);

        return NotificationRepository.fromCursor(getActivity(), cursor);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        switch (id) {
            // Only loader id 1 exists, and initLoader and restartLoader in this class always use
            // it. Any other id throws.
            case 1:
                return new CursorLoader(getActivity(),
                        NotificationsColumns.CONTENT_URI_WITH_BALANCE, null, null,
                        null, "notification_account_id ASC");
            default:
                throw new RuntimeException();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        return handleContextItem(item) || super.onContextItemSelected(item);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        selected = getNotificationAt(position);
        showEditDialog(selected);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The adapter starts with no cursor. It must exist before initLoader, because
        // onLoadFinished and getNotificationCount use it without a null check.
        adapter = new NotificationCursorAdapter(getActivity(), R.layout.notification_row_layout, null);
        setListAdapter(adapter);
        registerForContextMenu(getListView());
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the options menu is never inflated.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.notification_context_menu, menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.notifications_options_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.notifications_list_fragment, container, false);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Detaches the cursor from the adapter when the list view is destroyed. swapCursor does
        // not close it; the loader keeps ownership.
        adapter.swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return handleContextItem(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        super.onPause();
        // Pairs with the registration in onResume, so broadcasts reload the list only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
    }

    @Override
    public void onResume() {

        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, new IntentFilter("com.balance.by.service.UpdateEvent"));
    }

    public void confirmDelete(final Notification2 notification) {

        final FragmentActivity activity = getActivity();
        // Nothing happens when there is no notification or the fragment is no longer attached to
        // an activity.
        if (notification != null && activity != null) {
            new AlertDialog.Builder(activity).setTitle(R.string.notification_delete_message).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    // The delete uses the application context, so it does not depend on the
                    // dialog's activity. The list then reloads to drop the row.
                    NotificationRepository.deleteById(activity.getApplicationContext(), notification.getId());
                    reloadList();
                }
            }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    }

    public void showEditDialog(Notification2 notification) {

        final FragmentActivity activity = getActivity();
        if (notification != null && activity != null) {
            // Editing passes the existing id and -1 as the type. The dialog reuses the
            // new-notification title string.
            NotificationEditDialog editDialog = NotificationEditDialog.newInstance(this,
                    R.string.new_notification_menu_label,
                    notification.getId(), -1);
            editDialog.show(activity.getSupportFragmentManager(), NotificationEditDialog.TAG);
        }
    }

    public void addNotification(int type) {

        FragmentActivity activity = getActivity();
        // The checks run in order. With no active accounts, a setup hint is shown. Next comes the
        // free-version cap, which is skipped for pro or debug mode: 3 existing rows give the limit
        // toast, while 2 rows open the dialog. Otherwise a dialog for a new entry opens with id
        // -1.
        if (AccountsDbController.countActiveAccounts(activity) == 0) {
            Toast.makeText(activity, R.string.need_setup, Toast.LENGTH_LONG).show();
        } else if (!AppSettings.getInstance(activity).hasProVersion(activity)
                && !AppSettings.getInstance(activity).isDebugMode() &&
                getNotificationCount() >= 3) {
            // The limit text is filled with 3 and the localized word for notifications.
            Toast.makeText(activity,
                    String.format(getString(R.string.free_version_limit),
                            3 + " " + getString(R.string.notifications)), Toast.LENGTH_LONG).show();
        } else {
            NotificationEditDialog editDialog = NotificationEditDialog.newInstance(this,
                    type == 1 ? R.string.new_notification_menu_label
                            : R.string.new_coloring_menu_label,
                    -1, type);
            editDialog.show(getActivity().getSupportFragmentManager(), NotificationEditDialog.TAG);
        }
    }

    public void reloadList() {

        if (adapter != null) {
            // restartLoader drops the current query and runs a new one, and the result arrives in
            // onLoadFinished.
            getLoaderManager().restartLoader(1, null, this);
        }
    }

    public int getNotificationCount() {

        // Counts the rows in the current cursor, so it is 0 until the first load finishes. It
        // requires onActivityCreated to have run, since that is where the adapter is created.
        return adapter.getCount();
    }

    public static NotificationsFragment newInstance() {

        return new NotificationsFragment();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // The loader owns the cursor. swapCursor replaces the previous one without closing it.
        adapter.swapCursor(cursor);
    }

    /**
     * The newView override attaches a NotificationViewHolder as the row's tag and the bindView
     * override reads it back. Every row reaching bindView must therefore have come through newView.
     */
    class NotificationCursorAdapter extends ResourceCursorAdapter {

        NotificationCursorAdapter(Context context, int layout, Cursor c) {
            // With autoRequery false, the adapter never re-queries by itself; fresh data arrives
            // only through the loader.
            super(context, layout, c, false);
        }

        @Override
        public void bindView(View v, Context context, Cursor cursor) {

            // The tag is the holder attached in newView.
            NotificationViewHolder holder = (NotificationViewHolder) v.getTag();
            bindRow(context, holder, cursor);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            View result = super.newView(context, cursor, parent);

            NotificationViewHolder holder = new NotificationViewHolder(result);
            result.setTag(holder);

            // The listener is attached once per row view. It reads the notification id from the
            // checkbox tag at click time, because recycled views are rebound to other rows.
            holder.getActiveCheck().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    CheckBox checkBox = (CheckBox) v;

                    Integer notificationId;
                    // A null tag means the row was never bound, and the click is ignored. Checked
                    // stores status 1 and unchecked stores 0.
                    if (checkBox.getTag() != null) {
                        notificationId = (Integer) checkBox.getTag();
                        NotificationRepository.updateStatus(context, notificationId, checkBox.isChecked()
                                ? 1
                                : 0);
                        reloadList();
                    }
                }
            });

            return result;
        }

        public void bindRow(Context context, NotificationViewHolder holder, Cursor cursor) {

            holder.getLabelView().setText(CursorUtils.getString(cursor, "account_name"));

            // Columns are read by name. The _ID value is the notification id that is written into
            // the checkbox tag.
            int id = CursorUtils.getInt(cursor, BaseColumns._ID);
            int status = CursorUtils.getInt(cursor, "notification_status");
            int type = CursorUtils.getInt(cursor,
                    "notification_type");
            int action = CursorUtils.getInt(cursor,
                    "notification_action");
            String condition1 = CursorUtils.getString(cursor,
                    "notification_condition_1");
            String actionData1 = CursorUtils.getString(cursor,
                    "notification_action_data_1");

            String label = "";
            // Types 4 to 9 append the raw condition text after the label. Types 1, 2, 3 and 10 use
            // the label alone, and any other type shows an empty label.
            switch (type) {
                case 1:
                    label = context.getString(R.string.notification_type_on_changes);
                    break;
                case 2:
                    label = context.getString(R.string.notification_type_on_decreasing);
                    break;
                case 3:
                    label = context.getString(R.string.notification_type_on_increasing);
                    break;
                case 4:
                    label = context.getString(R.string.notification_type_less) + " "
                            + condition1;
                    break;
                case 5:
                    label = context.getString(R.string.notification_type_more) + " " + condition1;
                    break;
                case 7:
                    label = context.getString(R.string.notification_type_limit_reached) + " "
                            + condition1;
                    break;
                case 6:
                    label = context.getString(R.string.notification_type_between) + " " + condition1;
                    break;
                case 8:
                    label = context.getString(R.string.notification_type_equals) + " " + condition1;
                    break;
                case 9:
                    label = context.getString(R.string.notification_type_not_equals) + " "
                            + condition1;
                    break;
                case 10:
                    label = context.getString(R.string.notification_type_not_received);
            }

            holder.getInfoView().setText(label);
            // setChecked does not fire the OnClickListener, so rebinding a row never writes its
            // status back.
            holder.getActiveCheck().setChecked(status == 1);
            holder.getActiveCheck().setTag(id);

            try {
                boolean balanceFieldAbsent = CursorUtils.isNull(cursor,
                        "notification_balance_id");
                if (!balanceFieldAbsent) {
                    // The balance columns in the joined cursor carry the suffix "0", and
                    // fromCursorWithSuffix builds the Balance from them.
                    final Balance balance = BalanceRepository.fromCursorWithSuffix(cursor, "0");
                    if (balance != null) {
                        holder.getBalanceView().setVisibility(View.VISIBLE);
                        holder.getBalanceView().setText(BalanceFormatter.formatAmountWithUnit(balance));
                        // For action 2, action data 1 holds the color number. Non-numeric data
                        // throws and ends up in the catch below. The icon is hidden for coloring
                        // and shown otherwise, with the row's plain background.
                        if (action == 2) { // coloring
                            balance.setColor(Integer.parseInt(actionData1));
                            BalanceFormatter.applyStatusBackground(holder.getBalanceView(), balance);
                            holder.getIconView().setVisibility(View.INVISIBLE);
                        } else {
                            // Resetting to 0 clears a coloring background left on a recycled row.
                            holder.getBalanceView().setBackgroundResource(0);
                            holder.getIconView().setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    holder.getBalanceView().setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                // Any failure here, such as a non-numeric color, is only logged. The rest of the
                // row keeps what was already bound.
                Log.e("BalanceDraw", ex.getMessage());
            }
        }
    }
}
