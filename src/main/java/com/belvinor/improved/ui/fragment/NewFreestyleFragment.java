/*
 * Shows a server-defined HTML home screen in a WebView for the id in mRID, with its images fetched
 * to local files first. onViewCreated shows any cached layout at once, then asks the server for
 * the layout version. If the version differs, it clears the matching image cache folder, fetches
 * the layout and starts one FreestyleLoaderTask per asset. When every task has reported back, the
 * asset ids in the template are replaced with local file paths, and the result is cached and
 * loaded. Link taps in the page are intercepted and turned into slider, tab or launch-screen
 * actions through the host's Listener.
 */
package com.belvinor.improved.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.freestyle.FreestyleService;
import com.belvinor.API.network.freestyle.RetrofitFreestyleService;
import com.belvinor.API.network.freestyle.response.Freestyle;
import com.belvinor.API.network.freestyle.response.FreestyleInfo;
import com.belvinor.API.network.freestyle.response.FreestyleVersionResponse;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.freestyle.FreestyleInfoCache;
import com.belvinor.cache.freestyle.OrmliteFreestyleInfoCache;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.util.NewLaunchScreen;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import belrinix.utils.MCLog;

public class NewFreestyleFragment extends FeatureFragment {

	/**
	 * URLs containing this path are parsed by onMenuLinkClick into a tab to open; other non-slider
	 * links go to NewLaunchScreen.
	 */
	private static final String MENU_LINK = "QRcodes/gotoStore.php?";

	private static final String TAG = NewFreestyleFragment.class.getSimpleName();

	/**
	 * OS and the two orientation strings are the first two arguments passed to the page's
	 * didChangeOrientation script.
	 */
	protected static final String OS = "Android";
	protected static final String LANDSCAPE = "landscape";
	protected static final String PORTRAIT = "portrait";

	private WebView mFreestyleWebView;
	private ProgressBar mFreestyleProgressBar;
	private FreestyleService mFreestyleService;
	private FreestyleInfo mFreestyleInfo;
	private FreestyleInfoCache mFreestyleInfoCache;

	// Freestyle load complete count from array of images from template
	private int mAssetTotalCount;
	/**
	 * Incremented on the main thread in onPostExecute; the template loads once it equals
	 * mAssetTotalCount.
	 */
	private int mAssetCompleteCount;
	/**
	 * Kept so that a new download round can cancel every task of the previous one.
	 */
	private List<FreestyleLoaderTask> mTasks = new ArrayList<>();
	private View mFreestyleLoadingView;
	private View mLoadingSplashView;
	/**
	 * True only while a tapped link is being handled; during that time slider links are ignored
	 * and WebView touches are consumed.
	 */
	private boolean isTileClickLoading;

	private Listener mListener;

