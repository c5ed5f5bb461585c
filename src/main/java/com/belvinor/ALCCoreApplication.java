/*
 * Application subclass that sets up process-wide services once at startup and tracks activity
 * lifecycle to know whether the app is visible. onCreate builds the image loader and core service,
 * stores the restaurant id and reports an install count when one is configured, registers for push
 * when the hub name resource is non-empty, and starts a tracker session. A lifecycle callback
 * object records the current activity and keeps two kinds of counters: static started/stopped
 * totals read by isApplicationInForeground, and an instance running count whose return to zero
 * makes the next start re-register for push. launchClientApp and appLogOut each replace mAppClient
 * with a new client bound to the given activity and container, then show a fragment in it.
 */
package com.belvinor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.FragmentActivity;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.alc_core_app.AlcCoreService;
import com.belvinor.API.network.alc_core_app.RetrofitAlcCoreService;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.EasyTracker;
import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.PreviewLoginFragment;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.service.AzureNotificationService;
import com.belvinor.ui.BaseActivity;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.Foreground;
import com.belvinor.util.activitylifecyclecallbackscompat.ActivityLifecycleCallbacksCompat;
import com.belvinor.util.activitylifecyclecallbackscompat.ApplicationHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import belrinix.MCConfig;
import belrinix.utils.MCLog;

public class ALCCoreApplication extends MultiDexApplication {
    private static final String TAG = ALCCoreApplication.class.getSimpleName();
    /**
     * Set true on a start that finds no running activities, including the first start after
     * launch, and on a stop that balances the start/stop totals; set false otherwise.
     */
    public static boolean mIsAppWasInBackground = false;
    public Activity mCurrentActivity = null;
    public AppClient mAppClient;
    private static Context context;
    /**
     * Per-instance count of activities between start and stop, kept alongside the static totals
     * and used to detect the first start after everything has stopped.
     */
    private int mNumRunningActivities = 0;
    private AlcCoreService mAlcCoreService;
    
    @Override
    public void onCreate() {
        super.onCreate();
        /*Check if app is in background or is in foreground*/
        Foreground.init(this);
        /*Initialize services*/
        mAlcCoreService = new RetrofitAlcCoreService();
        mIsAppWasInBackground = false;
        // Stored statically so getAppContext can serve code without an Application reference; it
        // returns null before this line runs.
        ALCCoreApplication.context = getApplicationContext();
        initImageLoader();
        
        // An empty resource skips both the id assignment and the install-count report.
        String restID = getString(R.string.restaurant_id);
        if (restID.length() > 0) {
            GlobalVariables.getInstance().setRestaurantId(restID);
            trackAppInstallationCount(restID);
        }
        // isAzureEnabled also writes ALCSettings.QUALIFIES_FOR_AZURE, so the flag is updated even
        // when push is not initialised.
        if (isAzureEnabled())
            initAzurePushService();
        // Registered only after the services above exist, because onActivityStarted may call the
        // push service.
        ApplicationHelper.registerActivityLifecycleCallbacks(this, mActivityLifecycleCallbacks);
        /*Start new session for Google Analytics*/
        EasyTracker.getTracker().setContext(this);
        EasyTracker.getTracker().startNewSession();
        /*Initialize MCUtils*/
        MCConfig.setConfig(true, false, "", "");
        
    }
    
    public void launchClientApp(String rid, BaseActivity activity, int containerId, Config config) {
        GlobalVariables.getInstance().setRestaurantId(rid);
        // Each call discards any previous client and binds a new one to the given activity and
        // container.
        mAppClient = new AppClient(activity, containerId);
        mAppClient.show(ContainerFragment.newInstance(rid, config.canLogout, config.fromContainer));
    }
    
    public void appLogOut(BaseActivity activity, int containerId) {
        mAppClient = new AppClient(activity, containerId);
        mAppClient.show(new PreviewLoginFragment());
    }
    
