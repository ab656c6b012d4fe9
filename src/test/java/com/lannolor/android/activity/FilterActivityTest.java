/*
 * Drives FilterActivity through its intent extras. Parallel titles and names arrays describe the
 * groups, each name keys a string list of that group's options, and indexs gives the preset choice
 * per group, with -1 for none. open() builds the screen and option() reaches an option view by
 * group and position. The test taps options and checks the selection state and the result the
 * screen returns on confirm or back.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.lannolor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** FilterActivity's choice rule: one option a group, a tap on the chosen one clears it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterActivityTest {

    private static FilterActivity open(int[] indexs) {
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .putExtra("titles", new int[]{R.string.fund_account_log_range, R.string.fund_account_log_code})
                .putExtra("names", new String[]{"gmtCreateRanges", "subTransCodes"})
                .putExtra("indexs", indexs)
                .putStringArrayListExtra("gmtCreateRanges", new ArrayList<String>(Arrays.asList("最近一周", "全部")))
                .putStringArrayListExtra("subTransCodes", new ArrayList<String>(Arrays.asList("充值", "提现", "投资", "红包")));
        return Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
    }

    /** Option j of group i (rows of three). */
    private static View option(FilterActivity screen, int group, int j) {
        LinearLayout groups = (LinearLayout) screen.findViewById(R.id.layout_filter);
        // Each child of layout_filter is one group, and its options sit in a nested
        // layout_filter_options made of rows of three.
        LinearLayout options = (LinearLayout) groups.getChildAt(group).findViewById(R.id.layout_filter_options);
        // For example, j = 3 gives row 1, column 0, which in group 1 is the fourth option, 红包.
        return ((LinearLayout) options.getChildAt(j / 3)).getChildAt(j % 3);
    }

    @Test
    public void chooseClearAndConfirmOrGoBack() {
        // Group 0 starts on option 1 (全部) and group 1 on nothing.
        FilterActivity screen = open(new int[]{1, -1});
        assertTrue(option(screen, 0, 1).isSelected());
        // Tapping the option already chosen clears it, so group 0 ends with no choice.
        option(screen, 0, 1).performClick();
        option(screen, 1, 3).performClick();
        // Choosing option 0 after option 3 in the same group moves the selection, because a group
        // keeps only one choice.
        option(screen, 1, 0).performClick();
        assertFalse(option(screen, 0, 1).isSelected());
        assertFalse(option(screen, 1, 3).isSelected());
        assertTrue(option(screen, 1, 0).isSelected());
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result has one index per group: -1 for the cleared group 0 and 0 for 充值 in group 1.
        assertArrayEquals(new int[]{-1, 0}, shadowOf(screen).getResultIntent().getIntArrayExtra("indexs"));

        FilterActivity back = open(new int[]{0, 2});
        // A change made before going back must not come back as a result: back finishes with
        // RESULT_CANCELED.
        option(back, 1, 1).performClick();
        back.findViewById(R.id.btn_back).performClick();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }
}