	public static NewFreestyleFragment newInstance(String rid, ThemeInfo themeInfo, boolean isTabletSize) {
		NewFreestyleFragment fragment = new NewFreestyleFragment();

		Bundle arguments = new Bundle();
		arguments.putString("rid", rid);
		arguments.putParcelable("themeInfo", themeInfo);
		arguments.putBoolean("isTabletSize", isTabletSize);
		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (getParentFragment() != null) {
			mListener = (Listener) getParentFragment();
		} else {
			mListener = (Listener) getActivity();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Cleared so that later link taps are dropped by the null checks in
		// onLeftSliderButtonClick and showTabFeature.
		mListener = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both are created here so they exist before onViewCreated reads the cache.
		mFreestyleService = new RetrofitFreestyleService();
		mFreestyleInfoCache = new OrmliteFreestyleInfoCache(getContext());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The drawer stays off while the splash is up; showFreestyleLoadingView(false) turns it
		// back on.
		if (getParentFragment() instanceof ContainerFragment) {
			ContainerFragment parent = (ContainerFragment) getParentFragment();
			parent.enableDrawer(false);
		}

		return inflater.inflate(R.layout.fragment_new_freestyle, null, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setupViews(view);

		// Uses the same (mRID, 0) key that loadDataIfAllAssetsAreDownloaded saves under, so a
		// cached layout is shown before the version check answers.
		mFreestyleInfo = mFreestyleInfoCache.get(mRID, 0);
		if (mFreestyleInfo != null) {
			downloadFreestyleImageResource();
		}

		performFreestyleVersionRequest();
	}

	private void setupViews(View v) {
		mLoadingSplashView = v.findViewById(R.id.loading_splash_view);
		UIUtils.setVisible(mLoadingSplashView, true);

		mFreestyleLoadingView = v.findViewById(R.id.freestyle_loading_view);
		mFreestyleLoadingView.setVisibility(View.GONE);

		mFreestyleProgressBar = (ProgressBar) v.findViewById(R.id.freestyle_progress_bar);
		mFreestyleProgressBar.setVisibility(View.GONE);

		UIUtils.setVisible(v.findViewById(R.id.loading_background), true);

		mFreestyleWebView = (WebView) v.findViewById(R.id.webview);
		mFreestyleWebView.setWebChromeClient(freestyleChromeClient);
		mFreestyleWebView.setWebViewClient(freestyleWebViewClient);
		mFreestyleWebView.getSettings().setJavaScriptEnabled(true);
		mFreestyleWebView.getSettings().setAllowFileAccess(true);
		mFreestyleWebView.getSettings().setAllowFileAccessFromFileURLs(false);
		mFreestyleWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		mFreestyleWebView.getSettings().setDomStorageEnabled(true);
		mFreestyleWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Consuming the long click suppresses the WebView's default long-press handling.
		mFreestyleWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		mFreestyleWebView.setLongClickable(false);
	}

	public interface Listener {
		void onLeftSliderButtonClick();

		void onTabItemClick(@NonNull Tab tab);
	}

	@Override
	protected void applyTheme(ThemeInfo themeInfo) {

	}

	private WebChromeClient freestyleChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Acts only once loading reaches 100 and the fragment is still added, because the
			// orientation check needs getContext and getResources.
			boolean isFreestyleLoadFinished = (newProgress == 100);
			if (isFreestyleLoadFinished && isAdded()) {
				checkOrientationAndUpdateTemplateOnInitialLoad();
				notifyFreestyleLoadCompleteToAppClient();
				showFreestyleLoadingView(false);
			}
		}
	};

	private WebViewClient freestyleWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String decodedUrl;
			try {
				// Decoding first lets the "sec=leftSlider" and MENU_LINK checks match escaped
				// URLs; if decoding fails, the raw URL is used.
				decodedUrl = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				decodedUrl = url;
				e.printStackTrace();
			}

