// Small working replacement for CalendarView (com.haibin.calendarview), not served by the
// registry: only the members this app calls. One day; a scheme (marked day) is given as one.
package com.haibin.calendarview;

public class Calendar {

    private int year;
    /** 1 to 12. */
    private int month;
    private int day;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /** yyyyMMdd, e.g. 20240305: the key CalendarView.setSchemeDate looks days up by. */
    @Override
    public String toString() {
        return year + (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
    }
}
