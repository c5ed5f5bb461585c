/*
 * Keeps guestbook post info in the cache database under posts:<rid>:<tabIndex>; each save for a
 * business and tab replaces the previous one, and get returns null until one exists.
 */
package com.belvinor.cache.guestbook;

import android.content.Context;

import com.belvinor.API.network.guestbook.response.PostInfo;
import com.belvinor.cache.CacheDatabaseHelper;

public class OrmlitePostInfoCache implements PostInfoCache {
    private final CacheDatabaseHelper mDatabase;

    public OrmlitePostInfoCache(Context context) {
        mDatabase = new CacheDatabaseHelper(context);
    }

    @Override
    public PostInfo get(String rid, int tabIndex) {
        return mDatabase.get("posts:" + rid + ":" + tabIndex, PostInfo.class);
    }

    @Override
    public void save(PostInfo postInfo, String rid, int tabIndex) {
        mDatabase.save("posts:" + rid + ":" + tabIndex, postInfo);
    }
}
