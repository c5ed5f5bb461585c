/*
 * Runs the WordPress tab in one list view with two modes, chosen by whether mCategory is null: the
 * category list or one category's post titles. onActivityCreated wires a click listener that reads
 * the mode, shows the still-empty category list, and then requests the categories. showCategories
 * and showCategory set the mode and swap the list's adapter and the toolbar. onBackPressed uses
 * the same field to go from posts back to categories.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.wordpress.RetrofitWordPressService;
import com.belvinor.API.network.wordpress.response.Category;
import com.belvinor.API.network.wordpress.response.WPPost;
import com.belvinor.error.PuttiException;
import com.belvinor.improved.ui.adapter.NewCategoryAdapter;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.PuttiExceptionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The WordPress tab: the blog's categories, then a category's posts, which Back leaves; a post
 * opens with its comments on top.
 */
public class NewWPHostFragment extends NewBaseListFragment {
    private NewCategoryAdapter mCategoryAdapter;
    /**
     * Starts empty so the list can show before the categories arrive.
     */
    private List<Category> mCategories = new ArrayList<>();
    /**
     * Null while the categories show; otherwise the category whose posts are listed.
     */
    private Category mCategory;

    public static NewWPHostFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        return withArguments(new NewWPHostFragment(), rid, themeInfo, tab, isTabletSize);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCategoryAdapter = new NewCategoryAdapter(getActivity(), getThemeInfo());
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position is a category in category mode and one of mCategory's posts
                // otherwise; position 2 inside a category opens mCategory.getPosts().get(2) with
                // its comments.
                if (mCategory == null) {
                    showCategory(mCategories.get(position));
                } else {
                    addFragmentToTopContainer(NewWPCommentsFragment.newInstance(mRID, getThemeInfo(), getTab(),
                            isTabletSize(), mCategory.getPosts().get(position)));
                }
            }
        });
        showCategories();
        applyTheme(getThemeInfo());
        showLoadingView(true);
        new RetrofitWordPressService().getCategoriesRequest(mRID, getTab().getIndex(), new Callback<List<Category>>() {
            @Override
            public void onSuccess(List<Category> categories) {
                if (isAdded()) {
                    showLoadingView(false);
                    mCategories = categories;
                    // If this reply arrives while a category is open, the list also returns to the
                    // categories, because showCategories clears mCategory.
                    showCategories();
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

    private void showCategories() {
        mCategory = null;
        // Set up again each time because showCategory replaces the header title.
        setupFeatureToolbar(getToolbar());
        mCategoryAdapter.setWPCategoryInfo(mCategories);
        getListView().setAdapter(mCategoryAdapter);
    }

    private void showCategory(Category category) {
        mCategory = category;
        getToolbar().setHeaderTitle(category.getCategoryName());
        ArrayAdapter<String> posts = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        for (WPPost post : category.getPosts()) {
            posts.add(post.getTitle());
        }
        getListView().setAdapter(posts);
    }

    @Override
    public boolean onBackPressed() {
        if (mCategory == null) {
            // Returning false on the category list lets the caller handle Back.
            return false;
        }
        showCategories();
        return true;
    }
}
