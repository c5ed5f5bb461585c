package com.belvinor.cache.favourites;

import java.util.List;

/**
 * What the user marked as favourite in a business's app.
 */
public interface FavoritesCache {

    List<String> getFavorites(String rid);

    int getCount(String rid);
}
