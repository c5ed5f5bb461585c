package com.belvinor.util;

import android.content.Context;

import com.belvinor.cache.CacheDatabaseHelper;
import com.belvinor.model.ShoppingBag;

/**
 * The shopping bag of a business's tab, kept in the cache database.
 */
public class MenuOrderCache {
    private final CacheDatabaseHelper mDatabase;
    private final String mKey;

    public MenuOrderCache(Context context, String rid, int tabIndex) {
        mDatabase = new CacheDatabaseHelper(context);
        mKey = "bag:" + rid + ":" + tabIndex;
    }

    /**
     * @return the bag kept, or an empty one
     */
    public ShoppingBag getShoppingBagFromCache() {
        ShoppingBag bag = mDatabase.get(mKey, ShoppingBag.class);
        return bag == null ? new ShoppingBag() : bag;
    }

    public void clearAndUpdateShoppingBag(ShoppingBag bag) {
        mDatabase.save(mKey, bag);
    }
}
