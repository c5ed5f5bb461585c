/*
 * Stores any object as Gson JSON text in one SQLite table, cache_entry, through Ormlite, with a
 * string key as the row id. Each per-feature cache builds its own helper and differs only in the
 * key it composes, so keys from different caches share one table and must not collide. Reads and
 * writes log SQL failures and carry on: get then answers null, and save writes nothing.
 */
package com.belvinor.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import belrinix.utils.MCLog;

/**
 * The app's cache database, on which the Ormlite caches keep server replies as JSON, one row a
 * key.
 */
public class CacheDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = CacheDatabaseHelper.class.getSimpleName();

    @DatabaseTable(tableName = "cache_entry")
    public static class CacheEntry {
        /**
         * The key is the primary id, so createOrUpdate replaces a row saved earlier under the same
         * key instead of adding a second one.
         */
        @DatabaseField(id = true)
        String key;
        /**
         * LONG_STRING lets the JSON exceed the width of a plain string column.
         */
        @DatabaseField(dataType = DataType.LONG_STRING)
        String json;
    }

    public CacheDatabaseHelper(Context context) {
        super(context, "cache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, CacheEntry.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    private Dao<CacheEntry, String> getEntries() throws SQLException {
        return getDao(CacheEntry.class);
    }

    /**
     * @return what was saved under key, or null
     */
    public <T> T get(String key, Class<T> type) {
        try {
            CacheEntry entry = getEntries().queryForId(key);
            // A missing row gives null; Gson rebuilds type from the JSON, which must match the
            // shape that save wrote.
            return entry == null ? null : new Gson().fromJson(entry.json, type);
        } catch (SQLException e) {
            MCLog.e(TAG, "Cannot read " + key + ": " + e);
            return null;
        }
    }

    public void save(String key, Object value) {
        CacheEntry entry = new CacheEntry();
        entry.key = key;
        entry.json = new Gson().toJson(value);
        try {
            getEntries().createOrUpdate(entry);
        } catch (SQLException e) {
            MCLog.e(TAG, "Cannot save " + key + ": " + e);
        }
    }
}
