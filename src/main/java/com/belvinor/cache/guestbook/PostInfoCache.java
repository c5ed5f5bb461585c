/*
 * Reads and writes guestbook post info per business and tab index.
 */
package com.belvinor.cache.guestbook;

import com.belvinor.API.network.guestbook.response.PostInfo;

public interface PostInfoCache {

    PostInfo get(String rid, int tabIndex);

    void save(PostInfo postInfo, String rid, int tabIndex);
}
