package com.belvinor.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.belvinor.ALCCoreApplication;
import com.belvinor.Config;
import com.belvinor.R;
import com.belvinor.improved.ui.fragment.PreviewLoginFragment;

/**
 * The launcher: the client app of restaurant_id, or the preview login when that is empty.
 */
public class MainActivity extends BaseActivity implements PreviewLoginFragment.Listener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            String rid = getString(R.string.restaurant_id);
            if (rid.isEmpty()) {
                getApp().appLogOut(this, R.id.container);
            } else {
                getApp().launchClientApp(rid, this, R.id.container, new Config(false, false));
            }
        }
    }

    private ALCCoreApplication getApp() {
        return (ALCCoreApplication) getApplication();
    }

    @Override
    public void onLoginSuccess(@NonNull String rid) {
        getApp().launchClientApp(rid, this, R.id.container, new Config(true, false));
    }
}
