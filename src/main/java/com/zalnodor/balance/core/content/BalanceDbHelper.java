/*
 * Creates and migrates the app's SQLite database, "balance.db", at schema version 11. A fresh
 * install runs onCreate, which builds all nine tables with their current columns. An older install
 * runs onUpgrade instead. Its version blocks add up: each block runs for every version below its
 * threshold, so a database from version 4 passes through every step in order. Upgrades from
 * version 9 or 10 match none of the blocks and change nothing.
 */
package com.zalnodor.balance.core.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BalanceDbHelper extends SQLiteOpenHelper {

    public BalanceDbHelper(Context context) {
        // A null cursor factory selects the default cursors. Raising the version number makes the
        // framework call onUpgrade with the old number on the next open.
        super(context, "balance.db", null, 11);
    }
    
    /**
     * Holds one row per catalog entry: an identifier string and its md5 text.
     */
    private void createRepoCatalog(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE repo_catalog ("
                +"_id INTEGER PRIMARY KEY, "
                +"repo_id TEXT, "
                +"md5 TEXT "
                +");");
    }

    /**
     * The one empty-named row inserted here gets _id 1, because it is the first row of an empty
     * table with an INTEGER PRIMARY KEY. That matches the account_group default of 1 in accounts.
     */
    private void createGroups(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE groups ("
                +"_id INTEGER PRIMARY KEY, "
                +"group_name TEXT, "
                +"group_order_index INTEGER DEFAULT 0" 
                +");");
        db.execSQL("INSERT INTO groups (group_name) VALUES ('')");
    }
    
    /**
     * Rows are ordered by repository_order, which defaults to 100 when not supplied.
     * repository_update_time starts at 0.
     */
    private void createRepository(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE repository ("
                +"_id INTEGER PRIMARY KEY, "
                +"repository_name TEXT, "
                +"repository_md5 TEXT, "
                +"repository_id TEXT, "
                +"repository_parent_id TEXT, "
                +"repository_repo_id TEXT, "
                +"repository_type TEXT, "
                +"repository_xml TEXT, "
                +"repository_icon TEXT, "
                +"repository_order INTEGER DEFAULT 100, "
                +"repository_flag INTEGER, "
                +"repository_update_time INTEGER DEFAULT 0, "
                +"repository_key_words TEXT "
                +");");
    }
    
    private void createProviders(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE providers ("
                +"_id INTEGER PRIMARY KEY, "
                +"provider_md5 TEXT, "
                +"provider_id TEXT, "
                +"provider_data TEXT "
                +");");
    }
    
    /**
     * Three of the refresh intervals and account_parent_account_id default to -1, while
     * account_refresh_interval_4 defaults to 0. account_group defaults to 1, the row seeded by
     * createGroups. The eleven balance slots, numbered 0 to 10, have no defaults and stay NULL
     * until written.
     */
    private void createAccounts(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE accounts ("
                +"_id INTEGER PRIMARY KEY, "
                // general account settings
                +"account_provider_type TEXT, "
                +"account_login TEXT, "
                +"account_password TEXT, "
                +"account_status INTEGER DEFAULT 0, "
                +"account_refresh_interval_1 INTEGER DEFAULT -1, "
                +"account_refresh_interval_2 INTEGER DEFAULT -1, "
                +"account_refresh_interval_3 INTEGER DEFAULT -1, "
                +"account_refresh_interval_4 INTEGER DEFAULT 0, "
                +"account_update_network_status INTEGER DEFAULT 0, "
                +"account_parent_account_id INTEGER DEFAULT -1, "
                +"account_sub_account_id TEXT, "
                +"account_group INTEGER DEFAULT 1, "  //Account v6
                +"account_icon_id TEXT, " // Account V7
                // account info
                +"account_name TEXT, "
                +"account_tarif_plan TEXT DEFAULT '', "
                +"account_update_time INTEGER DEFAULT 0, "
                +"account_real_update_time INTEGER DEFAULT 0, "
                +"account_next_update_time INTEGER DEFAULT 0, "
                +"account_order_index INTEGER, "
                +"account_balance_0 INTEGER, "
                +"account_balance_1 INTEGER, "
                +"account_balance_2 INTEGER, "
                +"account_balance_3 INTEGER, "
                +"account_balance_4 INTEGER, "
                +"account_balance_5 INTEGER, "
                +"account_balance_6 INTEGER, "
                +"account_balance_7 INTEGER, "
                +"account_balance_8 INTEGER, "
                +"account_balance_9 INTEGER, "
                +"account_balance_10 INTEGER, "
                +"account_error_message TEXT "
                +");");
    }
    
    /**
     * Balance rows link to accounts only through balance_account_id. No foreign key constraint is
     * declared, so the database itself never removes them when an account goes away. The delta
     * columns come in seven minus/plus pairs, each starting at 0.0.
     */
    private void createBalances(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE balances ("
                +"_id INTEGER PRIMARY KEY, "
                +"balance_account_id INTEGER, "
                +"balance_id TEXT, "
                +"balance_name TEXT, "
                +"balance_update_time INTEGER, "
                +"balance_status INTEGER DEFAULT 0, "
                +"balance_type INTEGER DEFAULT 0, "
                +"balance_value_double REAL, "
                +"balance_value_string TEXT, "
                +"balance_units TEXT, "
                +"balance_units_orientation INTEGER DEFAULT 0, "
                +"balance_format TEXT, "
                +"balance_fractional INTEGER DEFAULT 1, "
                +"balance_color INTEGER DEFAULT 0, "
                +"balance_delta_minus_1 REAL DEFAULT 0.0, "
                +"balance_delta_plus_1 REAL DEFAULT 0.0, "
                +"balance_delta_minus_2 REAL DEFAULT 0.0, "
                +"balance_delta_plus_2 REAL DEFAULT 0.0, "
                +"balance_delta_minus_3 REAL DEFAULT 0.0, "
                +"balance_delta_plus_3 REAL DEFAULT 0.0, "
                +"balance_delta_minus_4 REAL DEFAULT 0.0, "
                +"balance_delta_plus_4 REAL DEFAULT 0.0, "
                +"balance_delta_minus_5 REAL DEFAULT 0.0, "
                +"balance_delta_plus_5 REAL DEFAULT 0.0, "
                +"balance_delta_minus_6 REAL DEFAULT 0.0, "
                +"balance_delta_plus_6 REAL DEFAULT 0.0, "
                +"balance_delta_minus_7 REAL DEFAULT 0.0, "
                +"balance_delta_plus_7 REAL DEFAULT 0.0 "
                +");");
    }

    /**
     * Key/value rows attached to an account id. The table has no uniqueness constraint, so the
     * same name can appear more than once for one account.
     */
    private void createProperties(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE properties ("
                +"_id INTEGER PRIMARY KEY, "
                +"property_account_id INTEGER, "
                +"property_name TEXT, "
                +"property_value TEXT " 
                +");");
    } 
    
    private void createLastlogs(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE lastlogs ("
                +"_id INTEGER PRIMARY KEY, "
                +"lastlog_account_id INTEGER, "
                +"lastlog_log TEXT "
                +");");
    }
    
    /**
     * Each row pairs an account and balance id with a type, up to three condition strings, an
     * action code and up to three action data strings.
     */
    private void createNotifications(SQLiteDatabase db) {
    	db.execSQL("CREATE TABLE notifications ("
    	        +"_id INTEGER PRIMARY KEY, "
    			+"notification_status INTEGER, "
    			+"notification_account_id INTEGER, "
    			+"notification_balance_id INTEGER, "
    			+"notification_type INTEGER, "
    			+"notification_condition_1 TEXT, "
    			+"notification_condition_2 TEXT, "
    			+"notification_condition_3 TEXT, "
    			+"notification_action INTEGER, "
    			+"notification_action_data_1 TEXT, "
    			+"notification_action_data_2 TEXT, "
    			+"notification_action_data_3 TEXT "
    			+");"
    	);
    }

    /**
     * Table order does not matter here because no table declares references to another. Because
     * every table already has its final columns, fresh installs never need the ALTER statements in
     * onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createRepoCatalog(db);
        createRepository(db);
        createProviders(db);
        createAccounts(db);
        createBalances(db);
        createProperties(db);
        createGroups(db);
        createLastlogs(db);
        createNotifications(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int fromVersion, int toVersion) {
        // Databases below version 5 get these tables built from scratch with their current
        // columns, including account_group and account_icon_id. CREATE TABLE without IF NOT EXISTS
        // would throw if a table were already present. The later ALTER steps are limited to
        // fromVersion 5 and above so this path does not add those columns twice.
        if (fromVersion < 5) {
            createAccounts(db);
            createBalances(db);
            createProperties(db);
            createLastlogs(db);
            createNotifications(db);
        }
        if (fromVersion < 6) {
        	createGroups(db);
        	// Existing account rows receive group 1 through the column default; a table made by
        	// the step above already has the column.
        	if (fromVersion == 5) db.execSQL("ALTER TABLE accounts ADD COLUMN account_group INTEGER DEFAULT 1;");//Account v6
        	db.execSQL("INSERT INTO groups (group_name) VALUES ('')");
        }
        if (fromVersion < 7) {
            // Catalog data is not migrated. The old tables, including the old-named repositories
            // and icons, are dropped, and the current ones are recreated empty.
            db.execSQL("DROP TABLE IF EXISTS repositories");
            db.execSQL("DROP TABLE IF EXISTS repository");
            db.execSQL("DROP TABLE IF EXISTS providers");
            db.execSQL("DROP TABLE IF EXISTS icons");
            createRepoCatalog(db);
            createRepository(db);
            createProviders(db);
            // Versions 5 and 6 had accounts without account_icon_id, so the column is added here.
            // Below 5, createAccounts above already included it.
            if (fromVersion >= 5) db.execSQL("ALTER TABLE accounts ADD COLUMN account_icon_id TEXT;");//Account v7
        }
        if (fromVersion < 8) {
            // Copies slot 5 into slot 7 for every existing balance row, for example a
            // balance_delta_minus_5 of 2.5 becomes balance_delta_minus_7 2.5. On the below-5 path
            // the table was just created empty, so this changes nothing.
            db.execSQL("UPDATE balances SET balance_delta_minus_7 = balance_delta_minus_5");
            db.execSQL("UPDATE balances SET balance_delta_plus_7 = balance_delta_plus_5");
        }
        if (fromVersion < 9) {
            // Both the name and the id must match, so a row with that id but a different name is
            // kept.
            db.execSQL("DELETE FROM repository WHERE repository_name = 'Мегафон (Личный кабинет)' AND repository_id = '5021'");
        }
    }

}