    /**
     * Static counters are never reset, so they span the whole process and are compared, never read
     * as absolute numbers. A pause and resume without a stop changes neither.
     */
    private static int started;
    private static int stopped;
    private ActivityLifecycleCallbacksCompat mActivityLifecycleCallbacks = new ActivityLifecycleCallbacksCompat() {
        @Override
        public void onActivityStopped(Activity activity) {
            ++stopped;
            // The instance counter moves together with the static stop total; the log below
            // reports what it has reached.
            mNumRunningActivities--;
            // Equal counts mean every started activity has since stopped. Example: A started (1),
            // B started (2), A stopped (1) keeps the app foreground; B stopped (2) marks it
            // background.
            if (started == stopped)
                mIsAppWasInBackground = true;
            else
                mIsAppWasInBackground = false;
            
            if (mNumRunningActivities == 0) {
                MCLog.e(TAG, "No running activities left, app has likely entered the background.");
            } else {
                MCLog.d(TAG, mNumRunningActivities + " activities remaining");
            }
        }
        
        
        @Override
        public void onActivityStarted(Activity activity) {
            mCurrentActivity = activity;
            
            // The check reads the count before this start is added, so zero means no other
            // activity is currently started.
            if (mNumRunningActivities == 0) {
                mIsAppWasInBackground = true;
                // isAzureEnabled rereads the string resource on every such start.
                if (isAzureEnabled())
                    AzureNotificationService.getInstance().registerIfNeeded();
            } else
                mIsAppWasInBackground = false;
            
            mNumRunningActivities++;
            ++started;
        }
        
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        
        }
        
        @Override
        public void onActivityResumed(Activity activity) {
            mCurrentActivity = activity;
        }
        
        @Override
        public void onActivityPaused(Activity activity) {
            
        }
        
        @Override
        public void onActivityDestroyed(Activity activity) {
        
        }
        
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mCurrentActivity = activity;
            MCLog.e(activity.getClass().getSimpleName());
        }
    };
    
    
    public FragmentActivity getCurrentActivity() {
        // Returns null before any activity is created; if the tracked activity is not a
        // FragmentActivity the cast throws ClassCastException.
        return (FragmentActivity) mCurrentActivity;
        
    }
    
    /**
     * Initializing ImageLoader
     */
    private void initImageLoader() {
        // These defaults apply to every display request that passes no options of its own.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .build();
        
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions).build();
        // Must run before any ImageLoader display call.
        ImageLoader.getInstance().init(config);
    }
    
    /**
     * Initialize Push Notification service (Azure)
     */
    private void initAzurePushService() {
        /*Azure Check*/
        ALCSettings.QUALIFIES_FOR_AZURE = true;
        AzureNotificationService.getInstance().registerIfNeeded();
    }
    
    public static Context getAppContext() {
        return ALCCoreApplication.context;
    }
    
    private boolean isAzureEnabled() {
        // A non-empty hub name enables push; the result is written to the shared flag as well as
        // returned.
        ALCSettings.QUALIFIES_FOR_AZURE = ((getString(R.string.azure_hub_name).length() > 0));
        return ALCSettings.QUALIFIES_FOR_AZURE;
    }
    
    private void trackAppInstallationCount(String restID) {
        // A cached response whose parse returns true skips the request; a missing cache or a false
        // parse sends it again.
        String installationCacheResponse = FileLoader.getCacheJSONResponseFileAsString(FileCache.INSTALLATION_JSON());
        /*If not cached, we then make a request*/
        if (installationCacheResponse != null) {
            if (JSONResponseParseHandler.parseAppInstalledResponse(installationCacheResponse))
                MCLog.e("Already logged the app install count");
            else
                /*Make request*/
                performAppInstallationCountRequest(restID);
        } else
            /*Make request*/
            performAppInstallationCountRequest(restID);
    }
    
    private void performAppInstallationCountRequest(String rid) {
        // Only a successful response is cached, so after a failure the next onCreate finds no
        // cache and retries.
        mAlcCoreService.appCountRequest(rid, ALCUtils.getDeviceID(), "android", new Callback<String>() {
            @Override
            public void onSuccess(String s) {
                FileLoader.cacheJSONResponseAsFile(s, FileCache.INSTALLATION_JSON());
            }
            
            @Override
            public void onFailure(PuttiException exception) {
            
            }
        });
    }
    
    
    /**
     * True while more starts than stops have been seen, i.e. some activity is still between
     * start and stop.
     */
    public static boolean isApplicationInForeground() {
        return started > stopped;
    }
    
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes from secondary dex files are loadable by the time
        // startup code uses them.
        MultiDex.install(this);
        
    }
}
