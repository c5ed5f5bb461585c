/*
 * Saves an event reply in the cache database under a key joining its parts with colons: rid r1,
 * tab 3 and event e7 give event:r1:3:e7.
 */
package com.belvinor.cache.event;

import android.content.Context;

import com.belvinor.API.network.event.response.EventResponse;
import com.belvinor.cache.CacheDatabaseHelper;

public class OrmliteEventResponseCache implements EventResponseCache {
    private final CacheDatabaseHelper mDatabase;

    public OrmliteEventResponseCache(Context context) {
        mDatabase = new CacheDatabaseHelper(context);
    }

    @Override
    public void save(EventResponse eventResponse, String rid, int tabIndex, String eventID) {
        mDatabase.save("event:" + rid + ":" + tabIndex + ":" + eventID, eventResponse);
    }
}
