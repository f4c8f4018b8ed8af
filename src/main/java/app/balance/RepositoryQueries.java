/*
 * Reads and writes repository rows through the content resolver at
 * BalanceContract.RepositoryColumns.CONTENT_URI and maps them to Provider objects. The two query
 * methods return cursors sorted by order, then name. fromCursor maps the cursor's current row, and
 * findById and listByParentId build on it, closing the cursor in a finally block. save turns a
 * Provider into ContentValues and passes them to upsert, which inserts, updates or leaves a row
 * depending on its md5 and flag. resetFlag clears one flag value across all rows.
 */
package app.balance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.settings.StringResolver;

import model.Provider;
import app.db.CursorUtils;
import com.zalnodor.balance.core.content.BalanceContract;

import java.util.ArrayList;
import java.util.List;

public final class RepositoryQueries {

    /**
     * Every row whose repository_flag equals the given value gets 0. For example,
     * resetFlag(context, 1) turns all rows flagged 1 back to 0.
     */
    public static void resetFlag(Context context, int flag) {
        ContentValues cv = new ContentValues();
        cv.put("repository_flag", 0);
        context.getContentResolver().update(BalanceContract.RepositoryColumns.CONTENT_URI, cv, "repository_flag= ?",
            new String[]{String.valueOf(flag)});
    }

    /**
     * Matches on id only, so several rows with the same id under different parents can come back.
     * A null id becomes the string "null" through String.valueOf.
     */
    public static Cursor queryByRepositoryId(Context context, final String repositoryId) {
        String selection = "repository_id= ?";
        return context.getContentResolver().query(BalanceContract.RepositoryColumns.CONTENT_URI, null, selection,
            new String[]{String.valueOf(repositoryId)}, "repository_order ASC,repository_name ASC");
    }

    /**
     * A null parent cannot be matched with "= ?", so it needs its own IS NULL selection, which
     * selects the top-level rows.
     */
    public static Cursor queryByParentId(Context context, final String parentId) {
        if (parentId != null) {
            String selection = "repository_parent_id= ?";
            return context.getContentResolver().query(BalanceContract.RepositoryColumns.CONTENT_URI, null, selection,
                new String[]{parentId}, "repository_order ASC,repository_name ASC");
        } else {
            String selection = "repository_parent_id IS NULL";
            return context.getContentResolver().query(BalanceContract.RepositoryColumns.CONTENT_URI, null, selection, null,
                "repository_order ASC,repository_name ASC");
        }
    }

    /**
     * Maps the row the cursor currently points at and does not move the cursor. A null cursor
     * yields a Provider with no fields set.
     */
    public static Provider fromCursor(Context context, Cursor c) {
        Provider repository = new Provider();
        if (c != null) {
            repository.setId(CursorUtils.getString(c,
                "repository_id"));
            repository.setParentId(CursorUtils.getString(c,
                "repository_parent_id"));
            repository.setRepoId(CursorUtils.getString(c,
                "repository_repo_id"));
            repository.setMd5(CursorUtils.getString(c,
                "repository_md5"));
            repository.setName(CursorUtils.getString(c, "repository_name"));

            if (repository.getName().startsWith("#")) {
                // a leading '#' marks a name that has to be resolved
                String name = StringResolver.resolve(context, repository.getName());
                repository.setName(name);
            }
            repository.setXml(CursorUtils.getString(c, "repository_xml"));
            repository.setIcon(CursorUtils.getString(c, "repository_icon"));
            // Enum.valueOf throws IllegalArgumentException when the stored text names no
            // ProviderType constant.
            repository.setType(Provider.ProviderType.valueOf(CursorUtils.getString(c,
                "repository_type")));
            repository.setOrder(CursorUtils.getInt(c, "repository_order"));
            repository.setFlag(CursorUtils.getInt(c, "repository_flag"));
            repository.setUpdateTime(CursorUtils.getLong(c,
                "repository_update_time"));
        }

        return repository;
    }

    /**
     * Returns null when no row matches. When ids repeat across parents, it returns the first row
     * in the query's sort order.
     */
    public static Provider findById(Context context, final String id) {
        Cursor c = queryByRepositoryId(context, id);
        Provider result = null;
        try {
            if (c != null && c.moveToFirst()) {
                result = fromCursor(context, c);
            }
        } finally {
            CursorUtils.closeQuietly(c);
        }

        return result;
    }

