package com.belvinor.ui;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.facebook.Session;

/**
 * Base of the app's activities, which host its screens as support fragments. The Facebook login
 * that the screens start reports back here.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
