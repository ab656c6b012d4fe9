// Small working replacement for CalendarView (com.haibin.calendarview), not served by the
// registry: only the members this app calls. A month grid (a header of weekdays, then the days in
// week rows starting on Sunday) that marks the scheme days, shows today, pages by month and
// reports the first month shown and each month change.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Months change only through scrollToNext, scrollToPre and scrollToCurrent, and each rebuilds the
 * grid at once; there is no touch handling, so swiping does nothing here, unlike the library's
 * view, which pages its months in a ViewPager.
 */
public class CalendarView extends LinearLayout {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SCHEME_COLOR = Color.parseColor("#E8453C");
    private static final int TEXT_COLOR = Color.parseColor("#333333");

    /** Told after the shown month changed. */
    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private int curYear;
    private int curMonth;
    private int curDay;
    private int shownYear;
    private int shownMonth;
    private Map<String, Calendar> schemes = new HashMap<String, Calendar>();
    private OnMonthChangeListener monthChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    /**
     * The attributes go to LinearLayout alone, so the library's own styling attributes, such as
     * colours or the first day of the week, have no effect in this stub; weeks always start on
     * Sunday.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        readToday();
        shownYear = curYear;
        shownMonth = curMonth;
        buildGrid();
    }

    public int getCurYear() {
        return curYear;
    }

    /** 1 to 12. */
    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    /** The days to mark, keyed by Calendar.toString(); each shows in its own month. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = new HashMap<String, Calendar>(schemeDates);
        buildGrid();
    }

    /** The listener also hears the month shown first, once the view is up. */
    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (monthChangeListener != null) {
                    monthChangeListener.onMonthChange(shownYear, shownMonth);
                }
            }
        });
    }

    public void scrollToNext() {
        showMonth(shownMonth == 12 ? shownYear + 1 : shownYear, shownMonth == 12 ? 1 : shownMonth + 1);
    }

    public void scrollToPre() {
        showMonth(shownMonth == 1 ? shownYear - 1 : shownYear, shownMonth == 1 ? 12 : shownMonth - 1);
    }

    /** Back to today's month. */
    public void scrollToCurrent() {
        showMonth(curYear, curMonth);
    }

    /** Takes today's date again (the day may have changed since the view was made). */
    public void updateCurrentDate() {
        readToday();
        buildGrid();
    }

    private void readToday() {
        java.util.Calendar today = java.util.Calendar.getInstance();
        curYear = today.get(java.util.Calendar.YEAR);
        curMonth = today.get(java.util.Calendar.MONTH) + 1;
        curDay = today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /** The listener hears only a real change of month. */
    private void showMonth(int year, int month) {
        if (year == shownYear && month == shownMonth) {
            return;
        }
        shownYear = year;
        shownMonth = month;
        buildGrid();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    private void buildGrid() {
        removeAllViews();
        LinearLayout header = newRow();
        for (String name : WEEK) {
            TextView cell = newCell(header);
            cell.setText(name);
            cell.setTextColor(Color.GRAY);
        }

        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);

        Calendar key = new Calendar();
        key.setYear(shownYear);
        key.setMonth(shownMonth);
        LinearLayout row = null;
        int rows = (offset + days + 6) / 7;
        for (int i = 0; i < rows * 7; i++) {
            if (i % 7 == 0) {
                row = newRow();
            }
            TextView cell = newCell(row);
            int day = i - offset + 1;
            if (day < 1 || day > days) {
                continue;
            }
            cell.setText(String.valueOf(day));
            key.setDay(day);
            boolean today = shownYear == curYear && shownMonth == curMonth && day == curDay;
            if (schemes.containsKey(key.toString())) {
                GradientDrawable mark = new GradientDrawable();
                mark.setShape(GradientDrawable.OVAL);
                mark.setColor(SCHEME_COLOR);
                cell.setBackground(mark);
                cell.setTextColor(Color.WHITE);
                cell.setSelected(true);
            } else {
                cell.setTextColor(today ? SCHEME_COLOR : TEXT_COLOR);
            }
            if (today) {
                cell.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, (int) dp(40)));
        return row;
    }

    private TextView newCell(LinearLayout row) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int inset = (int) dp(3);
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        params.setMargins(inset, inset, inset, inset);
        row.addView(cell, params);
        return cell;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