    public static List<Provider> listByParentId(Context context, final String parentId) {
        Cursor c = queryByParentId(context, parentId);
        List<Provider> result = new ArrayList<>();
        try {
            if (c != null) {
                // On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped
                // and the list stays empty.
                c.moveToFirst();

                while (!c.isAfterLast()) {
                    Provider repository = fromCursor(context, c);
                    result.add(repository);
                    c.moveToNext();
                }
            }
        } finally {
            CursorUtils.closeQuietly(c);
        }

        return result;

    }

    /**
     * The update time is always the moment of saving, never the value held by the Provider.
     */
    public static int save(Context context, Provider provider) {
        ContentValues cv = new ContentValues();
        cv.put("repository_id", provider.getId());
        cv.put("repository_parent_id", provider.getParentId());
        cv.put("repository_repo_id", provider.getRepoId());
        cv.put("repository_name", provider.getName());
        cv.put("repository_md5", provider.getMd5());
        cv.put("repository_type", provider.getType().toString());
        cv.put("repository_xml", provider.getXml());
        cv.put("repository_icon", provider.getIcon());
        cv.put("repository_order", provider.getOrder());
        cv.put("repository_flag", provider.getFlag());
        cv.put("repository_update_time", System.currentTimeMillis());

        return upsert(context, provider.getId(), provider.getParentId(), cv);
    }

    /**
     * Returns 1 for an insert, 2 for an update and 0 when the row is left alone. An insert or
     * update carrying an empty md5 also returns 0.
     */
    public static int upsert(Context context, String repositoryId, String parentId,
                             ContentValues cv) {
        boolean isFolder = (cv.getAsInteger("repository_flag") == 1);
        /**
         * 0 nothing changed
         * 1 inserted
         * 2 updated
         */
        int result = 0;
        // Rows with flag 1 and rows without a parent are located by id alone. All other rows need
        // both the id and the parent id to match.
        boolean byIdOnly = isFolder || TextUtils.isEmpty(parentId);
        String sel = "repository_id= ?" + (byIdOnly ? "" : " AND repository_parent_id= ?");
        String[] selArgs = byIdOnly
            ? new String[]{String.valueOf(repositoryId)}
            : new String[]{String.valueOf(repositoryId), parentId};
        Cursor c = context.getContentResolver().query(BalanceContract.RepositoryColumns.CONTENT_URI, null, sel, selArgs, null);
        try {
            String md5 = (String) cv.get("repository_md5");
            // An identical non-null md5 means the content is unchanged, so nothing is written.
            if (c != null && c.moveToFirst()) {
                if (cv.get("repository_md5") != null
                    && cv.get("repository_md5").equals(CursorUtils.getString(c, "repository_md5"))) {
                    result = 0;
                } else {
                    int flag = CursorUtils.getIntOrDefault(c, "repository_flag", 0);

                    // Stored flag 0 lets the write through. Stored flag 2 always blocks it. Stored
                    // flag 1 blocks it unless the incoming flag is also 1.
                    if (flag != 0 && !(flag == 1 && cv.getAsInteger("repository_flag") == 1)) {
                        // a flagged row is only overwritten when both old and new flag are 1
                        result = 0;
                    } else {
                        // For a flag-1 row, the update leaves the stored parent, repo id and order
                        // unchanged.
                        if (isFolder) {
                            //don't update repository parent id
                            cv.remove("repository_parent_id");
                            cv.remove("repository_repo_id");
                            cv.remove("repository_order");
                        }

                        // The update is keyed as the lookup was, so a row with this id under
                        // another parent stays as it is.
                        context.getContentResolver().update(BalanceContract.RepositoryColumns.CONTENT_URI, cv,
                            sel, selArgs);
                        result = !TextUtils.isEmpty(md5) ? 2 : 0;
                    }
                }
            } else {
                context.getContentResolver().insert(BalanceContract.RepositoryColumns.CONTENT_URI, cv);
                result = !TextUtils.isEmpty(md5) ? 1 : 0;
            }
        } finally {
            CursorUtils.closeQuietly(c);
        }

        return result;
    }

    /**
     * Passing null selects only rows whose parent id IS NULL, not every row.
     */
    public static List<Provider> listAll(Context context) {
        return listByParentId(context, null);
    }

    public static int count(Context context) {
        // Issues a count(*) projection and reads back a single integer.
        return CursorUtils.queryInt(context, BalanceContract.RepositoryColumns.CONTENT_URI, "count(*)");
    }

}
