/*
 * Defines the names shared by the content provider and its clients: one authority, a base content
 * URI, and for each table its name, its column names and the content URI whose path the provider's
 * matcher recognises. Each nested class gains _ID and _COUNT through BaseColumns. Two extra URIs,
 * accounts_with_balances and notifications_with_balance, name joined views that the provider
 * serves only through query; they have no table of their own.
 */
package com.zalnodor.balance.core.content;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public final class BalanceContract {
	/**
	 * The provider's UriMatcher registers every path under this same constant, so changing it
	 * changes every URI the provider accepts.
	 */
	public static final String CONTENT_AUTHORITY = "com.balance.by.BalanceProvider";

	public static final class RepoCatalogColumns implements BaseColumns{

		public static final String TABLE_NAME = "repo_catalog";

		/**
		 * Item URIs of the form repo_catalog/<x> are matched against this column, not against _ID.
		 */
		public static final String REPO_ID = "repo_id";

		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "repo_catalog");
	}

	public static final class ProvidersColumns implements BaseColumns {

		public static final String TABLE_NAME = "providers";

		/**
		 * Item URIs of the form providers/<x> are matched against this column, not against _ID.
		 */
		public static final String PROVIDER_ID = "provider_id";

		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "providers");
	}

	public static final class RepositoryColumns implements BaseColumns {

		public static final String TABLE_NAME = "repository";

		/**
		 * Evaluates to "repository_id"; item URIs repository/<x> and the accounts join both match
		 * on this column.
		 */
		public static final String REPOSITORY_ID = TABLE_NAME + "_id";

		public static final String REPOSITORY_FLAG = "repository_flag";

		public static final String REPOSITORY_ICON = "repository_icon";

		public static final String REPOSITORY_PARENT_ID = "repository_parent_id";

		public static final String REPOSITORY_REPO_ID = "repository_repo_id";

		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "repository");
	}

	public static final class AccountsColumns implements BaseColumns {

		public static final String TABLE_NAME = "accounts";

		public static final String ACCOUNT_NAME = "account_name";

		/**
		 * The accounts view joins this column to repository_id to pull in the repository icon,
		 * flag, repo id and parent id.
		 */
		public static final String ACCOUNT_PROVIDER_TYPE = "account_provider_type";

		// Prefix of the balance reference columns, suffixed with 0..10
		public static final String ACCOUNT_BALANCE_ = "account_balance_";

		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "accounts");
		/**
		 * Names the accounts view joined with eleven balance slots and the repository row; no
		 * table has this name.
		 */
		public static final Uri CONTENT_URI_WITH_BALANCES = Uri.withAppendedPath(BASE_CONTENT_URI, "accounts_with_balances");
	}

	public static final class BalancesColumns implements BaseColumns {

		public static final String TABLE_NAME = "balances";

		public static final String BALANCE_TYPE = "balance_type";

		public static final String BALANCE_COLOR = "balance_color";

		public static final String BALANCE_FRACTIONAL = "balance_fractional";

		public static final String BALANCE_FORMAT = "balance_format";

		public static final String BALANCE_NAME = "balance_name";

		public static final String BALANCE_STATUS = "balance_status";

		public static final String BALANCE_UNITS = "balance_units";

		public static final String BALANCE_UNITS_ORIENTATION = "balance_units_orientation";

		public static final String BALANCE_VALUE_DOUBLE = "balance_value_double";

		public static final String BALANCE_VALUE_STRING = "balance_value_string";

		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "balances");
	}

	public static final class PropertiesColumns implements BaseColumns {

		public static final String TABLE_NAME = "properties";

		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "properties");

	}

	public static final class NotificationsColumns implements BaseColumns {

		public static final String TABLE_NAME = "notifications";

		public static final String NOTIFICATION_BALANCE_ID = "notification_balance_id";

		public static final String NOTIFICATION_ACCOUNT_ID = "notification_account_id";

		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "notifications");

		/**
		 * Names the notifications view joined with one balance and its account; no table has this
		 * name.
		 */
		public static final Uri CONTENT_URI_WITH_BALANCE = Uri.withAppendedPath(BASE_CONTENT_URI, "notifications_with_balance");

	}

	public static final class LastlogsColumns implements BaseColumns {

		public static final String TABLE_NAME = "lastlogs";

		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "lastlogs");

	}

	public static final class GroupsColumns implements BaseColumns {

		public static final String TABLE_NAME = "groups";

		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "groups");

	}

	public static final Uri BASE_CONTENT_URI = new Uri.Builder()
	.scheme(ContentResolver.SCHEME_CONTENT)
	.authority(CONTENT_AUTHORITY)
	.build();
}
