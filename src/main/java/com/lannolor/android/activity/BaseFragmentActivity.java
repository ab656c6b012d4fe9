package com.lannolor.android.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that host fragment pages (they use getSupportFragmentManager); each sets
 * its own content view in onCreate.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
