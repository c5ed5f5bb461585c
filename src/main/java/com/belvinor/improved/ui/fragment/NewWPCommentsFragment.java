/*
 * Shows the blog post from the arguments, with its HTML content as a fixed header row above a list
 * of its comments. Setup happens in onActivityCreated. The toolbar gets the post's title, a back
 * button that removes this screen, and an add button that opens the comment form for this post's
 * id on top. onCommentAddedSuccess then makes the first load, and each load replaces the list with
 * "author: content" lines.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.wordpress.RetrofitWordPressService;
import com.belvinor.API.network.wordpress.response.WPComment;
import com.belvinor.API.network.wordpress.response.WPPost;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.PuttiExceptionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A blog post and its comments; the toolbar adds a comment.
 */
public class NewWPCommentsFragment extends NewBaseListFragment {
    private WPPost mPost;
    private ArrayAdapter<String> mComments;

    public static NewWPCommentsFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize, WPPost post) {
        NewWPCommentsFragment fragment = withArguments(new NewWPCommentsFragment(), rid, themeInfo, tab, isTabletSize);
        fragment.getArguments().putSerializable("post", post);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPost = (WPPost) getArguments().getSerializable("post");
        getToolbar().setHeaderTitle(mPost.getTitle());
        getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragmentFromTopContainer(NewWPCommentsFragment.this);
            }
        });
        getToolbar().setToolbarRightButton1(R.drawable.btn_add_post, getString(R.string.header_add_new_comment), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                addFragmentToTopContainer(NewWPAddCommentFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), mPost.getId()));
                return true;
            }
        });
        TextView content = new TextView(getActivity());
        // Padding is in pixels.
        content.setPadding(24, 24, 24, 24);
        content.setText(Html.fromHtml(mPost.getContent()));
        content.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        // Added before setAdapter, which older Android versions require; the false keeps the
        // header from being selectable.
        getListView().addHeaderView(content, null, false);
        mComments = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        getListView().setAdapter(mComments);
        applyTheme(getThemeInfo());
        // The first load of the comments goes through the same method that reloads them.
        onCommentAddedSuccess();
    }

    /**
     * Loads the comments (again).
     */
    public void onCommentAddedSuccess() {
        showLoadingView(true);
        new RetrofitWordPressService().getCommentsRequest(mRID, getTab().getIndex(), mPost.getId(), new Callback<List<WPComment>>() {
            @Override
            public void onSuccess(List<WPComment> comments) {
                if (isAdded()) {
                    showLoadingView(false);
                    // The list is cleared only on success, so a failed reload leaves the previous
                    // comments showing.
                    mComments.clear();
                    for (WPComment comment : comments) {
                        // Each comment becomes one row: the author, a colon and a space, then the
                        // content.
                        mComments.add(comment.getAuthor() + ": " + comment.getContent());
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
