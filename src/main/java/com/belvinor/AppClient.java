package com.belvinor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * The screen shown in the launcher activity's container: the client app or the login.
 */
public class AppClient {
    private static AppClient sCurrent;
    private final FragmentActivity mActivity;
    private final int mContainerId;

    public AppClient(FragmentActivity activity, int containerId) {
        mActivity = activity;
        mContainerId = containerId;
        sCurrent = this;
    }

    /**
     * Replaces what the container shows.
     */
    public void show(Fragment fragment) {
        mActivity.getSupportFragmentManager().beginTransaction().replace(mContainerId, fragment).commit();
    }

    /**
     * Adds a screen over what the current client app's container shows.
     *
     * @param addToBackStack whether Back removes it again
     */
    public static void pushAddFragment(Fragment fragment, Bundle arguments, boolean addToBackStack) {
        fragment.setArguments(arguments);
        FragmentTransaction transaction = sCurrent.mActivity.getSupportFragmentManager().beginTransaction()
                .add(sCurrent.mContainerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
