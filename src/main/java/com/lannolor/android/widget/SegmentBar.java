package com.lannolor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Tab bar: each child view declared inside it is one tab, in order. A tap asks the check listener
 * first, then selects the tab (the selected child is setSelected(true)) and tells the selection
 * listener.
 */
public class SegmentBar extends LinearLayout {

    /** Asked before a tapped tab is selected; false keeps the current tab. */
    public interface TabCheckListener {
        boolean onTabCheck(int tab);
    }

    public interface TabSelectionListener {
        void onTabSelected(int current);
    }

    private int currentTab = -1;
    private TabCheckListener checkListener;
    private TabSelectionListener selectionListener;

    public SegmentBar(Context context) {
        super(context);
    }

    public SegmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The other addView overloads, including inflation, end here, so tabs declared in XML get
        // this listener too.
        super.addView(child, index, params);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at tap time, so it stays right if tabs are inserted
                // before this one.
                int tab = indexOfChild(v);
                // The check applies only to taps; calling setCurrentTab directly skips it.
                if (checkListener == null || checkListener.onTabCheck(tab)) {
                    setCurrentTab(tab);
                }
            }
        });
        if (currentTab < 0) {
            // The first tab is selected from the start.
            currentTab = 0;
        }
        // Tab 0 is selected without telling the selection listener.
        child.setSelected(indexOfChild(child) == currentTab);
    }

    /** Selects tab and tells the selection listener when it changes. */
    public void setCurrentTab(int tab) {
        // Tapping the current tab again sends no event.
        if (tab == currentTab) {
            return;
        }
        currentTab = tab;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == tab);
        }
        if (selectionListener != null) {
            selectionListener.onTabSelected(tab);
        }
    }

    public void setTabSelectionListener(TabSelectionListener listener) {
        selectionListener = listener;
    }

    public void setTabSelectionCheckListener(TabCheckListener listener) {
        checkListener = listener;
    }
}
