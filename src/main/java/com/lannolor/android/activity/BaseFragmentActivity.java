package com.lannolor.android.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that host fragment pages (they use getSupportFragmentManager); each sets
 * its own content view in onCreate.
 */
public class BaseFragmentActivity extends FragmentActivity {

    /** The investments screens (MyFinancialActivity, MyFinancialActivityNew) show the totals here. */
    public void updateSummary(long allMount, long totalInvest, long totalIncome) {
    }
}
