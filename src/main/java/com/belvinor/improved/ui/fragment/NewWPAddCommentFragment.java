/*
 * Lets the user write a comment on the post whose id is in the arguments. The toolbar's post
 * button reads the author, email and comment fields and passes them to send. send checks them and
 * posts them, with the tab index, to the WordPress service. On a successful reply the screen pops
 * itself off the back stack and calls onCommentAddedSuccess on the OnCommentAddedListener found by
 * findParent. If the reply is rejected or the request fails, the screen stays open and the typed
 * fields are kept.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.wordpress.RetrofitWordPressService;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Response;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.UIUtils;

/**
 * Writes a comment on a blog post; once it is in, the post's comments are told
 * (OnCommentAddedListener, the container).
 */
public class NewWPAddCommentFragment extends FeatureFragment {

    public interface OnCommentAddedListener {
        void onCommentAddedSuccess();
    }

    private NewALCToolbar mToolbar;

    public static NewWPAddCommentFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize, String postId) {
        NewWPAddCommentFragment fragment = withArguments(new NewWPAddCommentFragment(), rid, themeInfo, tab, isTabletSize);
        // send reads this back as the post the comment belongs to.
        fragment.getArguments().putString("postId", postId);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_wp_add_comment, container, false);
        mToolbar = (NewALCToolbar) view.findViewById(R.id.toolbar_base);
        mToolbar.setHeaderTitle(getString(R.string.header_add_new_comment));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes this screen without posting.
                removeFragmentFromTopContainer(NewWPAddCommentFragment.this);
            }
        });
        mToolbar.setToolbarRightButton1(R.drawable.btn_add_post, getString(R.string.btn_post), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The fields are read when Post is tapped, so whatever they hold at that moment is
                // sent.
                send(UIUtils.getText((EditText) view.findViewById(R.id.comment_author)),
                        UIUtils.getText((EditText) view.findViewById(R.id.comment_email)),
                        UIUtils.getText((EditText) view.findViewById(R.id.comment_text)));
                return true;
            }
        });
        applyTheme(getThemeInfo());
        return view;
    }

    private void send(String author, String email, String comment) {
        // Author and comment are required; email may be empty.
        if (author.isEmpty() || comment.isEmpty()) {
            UIUtils.simpleMessageAlert(getActivity(), getString(R.string.alert_comment_fields));
            return;
        }
        new RetrofitWordPressService().addCommentRequest(mRID, getTab().getIndex(), getArguments().getString("postId"),
                author, email, comment, new Callback<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        // A reply that arrives after the screen is gone is ignored.
                        if (!isAdded()) {
                            return;
                        }
                        // The request reached the server but the comment was refused; the server's
                        // message is shown and the screen stays open.
                        if (!response.isSuccess()) {
                            UIUtils.simpleMessageAlert(getActivity(), response.getMessage());
                            return;
                        }
                        // Looked up before the pop, while this fragment is still in place.
                        OnCommentAddedListener listener = findParent(OnCommentAddedListener.class);
                        getFragmentManager().popBackStackImmediate();
                        // Called after the pop, so the listener reloads with this screen already
                        // gone.
                        listener.onCommentAddedSuccess();
                    }

                    @Override
                    public void onFailure(PuttiException exception) {
                        if (isAdded()) {
                            PuttiExceptionHandler.showErrorToast(getContext(), exception, 0);
                        }
                    }
                });
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        mToolbar.setThemeInfo(themeInfo);
    }
}
