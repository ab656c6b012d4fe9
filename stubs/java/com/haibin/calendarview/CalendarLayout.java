// Small working replacement for CalendarView (com.haibin.calendarview), not served by the
// registry: only the members this app calls. The vertical container a CalendarView sits in.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * This one only stacks its children; the library's layout also folds the month grid into a week
 * row.
 */
public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
