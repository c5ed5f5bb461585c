/*
 * Retrofit declaration of the album-list endpoint. Each call sends the business id and tab index
 * as query parameters and a caller-supplied User-Agent header.
 */
package com.belvinor.API.network.albums;

import com.belvinor.API.network.albums.response.Album;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface AlbumAPI {

    @GET("/v2/albums.php?")
    Call<List<Album>> getAlbumsRequest(@Query("rid") String restId,
                                       @Query("tab_index") int tabIndex,
                                       @Header("User-Agent") String userAgent);
}
