package com.belvinor.improved.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

/**
 * A tab screen that reloads on a swipe down: the base of the web view, list and guest book
 * screens. A subclass sets mSwipeRefreshLayout and calls initSwipeToRefresh() when it builds its
 * view.
 */
public abstract class SwipeRefreshFeatureFragment extends FeatureFragment implements SwipeRefreshLayout.OnRefreshListener {
	protected SwipeRefreshLayout mSwipeRefreshLayout;

	private boolean mIsRefreshInProgress = false;

	protected void initSwipeToRefresh() {
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// Off by default; subclasses turn it on with setEnableSwipeToRefresh().
		mSwipeRefreshLayout.setEnabled(false);
	}

	public void showRefreshLoadingView() {
		mSwipeRefreshLayout.setRefreshing(true);
	}

	public boolean isFromSwipeToRefresh() {
		return mIsRefreshInProgress;
	}

	@Override
	public void onRefresh() {
		// Ignores swipes until setSwipeToRefreshComplete() clears the flag, so subclasses must
		// call it when their refresh ends.
		if (mIsRefreshInProgress) {
			return;
		}
		if (ALCUtils.isNetworkAvailable(getActivity())) {
			beginRefreshRequest();
		} else {
			setSwipeToRefreshComplete();
			UIUtils.showNoNetworkAlert(getActivity());
		}
	}

	/**
	 * Subclasses reload here, after calling super.
	 */
	protected void beginRefreshRequest(){
		mIsRefreshInProgress = true;
	}

	public void setEnableSwipeToRefresh(boolean enabled) {
		mSwipeRefreshLayout.setEnabled(enabled);
	}

	public void setSwipeToRefreshComplete() {
		mIsRefreshInProgress = false;
		mSwipeRefreshLayout.setRefreshing(false);
	}
}
