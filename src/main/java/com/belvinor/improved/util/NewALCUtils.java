package com.belvinor.improved.util;

import android.app.Activity;
import android.content.Intent;

import com.belvinor.GlobalVariables;
import com.belvinor.cache.FileLoader;
import com.belvinor.cache.ImageLoader;
import com.paypal.android.sdk.payments.PayPalService;

public class NewALCUtils {

    /**
     * On logout from a client app: forgets its cached files and state, and stops what it runs.
     */
    public static void clearCacheAndStopAll(Activity activity, String rid) {
        ImageLoader.getInstance().clearCompleteApplicationData();
        FileLoader.clearJSONFileCache();
        GlobalVariables.getInstance().clearAllData();
        activity.stopService(new Intent(activity, PayPalService.class));
    }
}
