/*
 * Hosts a WebView inside a swipe-to-refresh fragment with a themed toolbar. It loads URLs or HTML
 * strings and hands every link tap to NewLaunchScreen instead of navigating. onCreateView inflates
 * the layout, binds the views, restores any saved WebView state, applies settings and installs the
 * clients. DetailWebViewClient sets isWebViewLoading and toggles the loading indicator as pages
 * start and finish, and changeDetailImage polls that flag so its JavaScript call waits for the
 * page. The lifecycle overrides pause and resume the WebView and its timers, and onDestroy clears
 * the cache and defers destroy.
 */
package com.belvinor.improved.ui.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.improved.util.NewLaunchScreen;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import belrinix.utils.MCLog;

public class NewBaseWebViewFragment extends SwipeRefreshFeatureFragment {
	private static final String TAG = NewBaseWebViewFragment.class.getSimpleName();

	public ImageView mFavoriteAnimationImage = null;

	private WebView mWebView = null;
	private String mTemplate = null;
	/**
	 * Set true by onPageStarted and false by onPageFinished; changeDetailImage reads it to decide
	 * whether to wait.
	 */
	private boolean isWebViewLoading = false;

	/** Loading Bar Related */
	private View mLoadingIndicator;

	private static final long IMAGE_LOAD_DELAY = 200;

	/**
	 * True when the view was created from saved state; onPageStarted uses it with
	 * isShowLoadingOnRestoring to decide whether to show the indicator.
	 */
	private boolean mIsRestoring = false;

