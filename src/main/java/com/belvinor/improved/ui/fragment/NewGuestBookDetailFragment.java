/*
 * Shows one guestbook post as the list header and pages its comments into GuestBookCommentAdapter
 * below it. Each page comes from GuestBookService and reaches the adapter only through
 * setCommentInfoToAdapter, which clears rows first on a swipe-to-refresh. mCurrentPage and
 * mPostCommentInfo hold the paging state: load-more raises the page while the last response
 * reports more pages, refresh and setPost reset it to 1, and a failed load-more steps it back. The
 * toolbar button opens NewAddPostFragment for a comment when a Facebook session is active, and
 * otherwise asks for a Facebook login whose callback opens it. A posted comment triggers a
 * refresh, and saved state keeps the response, page and rows so a rotation restores them without a
 * new request.
 */
package com.belvinor.improved.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.guestbook.GuestBookService;
import com.belvinor.API.network.guestbook.RetrofitGuestBookService;
import com.belvinor.API.network.guestbook.response.Post;
import com.belvinor.API.network.guestbook.response.PostComment;
import com.belvinor.API.network.guestbook.response.PostCommentInfo;
import com.belvinor.R;
import com.belvinor.cache.ImageLoader;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Collection;

import belrinix.utils.MCLog;

/**
 * Expects the arguments that newInstance builds, since onCreate and onActivityCreated read the
 * post and toolbar flag from them.
 */
public class NewGuestBookDetailFragment extends NewBaseListFragment {

	private static final String				TAG								= NewGuestBookDetailFragment.class.getSimpleName();

	private static final String				TAG_ADD_POST_FRAGMENT			= NewAddPostFragment.class.getSimpleName();

	/**
	 * Bundle keys that newInstance writes and onCreate reads back.
	 */
	private static final String				ARGUMENT_POST					= "post";
	private static final String				ARGUMENT_SHOULD_HIDE_TOOLBAR	= "shouldHideToolbar";

	/**
	 * Rebuilt by every setHeaderView call; setPost detaches the previous header from the list
	 * before building a new one.
	 */
	private View							headerView;
	/**
	 * Points into the current headerView, so setHeaderView must run before applyTheme or
	 * updateNumberOfCommentsText touch it.
	 */
	private TextView						mNumCommentsText;
	private Post							mPost;
	/**
	 * Latest page response, null before the first success or after a null response; load-more does
	 * nothing while it is null.
	 */
	private PostCommentInfo					mPostCommentInfo;

	/*
	 * GuestBook request service
	 */
	GuestBookService				mGuestBookRequest;
	private GuestBookCommentAdapter	mCommentAdapter;

	/*
	 * When the spinner is shown in the center initially, we want to hide the toolbar and tabs
	 * But when you come back to a Guestbook Detail fragment - when you tap on new posts, then you
	 * include the top/bottom margin. This boolean is used for that.
	 */
	private boolean							shouldHideToolbar				= true;

	/* Pagination Parameters */
	private int								mCurrentPage					= 1;

	/*
	 * Reuse the Add Post Fragment for comments and refresh this fragment through the OnPostAddedListener.
	 */
	private NewAddPostFragment.OnPostAddedListener onPostCommentAddedListener = new NewAddPostFragment.OnPostAddedListener() {

		@Override
		public void onPostAddedSuccess() {
			// Reloads from page 1 as a refresh, so the rows are cleared when the first page
			// arrives and the new comment can appear.
			beginRefreshRequest();
		}
	};

	/**
	 * The post travels as a Serializable, and shouldHideToolbar decides whether setHeaderView
	 * hides the toolbar.
	 */
	public static NewGuestBookDetailFragment newInstance(String rId, ThemeInfo themeInfo, Tab tabSelected, boolean isTabletSize, Post post, boolean shouldHideToolbar) {
		NewGuestBookDetailFragment fragment = new NewGuestBookDetailFragment();

		Bundle args = new Bundle();
		args.putString("rid", rId);
		args.putParcelable("themeInfo", themeInfo);
		args.putParcelable("featureTab", tabSelected);
		args.putBoolean("isTabletSize", isTabletSize);
		args.putSerializable(ARGUMENT_POST, post);
		args.putBoolean(ARGUMENT_SHOULD_HIDE_TOOLBAR, shouldHideToolbar);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mGuestBookRequest = new RetrofitGuestBookService();
		mPost = (Post) getArguments().getSerializable(ARGUMENT_POST);
		// getBoolean returns false when the key is absent, which would override the field's true
		// default.
		shouldHideToolbar = getArguments().getBoolean(ARGUMENT_SHOULD_HIDE_TOOLBAR);
	}

