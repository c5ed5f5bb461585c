package com.belvinor.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities, which host its screens as support fragments.
 */
public class BaseActivity extends AppCompatActivity {
}
