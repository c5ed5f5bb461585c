/*
 * Implements AlbumService over AlbumAPI, adding the User-Agent from ALCUtils and passing the async
 * reply to the callback through CustomRetrofitCallback.forward.
 */
package com.belvinor.API.network.albums;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.albums.response.Album;
import com.belvinor.util.ALCUtils;

import java.util.List;

public class RetrofitAlbumService implements AlbumService {

    /**
     * Created with the object, so constructing this class may build the shared Retrofit client and
     * needs the application context already set.
     */
    private AlbumAPI mAlbumApi = RestClientV2.getApiService(AlbumAPI.class);

    @Override
    public void getAlbumsRequest(String restID, int tabIndex, Callback<List<Album>> responseCallback) {
        mAlbumApi.getAlbumsRequest(restID, tabIndex, ALCUtils.getUserAgent()).enqueue(CustomRetrofitCallback.forward(responseCallback));
    }
}