	private NewALCToolbar mToolbar;
	private LinearLayout mViewContainer;
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes the WebView's back/forward state into the same bundle that initViews later passes
		// to restoreState.
		mWebView.saveState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_base_webview, container, false);
		// initViews assigns the inherited mSwipeRefreshLayout before initSwipeToRefresh runs.
		initViews(view, savedInstanceState);
		initSwipeToRefresh();
		return view;
	}
	
	private void initViews(View v, Bundle inState){
		mToolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);
		UIUtils.setVisible(mToolbar, hasToolbar());
		mViewContainer = (LinearLayout) v.findViewById(R.id.view_container);

		mFavoriteAnimationImage = (ImageView) v.findViewById(R.id.favorite_animation_image);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
		mWebView = (WebView) v.findViewById(R.id.webview);
		
		// Keeps an indicator supplied earlier through setLoadingIndicator; only otherwise is the
		// layout's own indicator used. Either way it starts hidden.
		if(mLoadingIndicator == null){
			mLoadingIndicator = v.findViewById(R.id.loading_indicator);
		}
		mLoadingIndicator.setVisibility(View.GONE);
		
		setupToolBarButtons();
		
		if (inState == null) {
			mIsRestoring = false;
		} else {
			mIsRestoring = true;
			mWebView.restoreState(inState);
		}
		
		// Settings and both clients are applied after restoreState, so a restored WebView also
		// gets them.
		setupWebView();
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new DetailWebViewClient());
	}
	
	/**
	 * Subclasses return false to leave the WebView's own background untouched in applyTheme.
	 */
	public boolean isSetThemeBgColorToWebView() {
		return true;
	}
	
	private void setupToolBarButtons(){
		if(hasToolbar()){
			getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
			getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no navigation listener set, the back arrow does nothing.
					if(mFragmentNavigationListener != null)
						mFragmentNavigationListener.removeFragmentFromTop(NewBaseWebViewFragment.this);
				}
			});
		}
	}
	
	public void addViewToViewContainer(View v){
		// Calls made before onCreateView are silently ignored, because the container is still
		// null.
		if(mViewContainer != null)
			mViewContainer.addView(v);
	}

	/**
	 * If true will show progress bar while the webview is being restored.
	 *
	 * Default return true
	 */
	public boolean isShowLoadingOnRestoring(){
		return true;
	}

	public boolean hasToolbar(){
		return true;
	}

	public NewALCToolbar getToolbar(){
		return mToolbar;
	}
	
	public void setLoadingIndicator(View loadingIndicator) {
		mLoadingIndicator = loadingIndicator;
	}
	
	public void setupWebView(){
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// LOAD_NO_CACHE makes every load skip the HTTP cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// API 11 and above get software rendering for the WebView layer.
			getWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	@Override
	protected void applyTheme(ThemeInfo themeInfo) {
		mToolbar.setThemeInfo(getThemeInfo());
		int bgColor = ALCUtils.getColorInt(themeInfo.getBgColor());
		// The root layout and, if allowed, the WebView share the theme background, so both have
		// the same color.
		getView().findViewById(R.id.root_layout).setBackgroundColor(bgColor);
		// Change WebView BackgroundColor
		if (isSetThemeBgColorToWebView()) {
			mWebView.setBackgroundColor(bgColor);
		}
		mSwipeRefreshLayout.setColorSchemeColors(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
	}

	@SuppressWarnings("unused")
	private void clearWebView(){
		getWebView().loadUrl("about:blank");
	}

	public WebView getWebView(){
		return mWebView;
	}
	
	protected void loadWebViewWithURL(String url) {
		try {
			if (mWebView != null) {
				mWebView.loadUrl(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void loadWebViewWithData(String content) {
		if (mWebView != null) {
			// Base and history URLs are null, so the page is treated as about:blank and relative
			// paths have nothing to resolve against.
			mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		}
	}

	public void showLoadingView(boolean show) {
		if (mLoadingIndicator != null) {
			mLoadingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public String getTemplate(String templateFileName) {
		// The first template loaded is cached for the fragment's lifetime; a later call returns it
		// even if templateFileName differs.
		if (mTemplate == null) {
			mTemplate = ALCUtils.getTemplateFromResources(templateFileName);
		}
		return mTemplate;
	}

	public void changeDetailImage(final String imagePath) {
		MCLog.d("", "changeDetailImage() " + imagePath);
		// The Handler binds to the calling thread's Looper, so this method must be called from a
		// Looper thread such as the main thread.
		final Handler handler = new Handler();
		final Runnable updateImage = new Runnable() {
			@Override
			public void run() {
				// If html content is not loaded yet, retry after 200ms
				if (isWebViewLoading) {
					// The runnable reposts itself every 200 ms while a page loads. For example, if
					// the page finishes at 450 ms, it checks at 200 and 400 and runs at 600.
					handler.postDelayed(this, IMAGE_LOAD_DELAY);
				} else {
					try {
						// Calls the page's changeImage function, with imagePath placed inside a
						// single-quoted JavaScript string.
						getWebView().loadUrl("javascript:changeImage('" + imagePath + "')");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		handler.postDelayed(updateImage, IMAGE_LOAD_DELAY);
	}
	
	public String getCompletePath(String fileName) {
		return String.format("file://%s", fileName);
	}

	public class DetailWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			MCLog.d(TAG, "shouldOverrideUrlLoading()");
			MCLog.d(TAG, "URL :" + url);
			String link = url;
			String prefix = "file:///android_res/raw/";
			if (url.startsWith(prefix)) {
				link = url.substring(prefix.length());
			}
			NewLaunchScreen launchScreen = new NewLaunchScreen(getActivity(), getLaunchScreenListener());
			launchScreen.processScannedResults(link, getThemeInfo());
			// Returning true means the WebView never navigates by itself; every link goes to
			// NewLaunchScreen.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			isWebViewLoading = true;
			// Because && binds tighter than ||, this shows the indicator when not restoring, or
			// when restoring and isShowLoadingOnRestoring is true.
			if(!mIsRestoring || isShowLoadingOnRestoring() && mIsRestoring) {
				showLoadingView(true);
			}

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			isWebViewLoading = false;
			showLoadingView(false);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			showLoadingView(false);
			// Hides the indicator and shows a toast, so a failed load does not leave the spinner
			// running.
			UIUtils.showMessageToast(getActivity(), getString(R.string.page_load_error));
		}

	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mWebView != null) {
			// Below API 11, onPause is called through reflection, and a failure is only printed.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				try {
					WebView.class.getMethod("onPause").invoke(mWebView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mWebView.onPause();
			}
			// pauseTimers pauses timers for every WebView in the process, not just this one;
			// onResume restarts them.
			mWebView.pauseTimers();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mWebView != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				try {
					WebView.class.getMethod("onResume").invoke(mWebView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mWebView.onResume();
			}
			mWebView.resumeTimers();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This delay is used below to defer destroy until any zoom controls would have timed out.
		long timeOut = ViewConfiguration.getZoomControlsTimeout();
		getWebView().clearCache(true);
		try {
			// Destroy is deferred by the zoom-controls timeout, so it runs only after any zoom
			// controls the WebView showed would have timed out; the cache is cleared right away.
			// The main thread's handler runs it; the view, detached by now, would never run it.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override public void run() {
					getWebView().destroy();
				}
			}, timeOut);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
