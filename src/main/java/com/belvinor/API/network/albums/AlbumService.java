/*
 * Asks for the albums of the Gallery tab at tabIndex and hands the list to the callback.
 */
package com.belvinor.API.network.albums;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.albums.response.Album;

import java.util.List;

public interface AlbumService {

    void getAlbumsRequest(String restID, int tabIndex, Callback<List<Album>> responseCallback);
}
