/*
 * Exposes the app's SQLite tables through a ContentProvider, routing each content URI by its
 * matcher code to one table or to one of two joined read-only views. The database helper is
 * created in onCreate and opened on demand by each call. Directory URIs act on the whole table
 * with the caller's selection, while item URIs add a match on the id taken from the last path
 * segment. query, update and delete check the selection for semicolons first. Insert, update and
 * delete send a change notification, and query registers its cursor for notifications on the URI
 * it was given, so observers of that URI see the changes.
 */
package com.zalnodor.balance.core.content;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.zalnodor.balance.core.content.BalanceContract.AccountsColumns;
import com.zalnodor.balance.core.content.BalanceContract.BalancesColumns;
import com.zalnodor.balance.core.content.BalanceContract.GroupsColumns;
import com.zalnodor.balance.core.content.BalanceContract.LastlogsColumns;
import com.zalnodor.balance.core.content.BalanceContract.NotificationsColumns;
import com.zalnodor.balance.core.content.BalanceContract.PropertiesColumns;
import com.zalnodor.balance.core.content.BalanceContract.ProvidersColumns;
import com.zalnodor.balance.core.content.BalanceContract.RepoCatalogColumns;
import com.zalnodor.balance.core.content.BalanceContract.RepositoryColumns;

import java.util.ArrayList;
import java.util.List;

