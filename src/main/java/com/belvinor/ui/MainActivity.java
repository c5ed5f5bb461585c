/*
 * Hosts the app in one container view. On a fresh start it shows either the preview login or the
 * client app of the business set in restaurant_id, and a successful preview login launches the
 * client app for the id chosen there. Both paths go through the application object, which puts its
 * screen into R.id.container. Back presses reach a ContainerFragment in that container first.
 */
package com.belvinor.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.belvinor.ALCCoreApplication;
import com.belvinor.Config;
import com.belvinor.R;
import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.PreviewLoginFragment;

/**
 * The launcher: the client app of restaurant_id, or the preview login when that is empty.
 */
public class MainActivity extends BaseActivity implements ContainerFragment.ReloadContainer, PreviewLoginFragment.Listener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Loads only on a first creation, because after a recreation the fragment manager restores
        // the container's fragment and loading again would replace it.
        if (savedInstanceState == null) {
            reloadLoginScreen();
        }
    }

    private ALCCoreApplication getApp() {
        return (ALCCoreApplication) getApplication();
    }

    /**
     * The app's start: the preview login, or the client app of the build's business.
     */
    @Override
    public void reloadLoginScreen() {
        String rid = getApp().getString(R.string.restaurant_id);
        if (rid.isEmpty()) {
            getApp().appLogOut(this, R.id.container);
        } else {
            getApp().launchClientApp(rid, this, R.id.container, new Config(false, false));
        }
    }

    @Override
    public void onLoginSuccess(@NonNull String rid) {
        getApp().launchClientApp(rid, this, R.id.container, new Config(true, false));
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // The activity's default back handling runs unless a ContainerFragment holds the container
        // and consumes the press.
        if (!(fragment instanceof ContainerFragment) || !((ContainerFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
