/*
 * Keeps one theme per business id, to read and replace.
 */
package com.belvinor.cache.theme;

import com.belvinor.model.ThemeInfo;

public interface ThemeInfoCache {

    ThemeInfo get(String rid);

    void save(ThemeInfo themeInfo, String rid);
}
