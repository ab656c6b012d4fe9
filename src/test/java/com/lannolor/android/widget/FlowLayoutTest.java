/*
 * Builds a FlowLayout whose adapter makes fixed-size blank views, so that row breaks and spacing
 * can be checked in exact pixels. The first test measures the layout at a width that holds exactly
 * two tags, lays it out, and compares the children's edges against the widget_flow_spacing
 * dimension. The second test taps tags in single-check mode and reads the reported index and the
 * selected state.
 */
package com.lannolor.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.lannolor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * FlowLayout: a child that no longer fits the width starts a new row; a tapped tag is reported
 * with its index and is the only one checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlowLayoutTest {

    /**
     * Fixed tag sizes make every expected edge a plain sum of these numbers and the gap.
     */
    private static final int TAG_WIDTH = 100;
    private static final int TAG_HEIGHT = 40;

    private FlowLayout createFlow(final Activity activity, List<String> tags) {
        FlowLayout flow = new FlowLayout(activity);
        flow.setAdapter(new FlowLayoutAdapter(tags) {
            @Override
            public View getView(int index) {
                View tag = new View(activity);
                // MarginLayoutParams gives FlowLayout the margin-aware params it may read while
                // measuring its children; the margins here are zero.
                tag.setLayoutParams(new ViewGroup.MarginLayoutParams(TAG_WIDTH, TAG_HEIGHT));
                return tag;
            }
        });
        return flow;
    }

    @Test
    public void childThatDoesNotFitStartsANewRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int gap = activity.getResources().getDimensionPixelSize(R.dimen.widget_flow_spacing);
        FlowLayout flow = createFlow(activity, Arrays.asList("定期", "活期", "新手"));
        // Room for two tags and their gap, not for a third.
        int width = 2 * TAG_WIDTH + 2 * gap;
        // With width = 200 + 2 × gap, two tags need 200 + gap and fit, but a third would need 300
        // + 2 × gap and does not, so it must wrap.
        flow.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // measure alone does not set child positions; layout is needed before getTop and getLeft
        // mean anything.
        flow.layout(0, 0, width, flow.getMeasuredHeight());

        View first = flow.getChildAt(0);
        View second = flow.getChildAt(1);
        View third = flow.getChildAt(2);
        assertEquals(first.getTop(), second.getTop());
        assertEquals(first.getRight() + gap, second.getLeft());
        // The wrapped row begins one gap below the first row's bottom, at the same left edge as
        // the first tag.
        assertEquals(first.getBottom() + gap, third.getTop());
        assertEquals(first.getLeft(), third.getLeft());
        // Two rows plus one gap between them (2 × 40 + gap) means no padding and no trailing gap
        // are added to the height.
        assertEquals(2 * TAG_HEIGHT + gap, flow.getMeasuredHeight());
    }

    @Test
    public void tapReportsTheIndexAndChecksOnlyThatTag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlowLayout flow = createFlow(activity, Arrays.asList("定期", "活期", "新手"));
        // In single-check mode a new tap must take the check away from the tag tapped before it.
        flow.setMultiChecked(false);
        final int[] clicked = {-1};
        flow.setOnItemClickListener(new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int index, View view) {
                clicked[0] = index;
            }
        });

        flow.getChildAt(0).performClick();
        flow.getChildAt(2).performClick();

        // The listener holds the last index tapped: tag 2, after tag 0.
        assertEquals(2, clicked[0]);
        assertTrue(flow.getChildAt(2).isSelected());
        assertFalse(flow.getChildAt(0).isSelected());
    }
}