	@Override
	public boolean hasToolbar() {
		return isTabletSize();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Tablet layouts get a translucent black backdrop and a wider margin than phones.
		if (isTabletSize()) {
			setBackgroundColor(getResources().getColor(R.color.black_opacity_25percent));
			setMarginLayout(60);
		}
		else {
			setMarginLayout(30);
		}

		showListDividers(false);
		setEnableSwipeToRefresh(true);
		// Must run before applyTheme and the adapter setup, because applyTheme reads headerView
		// and mNumCommentsText.
		setHeaderView();
		setHeaderButtons();
		setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// The check compares the response's own page numbers. Example: total 3, current 2
				// raises mCurrentPage to 3 and requests it; at 3 of 3 only the loading footer is
				// closed.
				if (mPostCommentInfo != null) {

					/* Check if there are more pages - if yes fetch them */
					if (mPostCommentInfo.getTotalPageCount() > mPostCommentInfo.getCurrentPage()) {
						mCurrentPage++;
						performPostCommentsRequest(false);
					}
					else {
						/* There is no need to show the loading more layout if there are no pages to fetch */
						onLoadMoreComplete();
					}
				}
			}
		});

		/* Set adapter */
		mCommentAdapter = new GuestBookCommentAdapter(getActivity());
		// addHeaderView already ran inside setHeaderView, which older ListView versions require
		// before setAdapter.
		getListView().setAdapter(mCommentAdapter);

		/* Perform post request call */
		if (savedInstanceState == null) {

			/* Only fetch post comments if the comment count is greater than 0 */
			if (getIntValueFromString(mPost.getCommentsCount()) > 0) {
				performPostCommentsRequest(false);
			}
		}
		else {

			/* The Add Post Fragment shows on top of this fragment, in the container's top container. On orientation change, call back must be set as a listener for the Add Post Fragment */
			Fragment retainedFrag = getParentFragment().getParentFragment().getChildFragmentManager().findFragmentById(R.id.top_fragment_container);
			if (retainedFrag instanceof NewAddPostFragment) {
				((NewAddPostFragment) retainedFrag).setOnPostAddedListener(onPostCommentAddedListener);
			}

			// Restores the saved response instead of re-requesting. The saved value may be null if
			// no response had arrived. The rows of every page shown and the page reached come back
			// with it.
			mPostCommentInfo = (PostCommentInfo) savedInstanceState.getSerializable("post_comments_info");
			mCurrentPage = savedInstanceState.getInt("current_page", 1);
			// Also closes any refresh or load-more indicator and restores the count text. Any rows
			// it adds from the saved response are cleared on the next line, so the saved rows
			// replace them without duplicates.
			setCommentInfoToAdapter();
			getGuestBookCommentAdapter().clear();
			getGuestBookCommentAdapter().addAll((ArrayList<PostComment>) savedInstanceState.getSerializable("post_comments"));
		}

		// Runs after setHeaderView so the header views it styles exist.
		applyTheme(getThemeInfo());
	}

	@Override
	protected void applyTheme(ThemeInfo themeInfo) {
		super.applyTheme(themeInfo);

		getToolbar().showHeaderImage(themeInfo);

		if (isTabletSize()) {
			// Only the tablet header layout is given the theme background here.
			View containerView = headerView.findViewById(R.id.container);
			containerView.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
		}

		int titleFontColor = ALCUtils.getColorInt(themeInfo.getTitleFontColor());
		TextView userNameText = (TextView) headerView.findViewById(R.id.user_name);
		userNameText.setTextColor(titleFontColor);
		userNameText.setTypeface(themeInfo.getTitleFontTypeface());

		TextView durationText = (TextView) headerView.findViewById(R.id.duration);
		// Uses the same alpha string as the adapter's duration text, so header and rows match.
		durationText.setTextColor(ALCUtils.getColorIntWithAlpha(themeInfo.getBodyFontColor(), "CC"));
		durationText.setTypeface(themeInfo.getBodyFontTypeface());

		mNumCommentsText.setTextColor(titleFontColor);
		mNumCommentsText.setTypeface(themeInfo.getTitleFontTypeface());
		mNumCommentsText.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));

		TextView descriptionText = (TextView) headerView.findViewById(R.id.post_description);
		descriptionText.setTextColor(ALCUtils.getColorInt(themeInfo.getBodyFontColor()));
		descriptionText.setTypeface(themeInfo.getBodyFontTypeface());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Store data for re-populating listview
		outState.putSerializable("post_comments_info", mPostCommentInfo);
		outState.putInt("current_page", mCurrentPage);
		// Copies every row loaded so far, across all pages, into an ArrayList so the bundle can
		// store it as a Serializable.
		ArrayList<PostComment> comments = new ArrayList<>();
		for (int i = 0; i < getGuestBookCommentAdapter().getCount(); i++) {
			comments.add(getGuestBookCommentAdapter().getItem(i));
		}
		outState.putSerializable("post_comments", comments);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Switches to another post in place: resets paging, empties the rows, rebuilds the header and
	 * requests page 1. Unlike onActivityCreated, it requests even when the post reports zero
	 * comments.
	 */
	public void setPost(Post post) {
		mPost = post;
		mCurrentPage = 1;
		getGuestBookCommentAdapter().clear();
		getGuestBookCommentAdapter().notifyDataSetChanged();
		getListView().removeHeaderView(headerView);
		setHeaderView();
		setHeaderButtons();
		performPostCommentsRequest(false);
	}

	private void setHeaderView() {
		hideSlidingTabs();
		if (shouldHideToolbar) {
			hideToolBar();
		}

		int headerLayout = 0;

		if (!isTabletSize()) {
			headerLayout = R.layout.guestbook_comment_header;
		}
		else {
			headerLayout = R.layout.guestbook_comment_header_tablet;
		}

		// The layout is inflated without a parent, because ListView.addHeaderView attaches it
		// later.
		headerView = LayoutInflater.from(getActivity()).inflate(headerLayout, null);

		TextView userNameText = (TextView) headerView.findViewById(R.id.user_name);
		userNameText.setText(mPost.getUserName());

		TextView durationText = (TextView) headerView.findViewById(R.id.duration);
		durationText.setText(NewGuestBookFragment.getFormattedPostTime(mPost.getPostTime()));

		mNumCommentsText = (TextView) headerView.findViewById(R.id.num_comments);
		// Starts from the post's own count; setCommentInfoToAdapter replaces it with the server
		// total once a page arrives.
		updateNumberOfCommentsText(getIntValueFromString(mPost.getCommentsCount()));

		TextView descText = (TextView) headerView.findViewById(R.id.post_description);
		descText.setText(mPost.getDescription());

		final ImageView userImage = (ImageView) headerView.findViewById(R.id.user_image);
		if (!TextUtils.isEmpty(mPost.getUserImageUrl())) {
			// The tag is derived from the post id, for example pid 42 gives
			// "guestbooku42_post.png".
			String imageName = String.format("guestbooku%s_post.png", mPost.getPid());
			userImage.setTag(imageName);

			ImageLoader.getInstance().setDefualtStub(R.drawable.ic_user_default);

			// Loads through a Target so the bitmap can be rounded before display; a failed load
			// falls back to the default avatar.
			Picasso.with(getContext()).load(ALCUtils.getHttpsUrl(mPost.getUserImageUrl())).placeholder(getThemeInfo().getPlaceHolderImage()).into(new Target() {

				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					userImage.setImageBitmap(ImageLoader.getRoundImageBitmap(bitmap));
				}

				@Override
				public void onBitmapFailed(Drawable defaultDrawable) {
					userImage.setImageResource(R.drawable.ic_user_default);
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}
			});
		}
		else {

			// Without an avatar URL the image is reset and the default avatar is shown.
			ImageLoader.getInstance().resetDisplayImage(userImage);
			userImage.setImageResource(R.drawable.ic_user_default);
		}

		ImageView imageView = (ImageView) headerView.findViewById(R.id.post_image);
		// The large post image is shown only when a URL exists; otherwise the view is hidden so it
		// takes no space.
		if (!TextUtils.isEmpty(mPost.getBigImageUrl())) {
			UIUtils.setVisible(imageView, true);
			String imageName = String.format("guestbookpb%s_post.png", mPost.getPid());
			imageView.setTag(imageName);

			ImageLoader.getInstance().setDefualtStub(R.drawable.ic_blank_img);
			Picasso.with(getContext()).load(mPost.getBigImageUrl()).placeholder(getThemeInfo().getPlaceHolderImage()).into(imageView);
		}
		else {
			UIUtils.setVisible(imageView, false);
		}

		setListShown(true);
		// isSelectable false keeps taps on the header from counting as list item clicks.
		getListView().addHeaderView(headerView, null, false);
		getGuestBookCommentAdapter();
	}

	/**
	 * Example: 1 gives the singular string, while 0 and 5 both use lbl_num_comments with the
	 * number filled in.
	 */
	private void updateNumberOfCommentsText(int numComments) {
		// The count is passed as the format argument, and the lbl_num_comment string is chosen
		// only for a single comment.
		mNumCommentsText.setText(String.format(getString(numComments == 1 ? R.string.lbl_num_comment : R.string.lbl_num_comments), numComments));
	}

	/**
	 * On a refresh it clears the old rows before adding; on load-more it appends. A null or empty
	 * page leaves the rows and count text unchanged.
	 */
	private void setCommentInfoToAdapter() {
		showLoadingView(false);

		if (isFromSwipeToRefresh()) {
			getGuestBookCommentAdapter().clear();
			setSwipeToRefreshComplete();
		}

		if (isLoadingMore()) {
			onLoadMoreComplete();
		}

		if (mPostCommentInfo != null && mPostCommentInfo.getPostCommentsList().size() > 0) {
			getGuestBookCommentAdapter().addAll(mPostCommentInfo.getPostCommentsList());
			updateNumberOfCommentsText(mPostCommentInfo.getTotalCommentCount());
		}
	}

	private void setHeaderButtons() {
		// The title comes from the tab, and the back arrow removes this fragment from the top
		// container.
		getToolbar().setHeaderTitle(getTab().getTitle());
		getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
		getToolbar().setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeFragmentFromTopContainer(NewGuestBookDetailFragment.this);
			}
		});

		getToolbar().setToolbarRightButton1(R.drawable.btn_add_post, getString(R.string.header_add_new_comment), new Toolbar.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Logs the tap with the tab title and post id before the login check.
				GAUtils.trackCustomDetailEvent(String.format("%s > Guestbook Detail: <%s>", getTab().getTitle(), mPost.getPid()), String.format("Tap to add comment for post <%s>", mPost.getPid()), getString(R.string.header_add_new_comment));
				// Check if user is logged in. If yes push next fragment. If no alert the user to log-in

				if (ShareUtils.isFBUserInfoAndSessionActive()) {
					pushAddNewCommentFragment();
				}
				else {
					showAuthenticationAlert();
				}
				return true;
			}
		});
	}

	private GuestBookCommentAdapter getGuestBookCommentAdapter() {
		return mCommentAdapter;
	}

	/**
	 * Binds PostComment rows with a phone or tablet layout, restyling each bound row from the
	 * current theme.
	 */
	public class GuestBookCommentAdapter extends ArrayAdapter<PostComment> {

		/**
		 * Alpha hex strings passed to getColorIntWithAlpha for the duration text and the divider.
		 */
		private final String	OPACITY_80PERCENT_HEX						= "CC";
		private final String	OPACITY_25PERCENT_HEX						= "40";

		private LayoutInflater	inflater									= null;

		public GuestBookCommentAdapter(Context context) {
			// The resource id is 0 because getView inflates its own layouts and never uses
			// ArrayAdapter's default view.
			super(context, 0);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View itemView = convertView;
			ViewHolder holder;

			// A new row is inflated only when nothing is recycled; its ViewHolder is stored as the
			// row tag so later binds skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				int layoutId = 0;
				if (!isTabletSize()) {
					layoutId = R.layout.guestbook_comment_item_phone;
				}
				else {
					layoutId = R.layout.guestbook_comment_item_tablet;
				}
				itemView = inflater.inflate(layoutId, null);

				holder.mainContainer = itemView.findViewById(R.id.main_container);
				holder.userImage = (ImageView) itemView.findViewById(R.id.user_image);
				holder.userName = (TextView) itemView.findViewById(R.id.user_name);
				holder.duration = (TextView) itemView.findViewById(R.id.duration);
				holder.comment = (TextView) itemView.findViewById(R.id.post_comment);
				holder.divider = itemView.findViewById(R.id.list_divider);

				itemView.setTag(holder);
			}
			else {
				holder = (ViewHolder) itemView.getTag();
			}

			PostComment postComment = getItem(position);

			if (isTabletSize()) {
				holder.mainContainer.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
			}

			holder.userName.setText(postComment.getUserName());
			holder.userName.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
			holder.userName.setTypeface(getThemeInfo().getTitleFontTypeface());

			holder.duration.setText(NewGuestBookFragment.getFormattedPostTime(postComment.getDateTime()));
			holder.duration.setTextColor(ALCUtils.getColorIntWithAlpha(getThemeInfo().getBodyFontColor(), OPACITY_80PERCENT_HEX));
			holder.duration.setTypeface(getThemeInfo().getBodyFontTypeface());

			holder.comment.setText(postComment.getDescription());
			holder.comment.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
			holder.comment.setTypeface(getThemeInfo().getBodyFontTypeface());

			holder.divider.setBackgroundColor(ALCUtils.getColorIntWithAlpha(getThemeInfo().getBodyFontColor(), OPACITY_25PERCENT_HEX));

			if (!TextUtils.isEmpty(postComment.getUserImageUrl())) {

				// The tag comes from the comment id, for example cid 7 gives
				// "guestbookc7_user.png".
				String imageName = String.format("guestbookc%s_user.png", postComment.getCid());
				holder.userImage.setTag(imageName);

				ImageLoader.getInstance().setDefualtStub(R.drawable.ic_user_default);

				final ViewHolder finalHolder = holder;
				// The holder keeps its target, so Picasso's weak reference holds, and a load still
				// running for the comment the row showed before is cancelled.
				Picasso.with(getContext()).cancelRequest(holder.userImageTarget);
				holder.userImageTarget = new Target() {

					@Override
					public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
						finalHolder.userImage.setImageBitmap(ImageLoader.getRoundImageBitmap(bitmap));
					}

					@Override
					public void onBitmapFailed(Drawable defaultDrawable) {
						finalHolder.userImage.setImageResource(R.drawable.ic_user_default);
					}

					@Override
					public void onPrepareLoad(Drawable placeHolderDrawable) {
						finalHolder.userImage.setImageDrawable(placeHolderDrawable);
					}
				};
				Picasso.with(getContext()).load(ALCUtils.getHttpsUrl(postComment.getUserImageUrl())).placeholder(getThemeInfo().getPlaceHolderImage()).into(holder.userImageTarget);
			}
			else {
				// Cancels any pending avatar load for this recycled row, so a late download cannot
				// replace the reset image.
				Picasso.with(getContext()).cancelRequest(holder.userImageTarget);
				ImageLoader.getInstance().resetDisplayImage(holder.userImage);
			}

			return itemView;
		}

		/**
		 * Adds each comment in order, then notifies once; a null collection throws from the loop.
		 */
		public void addAll(Collection<? extends PostComment> list) {
			for (PostComment p : list) {
				add(p);
			}
			notifyDataSetChanged();
		}

		@Override
		public boolean isEmpty() {
			// Never reports empty, so the list's empty view is not shown
			return getCount() == 0 ? false : super.isEmpty();
		}

	}

	private void performPostCommentsRequest(boolean isSwipeToRefresh) {

		// The page goes as a string, together with the post id and tab index. The response only
		// reaches the adapter through setCommentInfoToAdapter.
		mGuestBookRequest.getCommentsRequest(mRID, String.valueOf(mCurrentPage), mPost.getPid(), getTab().getIndex(), new Callback<PostCommentInfo>() {

			@Override
			public void onSuccess(PostCommentInfo postCommentInfo) {
				// Responses after detach are dropped, since getString and the list views need the
				// fragment attached.
				if (isAdded()) {
					mPostCommentInfo = postCommentInfo;

					if (mPostCommentInfo != null) {
						setCommentInfoToAdapter();
					}
					else {
						// A null response logs, closes both indicators and leaves mPostCommentInfo
						// null, so load-more stays idle until a later success.
						MCLog.e(TAG, getString(R.string.response_error));
						setSwipeToRefreshComplete();
						onLoadMoreComplete();
					}
					showLoadingView(false);
				}
			}

			@Override
			public void onFailure(PuttiException e) {
				if (isAdded()) {
					showLoadingView(false);
					// The failed page is asked for again by the next load-more.
					if (isLoadingMore()) {
						// Example: a load-more that raised the page from 2 to 3 and failed returns
						// it to 2, so the next scroll asks for 3 again.
						mCurrentPage--;
					}
					onLoadMoreComplete();
					setSwipeToRefreshComplete();
					PuttiExceptionHandler.showErrorToast(getContext(), e, 0);
				}
			}
		});
	}

	@Override
	protected void beginRefreshRequest() {
		super.beginRefreshRequest();
		// Resets to page 1 before requesting; setCommentInfoToAdapter clears the rows when the
		// response comes back.
		mCurrentPage = 1;
		performPostCommentsRequest(true);
	}

	protected void pushAddNewCommentFragment() {
		// Location is optional; the form gets null when getLocation returns nothing.
		LatLng loc = null;
		Location locObject = getLocation();
		if (locObject != null) {
			loc = new LatLng(locObject.getLatitude(), locObject.getLongitude());
		}
		NewAddPostFragment addPostFragment = NewAddPostFragment.forAddingComment(mRID, getThemeInfo(), getTab(), isTabletSize(), loc, mPost);
		// The listener is set before the form is shown, so a successful post always reaches
		// beginRefreshRequest.
		addPostFragment.setOnPostAddedListener(onPostCommentAddedListener);
		addFragmentToTopContainer(addPostFragment);
	}

	protected void showAuthenticationAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getString(R.string.fb_login_alert_message));
		builder.setPositiveButton(getString(R.string.fb_login_alert_title), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				GAUtils.trackEvent(getTab().getTitle(), getString(R.string.fb_login_alert_title));
				ShareUtils shareUtils = new ShareUtils(getActivity());
				shareUtils.setFBGraphUserCallback(new FBUserCallback());
				// The login result arrives at FBUserCallback, which opens the comment form when a
				// user is returned.
				ShareUtils.loginToFacebookForUserInfo(getActivity(), getThemeInfo().getFbAppId(), new FBUserCallback());
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		builder.show();
	}

	/**
	 * Stores the Facebook name, id and picture URL in shared preferences, then opens the comment
	 * form. A null user does nothing.
	 */
	private class FBUserCallback implements Request.GraphUserCallback {
		// callback after Graph API response with user object
		@Override
		public void onCompleted(GraphUser user, Response response) {
			if (user != null) {
				MCLog.d(TAG, "Success - FB User info");
				// Each commit writes synchronously before the next key is stored.
				ALCUtils.getSharedPreference().edit().putString("fb_username", user.getName()).commit();
				ALCUtils.getSharedPreference().edit().putString("fb_username_id", user.getId()).commit();
				// Save image url
				ALCUtils.getSharedPreference().edit().putString("fb_profile_pic_url", String.format("https://graph.facebook.com/%s/picture", user.getId())).commit();

				// When the fragment has no activity, the values are still saved but no form is
				// opened.
				if (getActivity() != null) {
					// Opening the form changes views and fragments, so it is posted to the UI
					// thread with runOnUiThread.
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							showLoadingView(false);

							// Push next fragment
							pushAddNewCommentFragment();
						}
					});

				}
			}
		}
	}

	/**
	 * Returns 0 with a printed stack trace for null, empty, non-numeric or out-of-int-range input.
	 * Example: "12" gives 12 and "99999999999" gives 0.
	 */
	private int getIntValueFromString(String str) {
		int result = 0;
		try {
			result = Integer.valueOf(str);
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * One holder per inflated row, kept as the row's tag. userImageTarget keeps a strong reference
	 * to the row's current avatar Target.
	 */
	public static class ViewHolder {

		public View			mainContainer;
		public ImageView	userImage;
		public TextView		userName;
		public TextView		duration;
		public TextView		comment;
		public View			divider;
		public Target		userImageTarget;
	}
}
