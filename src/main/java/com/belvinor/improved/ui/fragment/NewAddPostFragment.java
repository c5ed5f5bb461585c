/*
 * Builds the screen where the signed-in user writes either a new guest-book post or a comment on a
 * given post, and sends it to the guest-book service. The factory used sets the mode: a Post
 * stored in the arguments makes it a comment, and no Post makes it a post. The toolbar's post
 * button runs send(), which reads the user's id, name and picture from shared preferences and
 * calls addPostRequest or addCommentRequest with one shared callback. On success the callback
 * raises the count (comments only), notifies the optional listener and closes the screen. Failures
 * only show a message and keep the text.
 */
package com.belvinor.improved.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.guestbook.RetrofitGuestBookService;
import com.belvinor.API.network.guestbook.response.Post;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Response;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.UIUtils;
import com.google.android.gms.maps.model.LatLng;

/**
 * Writes a guest-book post, or a comment on one, as the signed-in Facebook user; a post carries
 * the writer's place when the book wants it. A comment raises the post's count and tells the list
 * ("new_post_comment_added").
 */
public class NewAddPostFragment extends FeatureFragment {

    /**
     * Called after a successful send, just before this screen removes itself.
     */
    public interface OnPostAddedListener {
        void onPostAddedSuccess();
    }

    /**
     * Optional; send() checks it for null before calling it.
     */
    private OnPostAddedListener mOnPostAddedListener;
    private NewALCToolbar mToolbar;
    private EditText mMessage;
    private Post mPost;

    private static NewAddPostFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize, LatLng latLng) {
        NewAddPostFragment fragment = withArguments(new NewAddPostFragment(), rid, themeInfo, tab, isTabletSize);
        // latLng may be null, and send() then sends 0 for both latitude and longitude.
        fragment.getArguments().putParcelable("latLng", latLng);
        return fragment;
    }

    public static NewAddPostFragment forAddingPost(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize, LatLng latLng, boolean isGps) {
        // Without GPS the place is dropped here, so the post goes out at latitude 0 and longitude
        // 0.
        return newInstance(rid, themeInfo, tab, isTabletSize, isGps ? latLng : null);
    }

    public static NewAddPostFragment forAddingComment(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize, LatLng latLng, Post post) {
        // The location is stored but not used for a comment, because send() reads latLng only when
        // mPost is null.
        NewAddPostFragment fragment = newInstance(rid, themeInfo, tab, isTabletSize, latLng);
        fragment.getArguments().putSerializable("post", post);
        return fragment;
    }

    public void setOnPostAddedListener(OnPostAddedListener onPostAddedListener) {
        mOnPostAddedListener = onPostAddedListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null for a new post; this field picks the header title in onCreateView and the request
        // in send().
        mPost = (Post) getArguments().getSerializable("post");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_add_post, container, false);
        mToolbar = (NewALCToolbar) view.findViewById(R.id.toolbar_base);
        // The header shows add-new-post when there is no Post and add-new-comment when there is
        // one.
        mToolbar.setHeaderTitle(getString(mPost == null ? R.string.header_add_new_post : R.string.header_add_new_comment));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes this screen without sending anything.
                removeFragmentFromTopContainer(NewAddPostFragment.this);
            }
        });
        mToolbar.setToolbarRightButton1(R.drawable.btn_add_post, getString(R.string.btn_post), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                send();
                return true;
            }
        });
        ((TextView) view.findViewById(R.id.user_name)).setText(
                getString(R.string.lbl_posting_as, ALCUtils.getSharedPreference().getString("fb_username", "")));
        mMessage = (EditText) view.findViewById(R.id.message);
        // applyTheme uses mToolbar, so it can only run after the toolbar is found above.
        applyTheme(getThemeInfo());
        return view;
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        mToolbar.setThemeInfo(themeInfo);
    }

    private void send() {
        String message = UIUtils.getText(mMessage);
        // An empty message never reaches the service; the user sees an alert and the screen stays
        // open.
        if (TextUtils.isEmpty(message)) {
            UIUtils.simpleMessageAlert(getActivity(), getString(R.string.alert_empty_message));
            return;
        }
        // Missing preference values become empty strings and are sent as they are.
        String userId = ALCUtils.getSharedPreference().getString("fb_username_id", "");
        String userName = ALCUtils.getSharedPreference().getString("fb_username", "");
        String userImage = ALCUtils.getSharedPreference().getString("fb_profile_pic_url", "");
        Callback<Response> callback = new Callback<Response>() {
            @Override
            public void onSuccess(Response response) {
                // The reply can arrive after the screen has gone; without this check getActivity()
                // below could return null.
                if (!isAdded()) {
                    return;
                }
                // The server refused the post, so its message is shown and the screen stays open
                // for another try.
                if (!response.isSuccess()) {
                    UIUtils.simpleMessageAlert(getActivity(), response.getMessage());
                    return;
                }
                if (mPost != null) {
                    // The count is kept as a string, so "4" becomes "5"; a value that is not a
                    // number makes Integer.parseInt throw NumberFormatException here.
                    mPost.setCommentsCount(String.valueOf(Integer.parseInt(mPost.getCommentsCount()) + 1));
                    // Any local receiver registered for "new_post_comment_added" learns that a
                    // comment was added.
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("new_post_comment_added"));
                }
                if (mOnPostAddedListener != null) {
                    mOnPostAddedListener.onPostAddedSuccess();
                }
                // The screen closes only after a successful send.
                removeFragmentFromTopContainer(NewAddPostFragment.this);
            }

            @Override
            public void onFailure(PuttiException exception) {
                // Errors after detach are dropped, because there is no context to show a toast in.
                if (isAdded()) {
                    PuttiExceptionHandler.showErrorToast(getContext(), exception, 0);
                }
            }
        };
        if (mPost == null) {
            LatLng latLng = getArguments().getParcelable("latLng");
            // The tab index chooses which book of this rid receives the post.
            new RetrofitGuestBookService().addPostRequest(mRID, getTab().getIndex(), userId, userName, userImage, message,
                    latLng == null ? 0 : latLng.latitude, latLng == null ? 0 : latLng.longitude, callback);
        } else {
            // The comment is attached to the post with this pid.
            new RetrofitGuestBookService().addCommentRequest(mRID, getTab().getIndex(), mPost.getPid(), userId, userName,
                    userImage, message, callback);
        }
    }
}
