/*
 * Stores a business's theme in the cache database under theme:<rid>, one row per business that
 * each save replaces; GlobalVariables reads the current theme through get.
 */
package com.belvinor.cache.theme;

import android.content.Context;

import com.belvinor.cache.CacheDatabaseHelper;
import com.belvinor.model.ThemeInfo;

public class OrmliteThemeInfoCache implements ThemeInfoCache {
    private final CacheDatabaseHelper mDatabase;

    public OrmliteThemeInfoCache(Context context) {
        mDatabase = new CacheDatabaseHelper(context);
    }

    @Override
    public ThemeInfo get(String rid) {
        return mDatabase.get("theme:" + rid, ThemeInfo.class);
    }

    @Override
    public void save(ThemeInfo themeInfo, String rid) {
        mDatabase.save("theme:" + rid, themeInfo);
    }
}