			MCLog.d(TAG, decodedUrl);
			if (decodedUrl.contains("sec=leftSlider")) {
				if (!isTileClickLoading) {
					GAUtils.trackEvent("Home", "Slider");     // Google Analytics
					onLeftSliderButtonClick();
				}
			} else {
				// The listener consumes touches only while isTileClickLoading is true.
				mFreestyleWebView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return isTileClickLoading;
					}
				});

				lockMenuClickEvent(true);

				if (decodedUrl.contains(MENU_LINK)) {
					onMenuLinkClick(decodedUrl);
				} else {
					NewLaunchScreen launchScreen = new NewLaunchScreen(getActivity(), getLaunchScreenListener());
					launchScreen.processScannedResults(decodedUrl, getThemeInfo());
				}

				lockMenuClickEvent(false);
			}

			return true;
		}
	};

	private void onLeftSliderButtonClick() {
		if (mListener != null) {
			mListener.onLeftSliderButtonClick();
		}
	}

	/**
	 * Opens the tab named by the link, after checking that the link's id matches mRID and that the
	 * section is a valid tab type; any failure shows an "Invalid format" alert.
	 */
	private void onMenuLinkClick(String url) {
		String[] values = parseToGetRequiredValues(url);

		String rid = values[0];
		String section = values[1];
		String itemId = values[2];
		String secIndex = values[3];

		// A short or malformed URL leaves these values empty or null, and TextUtils.isEmpty
		// catches both.
		if (TextUtils.isEmpty(rid) || TextUtils.isEmpty(section) || TextUtils.isEmpty(itemId) || !rid.equalsIgnoreCase(mRID)) {
			MCLog.d(TAG, "URL values empty");
			UIUtils.simpleMessageAlert(getContext(), "Invalid format");
			return;
		}

		// An item id of "-1" is not stored as the scanned item.
		if (!itemId.equalsIgnoreCase("-1")) {
			GlobalVariables.getInstance().setScannedItemId(itemId);
		}

		GlobalVariables.getInstance().setIsMenuCategoryType(false);

		// The category sections are renamed to their base tab type with the category flag set, and
		// plain Menu also records the item type and sets the sub-category flag.
		if (section.equalsIgnoreCase("MenuCat")) {
			GlobalVariables.getInstance().setIsMenuCategoryType(true);
			GlobalVariables.getInstance().setIsSubMenuCategoryType(false);
			section = "Menu";
		} else if (section.equalsIgnoreCase("DirectoryCat")) {
			GlobalVariables.getInstance().setIsMenuCategoryType(true);
			GlobalVariables.getInstance().setIsSubMenuCategoryType(false);
			section = "Directory";
		} else if (section.equalsIgnoreCase("Menu")) {
			GlobalVariables.getInstance().setSelectedItemType(section);
			GlobalVariables.getInstance().setIsSubMenuCategoryType(true);
		} else if (section.equalsIgnoreCase("Directory")) {
			GlobalVariables.getInstance().setSelectedItemType(section);
		}

		if (!ALCUtils.validateTabType(section)) {
			MCLog.d(TAG, "Invalid tab type");
			UIUtils.simpleMessageAlert(getContext(), "Invalid format");
			return;
		}

		// Falls back to 1 when the index is missing or not a number.
		int tabIndex = 1;
		if (!TextUtils.isEmpty(secIndex)) {
			try {
				tabIndex = Integer.valueOf(secIndex);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		Tab tabToOpen = null;

		List<Tab> tabs = getThemeInfo().getTabsList();
		if (tabs != null) {
			// Tab types are matched by case-insensitive prefix, and with no break the last
			// matching tab wins; for "e_commerce" the tab's module must also equal itemId.
			for (Tab tab : tabs) {
				if (tab.getType().toLowerCase().startsWith(section.toLowerCase())) {
					if (section.equals("e_commerce")) {
						if (tab.getModule().equals(itemId) && tabIndex == tab.getIndex()) {
							tabToOpen = tab;
						}
					} else {
						if (tabIndex == tab.getIndex()) {
							tabToOpen = tab;
						}
					}
				}
			}
		}

		if (tabToOpen != null) {
			showTabFeature(tabToOpen);
		} else {
			MCLog.d(TAG, "Tab does not exist");
			UIUtils.simpleMessageAlert(getContext(), "Invalid format");
		}
	}

	private static String[] parseToGetRequiredValues(String resultStr) {
		String[] values = new String[9];
		String[] requiredValues = {"", "", "", ""};
		try {
			StringTokenizer st = new StringTokenizer(resultStr, "?=&");
			int i = 0;
			while (st.hasMoreElements()) {
				values[i] = ((String) st.nextElement()).trim();
				MCLog.d(TAG, "value[" + i + "] : " + values[i]);
				i++;
			}
			requiredValues[0] = values[2];
			requiredValues[1] = values[4];
			requiredValues[2] = values[6];
			requiredValues[3] = values[8];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requiredValues;
	}

	private void showTabFeature(@NonNull Tab tab) {
		if (mListener != null) {
			mListener.onTabItemClick(tab);
		}
	}

	/**
	 * An empty public hook, called each time the page reaches full progress; a subclass can
	 * override it.
	 */
	public void notifyFreestyleLoadCompleteToAppClient() {

	}

	/**
	 * Fetches the layout directly and skips the version comparison.
	 */
	public void reloadFreestyle() {
		performFreestyleRequest();
	}

	/**
	 * A missing connection only shows a toast, and the request is still sent. The splash shows
	 * only when nothing was cached.
	 */
	private void performFreestyleVersionRequest() {
		if (!ALCUtils.checkConnection(getActivity())) {
			UIUtils.showMessageToast(getActivity(), getString(R.string.no_network));
		}

		if (mFreestyleInfo == null) {
			showFreestyleLoadingView(true);
		}

		mFreestyleService.getFreestyleVersionRequest(mRID, "mobile", new Callback<FreestyleVersionResponse>() {
			@Override
			public void onSuccess(FreestyleVersionResponse freestyleVersionResponse) {
				if (isAdded()) {
					if (freestyleVersionResponse != null) {
						boolean isSameVersion = false;
						if (mFreestyleInfo != null && !TextUtils.isEmpty(mFreestyleInfo.getVersion())) {
							isSameVersion = mFreestyleInfo.getVersion().equals(freestyleVersionResponse.getVersion());
						}

						// The cache folder to clear is chosen by the new response's swipe flag,
						// matching the "M" or "G" letter that downloadFreestyleImageResource puts
						// into file names.
						if (isSameVersion) {  // Version not changing, we will use cached version.
							Log.v(TAG, "Cached freestyle has the same version as the server.");
						} else {
							Log.v(TAG, "Loading new freestyle data from server...");
							// Remove previously cached freestyle files.
							if (freestyleVersionResponse.isSwiping()) {
								ImageLoader.getInstance().clearCacheFromSpecifiedDirectory(ImageLoader.DIR_FREESTYLE_M);
							} else {
								ImageLoader.getInstance().clearCacheFromSpecifiedDirectory(ImageLoader.DIR_FREESTYLE_G);
							}
							performFreestyleRequest();
						}
					} else {
						showFreestyleLoadingView(false);
					}
				}
			}

			@Override
			public void onFailure(PuttiException e) {
				showFreestyleLoadingView(false);
			}
		});
	}

	private void performFreestyleRequest() {
		mFreestyleService.getFreestyleLayoutRequest(mRID, "mobile", new Callback<FreestyleInfo>() {
			@Override
			public void onSuccess(FreestyleInfo freestyleInfo) {
				// After a success the splash stays up until the chrome client sees progress 100.
				if (isAdded()) {
					if (freestyleInfo != null) {
						mFreestyleInfo = freestyleInfo;

						downloadFreestyleImageResource();
						showFreestyleLoadingView(true);
					} else {
						showFreestyleLoadingView(false);
					}
				}
			}

			@Override
			public void onFailure(PuttiException e) {
				showFreestyleLoadingView(false);
			}
		});
	}

	/**
	 * Cancelling the old tasks and resetting both counters means results from an earlier round are
	 * not counted, because onPostExecute checks isCancelled. Null assets are skipped and not
	 * counted. Tasks report back on the main thread, which this method occupies, so none can
	 * finish before the trailing check. That check therefore loads at once only when nothing was
	 * started.
	 */
	private void downloadFreestyleImageResource() {
		for (FreestyleLoaderTask t : mTasks) {
			t.cancel(true);
		}
		mTasks.clear();

		mAssetTotalCount = 0;
		mAssetCompleteCount = 0;

		if (mFreestyleInfo != null) {
			List<Freestyle> assetList = mFreestyleInfo.getAssetList();
			if (assetList != null && !assetList.isEmpty()) {
				final String type = mFreestyleInfo.isSwiping() ? "M" : "G";
				for (int i = 0; i < assetList.size(); i++) {
					Freestyle freestyle = assetList.get(i);
					if (freestyle != null) {
						mAssetTotalCount++;
						// Freestyle template loading task
						FreestyleLoaderTask task = new FreestyleLoaderTask(freestyle, type, i);
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						mTasks.add(task);
					}
				}
			}
			// With no image to wait for, the template loads now.
			loadDataIfAllAssetsAreDownloaded();
		}
	}

	private void loadDataIfAllAssetsAreDownloaded() {
		if (mAssetTotalCount == mAssetCompleteCount) {
			String template = mFreestyleInfo.getTemplate();
			List<Freestyle> assetList = mFreestyleInfo.getAssetList();
			for (Freestyle freestyle : assetList != null ? assetList : new ArrayList<Freestyle>()) {
				String imagePath = freestyle != null ? freestyle.getImagePath() : null;
				if (!TextUtils.isEmpty(imagePath) && !template.contains(imagePath)) {
					// Whole ids only, so IMG1 leaves IMG10 and the paths already put in alone.
					template = template.replaceAll("\\b" + Pattern.quote(freestyle.getAsssetId()) + "\\b", Matcher.quoteReplacement(freestyle.getImagePath()));
				}
			}
			mFreestyleInfo.setTemplate(template);

			mFreestyleInfoCache.save(mFreestyleInfo, mRID, 0);

			mFreestyleWebView.loadDataWithBaseURL("file:///", mFreestyleInfo.getTemplate(), "text/html", "UTF-8", null);
		}
	}

	/**
	 * Both branches give the same name. For example, type "G", id "IMG1", image date "5" and a URL
	 * ending in "a.png" produce "freestyleGIMG1_5.png".
	 */
	private String getFreestyleFileName(Freestyle fPage, String type) {
		if (!fPage.getAsssetId().contains("IMG") && !fPage.getAsssetId().contains("SLD")) {
			return String.format("freestyle%s%s_%s%s", type, fPage.getAsssetId(), fPage.getImageDate(), getFilePath(fPage.getUrl()));
		} else {
			return String.format("freestyle%s%s_%s%s", type, fPage.getAsssetId(), fPage.getImageDate(), getFilePath(fPage.getUrl()));
		}
	}

	private String getFilePath(String url) {
		if (!TextUtils.isEmpty(url)) {
			try {
				// With no '.', lastIndexOf returns -1 and substring throws, so the extension
				// becomes "".
				return url.substring(url.lastIndexOf('.'));
			} catch (IndexOutOfBoundsException ex) {
				ex.printStackTrace();
			}
		}
		return "";
	}

	private class FreestyleLoaderTask extends AsyncTask<Freestyle, Void, Void> {
		private final Freestyle mFreestyle;
		private final String mType;
		private final int mPosition;

		public FreestyleLoaderTask(Freestyle freestyle, String type, int position) {
			mFreestyle = freestyle;
			mType = type;
			mPosition = position;
		}

		@Override
		protected Void doInBackground(Freestyle... params) {
			mFreestyle.setPosition(mPosition);
			String imagePath = ImageLoader.getInstance().getBitmapLoacation(mFreestyle.getUrl(), getFreestyleFileName(mFreestyle, mType));
			// An empty result leaves the path unset, and the asset still counts as complete, so
			// the template loads without it.
			if (!TextUtils.isEmpty(imagePath)) {
				mFreestyle.setImagePath(String.format("file://%s", imagePath));
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void nothing) {
			// A cancelled task or a detached fragment neither counts nor loads the template.
			if (!isCancelled() && isAdded()) {
				mAssetCompleteCount++;
				loadDataIfAllAssetsAreDownloaded();
			}
		}
	}

	/**
	 * Sends the display size in pixels from getSize. Phones always report portrait, while tablets
	 * report the current configuration. An undefined orientation sends nothing.
	 */
	private void checkOrientationAndUpdateTemplateOnInitialLoad() {
		MCLog.e(TAG, "checkOrientationAndUpdateTemplateOnInitialLoad()");
		String[] displayResolution = new String[2];
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		displayResolution[0] = String.valueOf(size.x);
		displayResolution[1] = String.valueOf(size.y);

		if (!isTabletSize()) {
			refreshTemplateValue(OS, PORTRAIT, displayResolution[0], displayResolution[1]);
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				refreshTemplateValue(OS, PORTRAIT, displayResolution[0], displayResolution[1]);
			} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				refreshTemplateValue(OS, LANDSCAPE, displayResolution[0], displayResolution[1]);
			}
		}
	}

	private void refreshTemplateValue(String os, String orientation, String screenWidthResolution, String screenHeightResolution) {
		MCLog.e(TAG, "refreshTemplateValue()");
		// Builds a JavaScript call with four quoted string arguments, which the loaded page must
		// define as didChangeOrientation.
		mFreestyleWebView.loadUrl("javascript:didChangeOrientation('" + os + "', '" + orientation + "', '" + screenWidthResolution + "', '" + screenHeightResolution + "')");
	}

	private void showFreestyleLoadingView(boolean flag) {
		if (getParentFragment() instanceof ContainerFragment) {
			ContainerFragment parent = (ContainerFragment) getParentFragment();
			// The drawer is enabled exactly when the splash is hidden.
			parent.enableDrawer(!flag);
		}

		UIUtils.setVisible(mLoadingSplashView, flag);
	}

	private void showFreestyleImageDownloadProgress(boolean flag) {
		MCLog.e(TAG, "showFreestyleImageDownloadProgress() : " + flag);
	}

	public boolean isFreestyleShowing = false;

	protected void lockMenuClickEvent(boolean lock) {
		isTileClickLoading = lock;
		// isFreestyleShowing is always the inverse of isTileClickLoading.
		isFreestyleShowing = !lock;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Clears any lock left from link handling before the user comes back.
		lockMenuClickEvent(false);
	}
}
