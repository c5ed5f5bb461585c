package com.belvinor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * The screen shown in the launcher activity's container: the client app or the login.
 */
public class AppClient {
    private final FragmentActivity mActivity;
    private final int mContainerId;

    public AppClient(FragmentActivity activity, int containerId) {
        mActivity = activity;
        mContainerId = containerId;
    }

    /**
     * Replaces what the container shows.
     */
    public void show(Fragment fragment) {
        mActivity.getSupportFragmentManager().beginTransaction().replace(mContainerId, fragment).commit();
    }
}
