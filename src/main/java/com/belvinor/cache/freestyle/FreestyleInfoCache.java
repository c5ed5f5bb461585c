/*
 * Keeps a freestyle tab's info per business and tab index.
 */
package com.belvinor.cache.freestyle;

import com.belvinor.API.network.freestyle.response.FreestyleInfo;

public interface FreestyleInfoCache {

    FreestyleInfo get(String rid, int tabIndex);

    void save(FreestyleInfo freestyleInfo, String rid, int tabIndex);
}
