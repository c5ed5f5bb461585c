/*
 * Lists a Gallery tab's albums, fetched once from the album service when the activity is created,
 * and passes a tapped album to the parent found by findParent(Listener.class). The albums list and
 * the adapter are filled in the same loop and in the same order, so a row's position is also that
 * album's index in mAlbums.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.albums.RetrofitAlbumService;
import com.belvinor.API.network.albums.response.Album;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.PuttiExceptionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A Gallery tab's albums; a tap opens the album (Listener, the container).
 */
public class NewAlbumsFragment extends NewBaseListFragment {

    public interface Listener {
        void onAlbumItemClick(@NonNull Album album);
    }

    /**
     * Holds the full album objects; the adapter holds only their row labels.
     */
    private final List<Album> mAlbums = new ArrayList<>();

    public static NewAlbumsFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        return withArguments(new NewAlbumsFragment(), rid, themeInfo, tab, isTabletSize);
    }

    @Override
    public boolean hasToolbar() {
        // Hides this list's own toolbar.
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        getListView().setAdapter(adapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mAlbums directly, which holds because each album adds exactly
                // one row, in order.
                findParent(Listener.class).onAlbumItemClick(mAlbums.get(position));
            }
        });
        applyTheme(getThemeInfo());
        showLoadingView(true);
        new RetrofitAlbumService().getAlbumsRequest(mRID, getTab().getIndex(), new Callback<List<Album>>() {
            @Override
            public void onSuccess(List<Album> albums) {
                // Replies that arrive after detach are ignored, since getResources() needs an
                // attached fragment.
                if (isAdded()) {
                    showLoadingView(false);
                    mAlbums.addAll(albums);
                    for (Album album : albums) {
                        // Each label comes from the plural string with the title and the photo
                        // count; for an album of 3 photos, 3 picks the plural form and is also the
                        // number shown.
                        adapter.add(getResources().getQuantityString(R.plurals.lbl_album, album.getPhotos().size(),
                                album.getTitle(), album.getPhotos().size()));
                    }
                }
            }

            @Override
            public void onFailure(PuttiException exception) {
                if (isAdded()) {
                    showLoadingView(false);
                    PuttiExceptionHandler.showErrorToast(getContext(), exception, 0);
                }
            }
        });
    }
}
