/*
 * Reads the favourites list stored as a JSON string array under favorites:<rid>; when nothing is
 * stored it returns an empty list.
 */
package com.belvinor.cache.favourites;

import android.content.Context;

import com.belvinor.cache.CacheDatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrmliteFavoritesCache implements FavoritesCache {
    private final CacheDatabaseHelper mDatabase;

    public OrmliteFavoritesCache(Context context) {
        mDatabase = new CacheDatabaseHelper(context);
    }

    @Override
    public List<String> getFavorites(String rid) {
        String[] favorites = mDatabase.get("favorites:" + rid, String[].class);
        // Arrays.asList gives a fixed-size list, so callers cannot add to or remove from a stored
        // result, unlike the empty ArrayList.
        return favorites == null ? new ArrayList<String>() : Arrays.asList(favorites);
    }

    @Override
    public int getCount(String rid) {
        return getFavorites(rid).size();
    }
}
