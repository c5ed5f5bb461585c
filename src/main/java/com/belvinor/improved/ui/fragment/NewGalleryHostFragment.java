/*
 * Hosts the gallery: a child NewAlbumsFragment lists the albums, and onAlbumItemClick fills a
 * photo grid and turns the toolbar into a back bar with the album's title. Back, from the system
 * or the toolbar arrow, hides the grid and restores the feature toolbar. Once the grid is hidden,
 * Back returns false so the container handles it. Whether photos are showing is read from the
 * grid's visibility and not kept in a field.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.belvinor.API.network.albums.response.Album;
import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.squareup.picasso.Picasso;

/**
 * The Gallery tab: its albums, then an album's photos, which Back leaves.
 */
public class NewGalleryHostFragment extends FeatureFragment {
    private NewALCToolbar mToolbar;
    private GridView mPhotos;

    public static NewGalleryHostFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        return withArguments(new NewGalleryHostFragment(), rid, themeInfo, tab, isTabletSize);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        mToolbar = (NewALCToolbar) view.findViewById(R.id.toolbar_base);
        setupFeatureToolbar(mToolbar);
        mPhotos = (GridView) view.findViewById(R.id.gallery_photos);
        // Adds the albums list only on first creation; after a restore the child fragment manager
        // brings it back itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.gallery_container,
                    NewAlbumsFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize())).commit();
        }
        applyTheme(getThemeInfo());
        return view;
    }

    /**
     * Shows the album's photos.
     */
    public void onAlbumItemClick(Album album) {
        // The toolbar now shows the album's title and an arrow that acts like Back.
        mToolbar.setHeaderTitle(album.getTitle());
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mPhotos.setAdapter(new ArrayAdapter<Album.Photo>(getActivity(), 0, album.getPhotos()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views are reused, and the row layout params are set again on each one.
                ImageView photo = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                // Each cell fills the column width, with a fixed height of 100 converted by
                // valueToDp.
                photo.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.valueToDp(100, getContext())));
                photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The theme's placeholder shows until Picasso has loaded the photo's URL into the
                // cell.
                Picasso.with(getContext()).load(getItem(position).getUrl()).placeholder(getThemeInfo().getPlaceHolderImage()).into(photo);
                return photo;
            }
        });
        UIUtils.setVisible(mPhotos, true);
    }

    @Override
    public boolean onBackPressed() {
        // A hidden grid means the albums list is showing, so Back is left to the container.
        if (mPhotos.getVisibility() != View.VISIBLE) {
            return false;
        }
        UIUtils.setVisible(mPhotos, false);
        // Gives the toolbar back to setupFeatureToolbar, replacing the album title and arrow.
        setupFeatureToolbar(mToolbar);
        return true;
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        mToolbar.setThemeInfo(themeInfo);
        // The grid gets the theme's background colour.
        mPhotos.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
    }
}
