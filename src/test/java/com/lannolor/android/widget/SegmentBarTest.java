/*
 * Builds a SegmentBar from four plain TextViews and attaches a check listener that refuses tab 3.
 * Taps go first to the check listener; only accepted tabs become selected and are passed to the
 * selection listener. setCurrentTab is checked to switch the selection and report it too.
 */
package com.lannolor.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SegmentBar: a tapped tab is selected and reported; a tab the check listener refuses stays
 * unselected; setCurrentTab switches too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SegmentBarTest {

    @Test
    public void tapSwitchesTabsUnlessTheCheckRefuses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SegmentBar bar = new SegmentBar(activity);
        for (String title : new String[]{"首页", "理财", "汇圈", "我的"}) {
            TextView tab = new TextView(activity);
            tab.setText(title);
            bar.addView(tab);
        }
        final List<Integer> checked = new ArrayList<Integer>();
        final List<Integer> selected = new ArrayList<Integer>();
        bar.setTabSelectionCheckListener(new SegmentBar.TabCheckListener() {
            @Override
            public boolean onTabCheck(int tab) {
                checked.add(tab);
                // The check listener accepts every tab except 3; a false return must leave the
                // current selection unchanged.
                return tab != 3;
            }
        });
        bar.setTabSelectionListener(new SegmentBar.TabSelectionListener() {
            @Override
            public void onTabSelected(int current) {
                selected.add(current);
            }
        });
        // Adding children leaves tab 0 selected before any tap.
        assertTrue(bar.getChildAt(0).isSelected());

        bar.getChildAt(2).performClick();
        bar.getChildAt(3).performClick();

        // Both taps are offered to the check, including the one it refuses.
        assertEquals(Arrays.asList(2, 3), checked);
        // Only the accepted tap reaches the selection listener, so tab 3 adds nothing.
        assertEquals(Arrays.asList(2), selected);
        assertTrue(bar.getChildAt(2).isSelected());
        assertFalse(bar.getChildAt(0).isSelected());
        assertFalse(bar.getChildAt(3).isSelected());

        bar.setCurrentTab(1);
        // setCurrentTab reports the tab to the selection listener just as a tap does.
        assertEquals(Arrays.asList(2, 1), selected);
        assertTrue(bar.getChildAt(1).isSelected());
        assertFalse(bar.getChildAt(2).isSelected());
    }
}
