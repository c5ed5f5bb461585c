/*
 * Stores freestyle info in the cache database under freestyle:<rid>:<tabIndex>; get and save build
 * the same key, so rid r1 and tab 2 read back what save put at freestyle:r1:2, or null if nothing
 * was saved.
 */
package com.belvinor.cache.freestyle;

import android.content.Context;

import com.belvinor.API.network.freestyle.response.FreestyleInfo;
import com.belvinor.cache.CacheDatabaseHelper;

public class OrmliteFreestyleInfoCache implements FreestyleInfoCache {
    private final CacheDatabaseHelper mDatabase;

    public OrmliteFreestyleInfoCache(Context context) {
        mDatabase = new CacheDatabaseHelper(context);
    }

    @Override
    public FreestyleInfo get(String rid, int tabIndex) {
        return mDatabase.get("freestyle:" + rid + ":" + tabIndex, FreestyleInfo.class);
    }

    @Override
    public void save(FreestyleInfo freestyleInfo, String rid, int tabIndex) {
        mDatabase.save("freestyle:" + rid + ":" + tabIndex, freestyleInfo);
    }
}