public class BalanceProvider extends ContentProvider {
	private BalanceDbHelper dbHelper;
	/**
	 * Each table has a directory code and an item code (directory plus one), and query, update and
	 * delete switch on these numbers; "*" matches exactly one path segment, which the item cases
	 * read back with getLastPathSegment.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		/**
		 * Standard paths:
		 * dirs: paths that output many rows all in one piece
		 * items: paths that output a single item
		 */
		URI_MATCHER.addURI(BalanceContract.CONTENT_AUTHORITY, "repo_catalog",  1);             //table repo_catalog   : directory
		URI_MATCHER.addURI(BalanceContract.CONTENT_AUTHORITY, "repo_catalog/*",2);             //table repo_catalog   : item
		URI_MATCHER.addURI(BalanceContract.CONTENT_AUTHORITY, "providers",     3);             //table providers      : directory
		URI_MATCHER.addURI(BalanceContract.CONTENT_AUTHORITY, "providers/*",   4);             //table providers      : item
		URI_MATCHER.addURI(BalanceContract.CONTENT_AUTHORITY, "repository",    5);             //table repository     : directory
		URI_MATCHER.addURI(BalanceContract.CONTENT_AUTHORITY, "repository/*",  6);             //table repository     : item
		URI_MATCHER.addURI(BalanceContract.CONTENT_AUTHORITY, "accounts",      7);             //table accounts       : directory
		URI_MATCHER.addURI(BalanceContract.CONTENT_AUTHORITY, "accounts/*",    8);             //table accounts       : item
		// Codes 107, 108 and 109 occur only in query; insert, update and delete have no case for
		// them and throw IllegalArgumentException.
		URI_MATCHER.addURI(BalanceContract.CONTENT_AUTHORITY, "accounts_with_balances",    107);             //accounts joined with balances : directory
		URI_MATCHER.addURI(BalanceContract.CONTENT_AUTHORITY, "accounts_with_balances/*",  108);             //accounts joined with balances : item
		URI_MATCHER.addURI(BalanceContract.CONTENT_AUTHORITY, "balances",      9);             //table balances       : directory
		URI_MATCHER.addURI(BalanceContract.CONTENT_AUTHORITY, "balances/*",   10);             //table balances       : item
		URI_MATCHER.addURI(BalanceContract.CONTENT_AUTHORITY, "properties",   11);             //table properties     : directory
		URI_MATCHER.addURI(BalanceContract.CONTENT_AUTHORITY, "properties/*", 12);             //table properties     : item
		URI_MATCHER.addURI(BalanceContract.CONTENT_AUTHORITY, "notifications", 13);            //table notifications  : directory
		URI_MATCHER.addURI(BalanceContract.CONTENT_AUTHORITY, "notifications/*", 14);          //table notifications  : item
		URI_MATCHER.addURI(BalanceContract.CONTENT_AUTHORITY, "lastlogs",     16);             //table lastlogs       : directory
		URI_MATCHER.addURI(BalanceContract.CONTENT_AUTHORITY, "lastlogs/*",   17);             //table lastlogs       : item
		URI_MATCHER.addURI(BalanceContract.CONTENT_AUTHORITY, "groups",       18);             //table groups         : directory
		URI_MATCHER.addURI(BalanceContract.CONTENT_AUTHORITY, "groups/*",     19);             //table groups         : item
		URI_MATCHER.addURI(BalanceContract.CONTENT_AUTHORITY, "notifications_with_balance", 109); //notifications joined with balance and account : directory
	}

	/**
	 * Adds the eleven columns of the balance row joined under the alias balance<i>, each renamed
	 * with the slot number as a suffix so that slots do not collide. For i = 3 this yields entries
	 * such as "balance3._id AS _id3" and "balance3.balance_name AS balance_name3". Readers of the
	 * joined cursors must use these suffixed names.
	 */
	private void appendBalanceColumns(List<String> columns, int i) {
		columns.add("balance" + i + "." + BalancesColumns._ID + " AS _id" + i);
		columns.add("balance" + i + "." + BalancesColumns.BALANCE_TYPE + " AS " + BalancesColumns.BALANCE_TYPE + i);
		columns.add("balance" + i + "." + BalancesColumns.BALANCE_NAME + " AS " + BalancesColumns.BALANCE_NAME + i);
		columns.add("balance" + i + "." + BalancesColumns.BALANCE_STATUS + " AS " + BalancesColumns.BALANCE_STATUS + i);
		columns.add("balance" + i + "." + BalancesColumns.BALANCE_UNITS + " AS " + BalancesColumns.BALANCE_UNITS + i);
		columns.add("balance" + i + "." + BalancesColumns.BALANCE_UNITS_ORIENTATION + " AS " + BalancesColumns.BALANCE_UNITS_ORIENTATION + i);
		columns.add("balance" + i + "." + BalancesColumns.BALANCE_FORMAT + " AS " + BalancesColumns.BALANCE_FORMAT + i);
		columns.add("balance" + i + "." + BalancesColumns.BALANCE_FRACTIONAL + " AS " + BalancesColumns.BALANCE_FRACTIONAL + i);
		columns.add("balance" + i + "." + BalancesColumns.BALANCE_VALUE_DOUBLE + " AS " + BalancesColumns.BALANCE_VALUE_DOUBLE + i);
		columns.add("balance" + i + "." + BalancesColumns.BALANCE_VALUE_STRING + " AS " + BalancesColumns.BALANCE_VALUE_STRING + i);
		columns.add("balance" + i + "." + BalancesColumns.BALANCE_COLOR + " AS " + BalancesColumns.BALANCE_COLOR + i);
	}

	/**
	 * Builds the fixed projection for the accounts view. The first entry is a single string that
	 * lists all account columns plus four repository columns, separated by commas;
	 * SQLiteQueryBuilder joins entries with commas, so this still forms valid SQL. The eleven
	 * balance slots follow, for 1 + 11 × 11 = 122 entries in all.
	 */
	private String[] getAccountsProjection() {
		List<String> columns = new ArrayList<String>();
		columns.add(AccountsColumns.TABLE_NAME + ".*, " +
				RepositoryColumns.TABLE_NAME + "." + RepositoryColumns.REPOSITORY_ICON + ", " +
				RepositoryColumns.TABLE_NAME + "." + RepositoryColumns.REPOSITORY_FLAG + ", " +
				RepositoryColumns.TABLE_NAME + "." + RepositoryColumns.REPOSITORY_REPO_ID + ", " +
				RepositoryColumns.TABLE_NAME + "." + RepositoryColumns.REPOSITORY_PARENT_ID);
		// Slots 0 to 10 inclusive must match the joins built in getAccountsJoin, or the projection
		// would name aliases that do not exist.
		for (int i = 0; i <= 10; i++)
			appendBalanceColumns(columns, i);
		return columns.toArray(new String[0]);
	}

	/**
	 * Builds the FROM clause for the accounts view: accounts LEFT JOIN balances AS balance0 ON
	 * accounts.account_balance_0 = balance0._id, and the same for slots 1 to 10, then LEFT JOIN
	 * repository on account_provider_type = repository_id. Because every join is LEFT, an account
	 * whose balance column is null or points nowhere still appears, with null in that slot's
	 * columns.
	 */
	private String getAccountsJoin() {
		StringBuilder sb = new StringBuilder();
		sb.append(AccountsColumns.TABLE_NAME);
		for (int i = 0; i <= 10; i++) {
			sb.append(" LEFT JOIN " + BalancesColumns.TABLE_NAME + " AS ").
			append("balance").append(i).
			append(" ON ").
			append(AccountsColumns.TABLE_NAME).append(".").
			append(AccountsColumns.ACCOUNT_BALANCE_ + i).append(" = ").
			append("balance").append(i).append(".").
			append(BalancesColumns._ID);
		}
		sb.append(" LEFT JOIN " + RepositoryColumns.TABLE_NAME);
		sb.append(" ON ").
		append(AccountsColumns.TABLE_NAME).append(".").
		append(AccountsColumns.ACCOUNT_PROVIDER_TYPE).append(" = ").
		append(RepositoryColumns.TABLE_NAME).append(".").
		append(RepositoryColumns.REPOSITORY_ID);
		return sb.toString();
	}

	/**
	 * The account columns are left unqualified and resolve to the accounts table, since balances,
	 * as balance0, and notifications are joined without columns of those names in this projection.
	 * Only slot 0 is used, so balance fields come back as balance_name0, _id0 and so on.
	 */
	private String[] getNotificationsProjection() {
		List<String> columns = new ArrayList<String>();
		columns.add(NotificationsColumns.TABLE_NAME + ".*");
		columns.add(AccountsColumns.ACCOUNT_NAME);
		columns.add(AccountsColumns.ACCOUNT_PROVIDER_TYPE);
		appendBalanceColumns(columns, 0);
		return columns.toArray(new String[0]);
	}

	/**
	 * Builds notifications LEFT JOIN balances AS balance0 on notification_balance_id, then LEFT
	 * JOIN accounts on notification_account_id. A notification whose balance or account row is
	 * missing is still returned, with nulls in the joined columns.
	 */
	private String getNotificationsJoin() {
		StringBuilder sb = new StringBuilder();
		sb.append(NotificationsColumns.TABLE_NAME);
		sb.append(" LEFT JOIN " + BalancesColumns.TABLE_NAME + " AS balance" + 0);
		sb.append(" ON ").append(NotificationsColumns.TABLE_NAME).append(".").append(NotificationsColumns.NOTIFICATION_BALANCE_ID).
		append(" = ").append("balance" + 0).append(".").append(BalancesColumns._ID);
		sb.append(" LEFT JOIN " + AccountsColumns.TABLE_NAME);
		sb.append(" ON ").append(NotificationsColumns.TABLE_NAME).append(".").append(NotificationsColumns.NOTIFICATION_ACCOUNT_ID).
		append(" = ").append(AccountsColumns.TABLE_NAME).append(".").append(AccountsColumns._ID);
		return sb.toString();
	}

	private void checkSelection(String selection)
	{
		// A null selection passes. Any selection containing ';' is rejected before the database is
		// opened, so the caller gets IllegalArgumentException and no statement runs.
		if (selection != null && selection.contains(";")) throw new IllegalArgumentException("Illegal characters in selection");
	}

	// Binds the id from the URI as the first selection argument
	private String[] prependArg(String arg, String[] args)
	{
		// The id comes first because each item clause starts with "col=?" before the caller's
		// selection; for example, "5" with {"x"} gives {"5", "x"}, and "5" with null gives {"5"}.
		if (args == null) return new String[] {arg};
		String[] result = new String[args.length + 1];
		result[0] = arg;
		System.arraycopy(args, 0, result, 1, args.length);
		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		checkSelection(selection);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int rowsDeleted = 0;
		switch (URI_MATCHER.match(uri)) {
		// Directory case: the caller's selection and arguments go through unchanged, and a null
		// selection deletes every row in the table.
		case 1:
			rowsDeleted = db.delete(RepoCatalogColumns.TABLE_NAME, selection, selectionArgs);
			break;
		case 2:
			// Item case: for example, accounts/5 with selection "account_name=?" and arguments
			// {"x"} becomes "_id=? AND (account_name=?)" with {"5", "x"}. With an empty selection,
			// only "_id=?" with {"5"} remains. The parentheses keep an OR inside the caller's
			// selection from escaping the id match.
			rowsDeleted = db.delete(RepoCatalogColumns.TABLE_NAME, 
					RepoCatalogColumns.REPO_ID + "=?" +
					(!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), prependArg(uri.getLastPathSegment(), selectionArgs));
			break;
		case 3:
			rowsDeleted = db.delete(ProvidersColumns.TABLE_NAME, selection, selectionArgs);
			break;
		case 4:
			rowsDeleted = db.delete(ProvidersColumns.TABLE_NAME, 
					ProvidersColumns.PROVIDER_ID + "=?" +
					(!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), prependArg(uri.getLastPathSegment(), selectionArgs));
			break;
		case 5:
			rowsDeleted = db.delete(RepositoryColumns.TABLE_NAME, selection, selectionArgs);
			break;
		case 6:
			rowsDeleted = db.delete(RepositoryColumns.TABLE_NAME, 
					RepositoryColumns.REPOSITORY_ID + "=?" +
					(!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), prependArg(uri.getLastPathSegment(), selectionArgs));
			break;
		case 7:
			rowsDeleted = db.delete(AccountsColumns.TABLE_NAME, selection, selectionArgs);
			break;
		case 8:
			rowsDeleted = db.delete(AccountsColumns.TABLE_NAME, 
					AccountsColumns._ID + "=?" +
					(!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), prependArg(uri.getLastPathSegment(), selectionArgs));
			break;
		case 9:
			rowsDeleted = db.delete(BalancesColumns.TABLE_NAME, selection, selectionArgs);
			break;
		case 10:
			rowsDeleted = db.delete(BalancesColumns.TABLE_NAME, 
					BalancesColumns._ID + "=?" +
					(!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), prependArg(uri.getLastPathSegment(), selectionArgs));
			break;
		case 11:
			rowsDeleted = db.delete(PropertiesColumns.TABLE_NAME, selection, selectionArgs);
			break;
		case 12:
			rowsDeleted = db.delete(PropertiesColumns.TABLE_NAME, 
					PropertiesColumns._ID + "=?" +
					(!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), prependArg(uri.getLastPathSegment(), selectionArgs));
			break;
		case 13:
			rowsDeleted = db.delete(NotificationsColumns.TABLE_NAME, selection, selectionArgs);
			break;
		case 14:
			rowsDeleted = db.delete(NotificationsColumns.TABLE_NAME, 
					NotificationsColumns._ID + "=?" +
					(!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), prependArg(uri.getLastPathSegment(), selectionArgs));
			break;
		case 16:
			rowsDeleted = db.delete(LastlogsColumns.TABLE_NAME, selection, selectionArgs);
			break;
		case 17:
			rowsDeleted = db.delete(LastlogsColumns.TABLE_NAME, 
					LastlogsColumns._ID + "=?" +
					(!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), prependArg(uri.getLastPathSegment(), selectionArgs));
			break;
		case 18:
			rowsDeleted = db.delete(GroupsColumns.TABLE_NAME, selection, selectionArgs);
			break;
		case 19:
			rowsDeleted = db.delete(GroupsColumns.TABLE_NAME, 
					GroupsColumns._ID + "=?" +
					(!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), prependArg(uri.getLastPathSegment(), selectionArgs));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Notifies on the request URI even when no row was deleted. ContentResolver also notifies
		// observers of ancestor URIs and of URIs under this one, so a delete on accounts reaches
		// cursors on accounts/5.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsDeleted;
	}

	@Override
	public String getType(Uri uri) {
		// Returning null gives callers no MIME type for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only directory codes have a case here; posting to an item URI such as accounts/5 falls
		// to the default and throws.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentResolver resolver = getContext().getContentResolver();
		Uri returnUri;
		long _id;
		switch (URI_MATCHER.match(uri)) {
		case 1:
			// The second argument is SQLite's null-column hack: it names a column set to NULL if
			// values is empty, so the insert still has a column to write.
			_id = db.insert(RepoCatalogColumns.TABLE_NAME, RepoCatalogColumns.REPO_ID, values);
			// SQLiteDatabase.insert returns -1 on failure, and this check turns that into an
			// SQLException rather than a URI ending in -1.
			if (_id > 0) {
				returnUri = ContentUris.withAppendedId(RepoCatalogColumns.CONTENT_URI, _id);
				// The notification goes to the new row's URI built from the contract, not to the
				// request URI; observers of the directory still receive it, because notifications
				// reach ancestors.
				resolver.notifyChange(returnUri, null);
				return returnUri;
			}
			throw new SQLException("Failed to insert row into " + uri);
		case 3:
			_id = db.insert(ProvidersColumns.TABLE_NAME, ProvidersColumns.PROVIDER_ID, values);
			if (_id > 0) {
				returnUri = ContentUris.withAppendedId(ProvidersColumns.CONTENT_URI, _id);
				resolver.notifyChange(returnUri, null);
				return returnUri;
			}
			throw new SQLException("Failed to insert row into " + uri);
		case 5:
			_id = db.insert(RepositoryColumns.TABLE_NAME, RepositoryColumns.REPOSITORY_ID, values);
			if (_id > 0) {
				returnUri = ContentUris.withAppendedId(RepositoryColumns.CONTENT_URI, _id);
				resolver.notifyChange(returnUri, null);
				return returnUri;
			}
			throw new SQLException("Failed to insert row into " + uri);
		case 7:
			_id = db.insert(AccountsColumns.TABLE_NAME, AccountsColumns._ID, values);
			if (_id > 0) {
				returnUri = ContentUris.withAppendedId(AccountsColumns.CONTENT_URI, _id);
				resolver.notifyChange(returnUri, null);
				return returnUri;
			}
			throw new SQLException("Failed to insert row into " + uri);
		case 9:
			_id = db.insert(BalancesColumns.TABLE_NAME, BalancesColumns._ID, values);
			if (_id > 0) {
				returnUri = ContentUris.withAppendedId(BalancesColumns.CONTENT_URI, _id);
				resolver.notifyChange(returnUri, null);
				return returnUri;
			}
			throw new SQLException("Failed to insert row into " + uri);
		case 11:
			_id = db.insert(PropertiesColumns.TABLE_NAME, PropertiesColumns._ID, values);
			if (_id > 0) {
				returnUri = ContentUris.withAppendedId(PropertiesColumns.CONTENT_URI, _id);
				resolver.notifyChange(returnUri, null);
				return returnUri;
			}
			throw new SQLException("Failed to insert row into " + uri);
		case 13:
			_id = db.insert(NotificationsColumns.TABLE_NAME, NotificationsColumns._ID, values);
			if (_id > 0) {
				returnUri = ContentUris.withAppendedId(NotificationsColumns.CONTENT_URI, _id);
				resolver.notifyChange(returnUri, null);
				return returnUri;
			}
			throw new SQLException("Failed to insert row into " + uri);
		case 16:
			_id = db.insert(LastlogsColumns.TABLE_NAME, LastlogsColumns._ID, values);
			if (_id > 0) {
				returnUri = ContentUris.withAppendedId(LastlogsColumns.CONTENT_URI, _id);
				resolver.notifyChange(returnUri, null);
				return returnUri;
			}
			throw new SQLException("Failed to insert row into " + uri);
		case 18:
			_id = db.insert(GroupsColumns.TABLE_NAME, GroupsColumns._ID, values);
			if (_id > 0) {
				returnUri = ContentUris.withAppendedId(GroupsColumns.CONTENT_URI, _id);
				resolver.notifyChange(returnUri, null);
				return returnUri;
			}
			throw new SQLException("Failed to insert row into " + uri);
		default: throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		// Building the helper does not open the database; each call opens it through
		// getWritableDatabase or getReadableDatabase.
		dbHelper = new BalanceDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		checkSelection(selection);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// In strict mode the builder also checks the caller's selection when the query is built,
		// as a second guard beside checkSelection.
		qb.setStrict(true);
		String limit = null;
		switch (URI_MATCHER.match(uri)) {
		case 1:
			qb.setTables(RepoCatalogColumns.TABLE_NAME);
			break;
		case 2:
			qb.setTables(RepoCatalogColumns.TABLE_NAME);
			// appendWhere puts this clause in front of the caller's selection, and the builder
			// joins the two with AND.
			qb.appendWhere(RepoCatalogColumns.REPO_ID + "= ?");
			// The id from the URI becomes the argument list for the query.
			selectionArgs = new String[] {uri.getLastPathSegment()};
			break;
		case 3:
			qb.setTables(ProvidersColumns.TABLE_NAME);
			break;
		case 4:
			qb.setTables(ProvidersColumns.TABLE_NAME);
			qb.appendWhere(ProvidersColumns.PROVIDER_ID + "= ?");
			selectionArgs = new String[] {uri.getLastPathSegment()};
			break;
		case 5:
			qb.setTables(RepositoryColumns.TABLE_NAME);
			break;
		case 6:
			qb.setTables(RepositoryColumns.TABLE_NAME);
			qb.appendWhere(RepositoryColumns.REPOSITORY_ID + "=?");
			selectionArgs = new String[] {uri.getLastPathSegment()};
			break;
		case 7:
			qb.setTables(AccountsColumns.TABLE_NAME);
			break;
		case 8:
			qb.setTables(AccountsColumns.TABLE_NAME);
			qb.appendWhere(AccountsColumns._ID + "=?");
			selectionArgs = new String[] {uri.getLastPathSegment()};
			break;
		case 107:
			// The caller's projection is replaced, so the view always returns the same 122 columns
			// whatever was requested.
			projection = getAccountsProjection();
			qb.setTables(getAccountsJoin());
			break;
		case 108:
			projection = getAccountsProjection();
			qb.setTables(getAccountsJoin());
			// The id is qualified with accounts because repository and the joined balance tables
			// also hold columns that could clash with a bare _ID.
			qb.appendWhere(AccountsColumns.TABLE_NAME + "." + AccountsColumns._ID + "=?");
			selectionArgs = new String[] {uri.getLastPathSegment()};
			break;
		case 9:
			qb.setTables(BalancesColumns.TABLE_NAME);
			// Only this directory is capped, at 100 rows after sorting, so with the default sort
			// the rows with the highest _id are kept.
			limit = "100";
			break;
		case 10:
			qb.setTables(BalancesColumns.TABLE_NAME);
			qb.appendWhere(BalancesColumns._ID + "=?");
			selectionArgs = new String[] {uri.getLastPathSegment()};
			break;
		case 11:
			qb.setTables(PropertiesColumns.TABLE_NAME);
			break;
		case 12:
			qb.setTables(PropertiesColumns.TABLE_NAME);
			qb.appendWhere(PropertiesColumns._ID + "=?");
			selectionArgs = new String[] {uri.getLastPathSegment()};
			break;
		case 13:
			qb.setTables(NotificationsColumns.TABLE_NAME);
			break;
		case 109:
			qb.setTables(getNotificationsJoin());
			// The caller's projection is replaced by the fixed notifications-view columns.
			projection = getNotificationsProjection();
			break;
		case 14:
			qb.setTables(NotificationsColumns.TABLE_NAME);
			qb.appendWhere(NotificationsColumns._ID + "=?");
			selectionArgs = new String[] {uri.getLastPathSegment()};
			break;
		case 16:
			qb.setTables(LastlogsColumns.TABLE_NAME);
			break;
		case 17:
			qb.setTables(LastlogsColumns.TABLE_NAME);
			qb.appendWhere(LastlogsColumns._ID + "=?");
			selectionArgs = new String[] {uri.getLastPathSegment()};
			break;
		case 18:
			qb.setTables(GroupsColumns.TABLE_NAME);
			break;
		case 19:
			qb.setTables(GroupsColumns.TABLE_NAME);
			qb.appendWhere(GroupsColumns._ID + "=?");
			selectionArgs = new String[] {uri.getLastPathSegment()};
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// With no sort order given, rows come back by _ID descending, highest id first; a caller's
		// sortOrder replaces this entirely.
		Cursor cursor = qb.query(db, projection, selection, selectionArgs, null, null,
				TextUtils.isEmpty(sortOrder) ? "_ID DESC" : sortOrder, limit);
		// Calling getCount makes the query run and fill its first window now, inside the provider
		// call, instead of on the caller's first read.
		cursor.getCount();
		// Ties the cursor to the exact request URI, so the notifyChange calls made by insert,
		// update and delete for this URI or a related one make observers requery.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		checkSelection(selection);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int rowsUpdated = 0;

		switch (URI_MATCHER.match(uri)) {
		case 1:
			// Directory case: a null selection updates every row in the table with the given
			// values.
			rowsUpdated = db.update(RepoCatalogColumns.TABLE_NAME, values, selection, selectionArgs);
			break;
		case 2:
			// Built the same way as in delete: for example, repo_catalog/abc with no selection
			// updates rows where repo_id = "abc", binding "abc" as the only argument.
			rowsUpdated = db.update(RepoCatalogColumns.TABLE_NAME, values, 
					RepoCatalogColumns.REPO_ID + "=?" +
					(!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), prependArg(uri.getLastPathSegment(), selectionArgs));
			break;
		case 3:
			rowsUpdated = db.update(ProvidersColumns.TABLE_NAME, values, selection, selectionArgs);
			break;
		case 4:
			rowsUpdated = db.update(ProvidersColumns.TABLE_NAME, values, 
					ProvidersColumns.PROVIDER_ID + "=?" +
					(!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), prependArg(uri.getLastPathSegment(), selectionArgs));
			break;
		case 5:
			rowsUpdated = db.update(RepositoryColumns.TABLE_NAME, values, selection, selectionArgs);
			break;
		case 6:
			rowsUpdated = db.update(RepositoryColumns.TABLE_NAME, values, 
					RepositoryColumns.REPOSITORY_ID + "=?" +
					(!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), prependArg(uri.getLastPathSegment(), selectionArgs));
			break;
		case 7:
			rowsUpdated = db.update(AccountsColumns.TABLE_NAME, values, selection, selectionArgs);
			break;
		case 8:
			rowsUpdated = db.update(AccountsColumns.TABLE_NAME, values, 
					AccountsColumns._ID + "=?" +
					(!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), prependArg(uri.getLastPathSegment(), selectionArgs));
			break;
		case 9:
			rowsUpdated = db.update(BalancesColumns.TABLE_NAME, values, selection, selectionArgs);
			break;
		case 10:
			rowsUpdated = db.update(BalancesColumns.TABLE_NAME, values, 
					BalancesColumns._ID + "=?" +
					(!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), prependArg(uri.getLastPathSegment(), selectionArgs));
			break;
		case 11:
			rowsUpdated = db.update(PropertiesColumns.TABLE_NAME, values, selection, selectionArgs);
			break;
		case 12:
			rowsUpdated = db.update(PropertiesColumns.TABLE_NAME, values, 
					PropertiesColumns._ID + "=?" +
					(!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), prependArg(uri.getLastPathSegment(), selectionArgs));
			break;
		case 13:
			rowsUpdated = db.update(NotificationsColumns.TABLE_NAME, values, selection, selectionArgs);
			break;
		case 14:
			rowsUpdated = db.update(NotificationsColumns.TABLE_NAME, values, 
					NotificationsColumns._ID + "=?" +
					(!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), prependArg(uri.getLastPathSegment(), selectionArgs));
			break;
		case 16:
			rowsUpdated = db.update(LastlogsColumns.TABLE_NAME, values, selection, selectionArgs);
			break;
		case 17:
			rowsUpdated = db.update(LastlogsColumns.TABLE_NAME, values, 
					LastlogsColumns._ID + "=?" +
					(!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), prependArg(uri.getLastPathSegment(), selectionArgs));
			break;
		case 18:
			rowsUpdated = db.update(GroupsColumns.TABLE_NAME, values, selection, selectionArgs);
			break;
		case 19:
			rowsUpdated = db.update(GroupsColumns.TABLE_NAME, values, 
					GroupsColumns._ID + "=?" +
					(!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), prependArg(uri.getLastPathSegment(), selectionArgs));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// As in delete, notifies on the request URI whether or not any row changed, so observers
		// may requery after a zero-row update.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsUpdated;
	}
}
