/*
 * Shows the main layout once the base activity's creation has run, and keeps no state of its own.
 */
package com.Obsavio.GlitterNameArt.Activities;

import android.os.Bundle;

import com.Obsavio.GlitterNameArt.R;

import unnamed.BaseActivity;

/**
 * The app's home screen and launcher.
 */
public class MainActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
    }
}
