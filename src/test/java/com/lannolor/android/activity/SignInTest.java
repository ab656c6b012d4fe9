/*
 * Drives the sign-in-for-points screens in Robolectric against a stub server started fresh for
 * each test, with the member logged in before any screen is built. The test reads the calendar's
 * selected day cells through marked and compares them with today's day of month. It then checks
 * the member record the server holds: its points, its point log and its set of signed days. The
 * second screen opens only after the first sign-in, so it must show the stored day and refuse
 * another sign-in.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.stubserver.State;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * Signing in adds the day's points at the server once a day and the calendar marks the
 * day; a second sign-in the same day is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static final String PHONE = "13800138000";
    /**
     * Created in setUp and stopped in tearDown, so each test starts from the server's seeded
     * state.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
        Host.login(PHONE, "abc12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The days of the shown month that the calendar marks, e.g. "[14]". */
    private static String marked(CalendarView calendar) {
        StringBuilder out = new StringBuilder("[");
        // Child 0 is skipped. Every later child is cast to ViewGroup and its children to TextView,
        // so a calendar laid out another way fails here with a ClassCastException. Selected cells
        // 3 and 14 give "[3,14]"; no selected cell gives "[]".
        for (int r = 1; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                TextView cell = (TextView) row.getChildAt(c);
                if (cell.isSelected()) {
                    out.append(out.length() > 1 ? "," : "").append(cell.getText());
                }
            }
        }
        return out.append("]").toString();
    }

    @Test
    public void signInOnceADay() {
        // Built in the same format as marked's output, e.g. "[14]" on the 14th, so one equals
        // check means exactly today is marked.
        final String today = "[" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "]";
        State.Member member = server.member(PHONE);

        final SignInForIntegralActivityNew screen = Robolectric.buildActivity(SignInForIntegralActivityNew.class).setup().get();
        final CalendarView calendar = (CalendarView) screen.findViewById(R.id.calendarView);
        // The month label being filled shows the calendar has loaded, so the empty-marks check is
        // not made too early.
        Host.waitFor(() -> ((TextView) screen.findViewById(R.id.now_month)).length() > 0);
        assertEquals("[]", marked(calendar));
        screen.findViewById(R.id.btn_sign_in).performClick();
        Host.waitFor(() -> today.equals(marked(calendar)));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_sign_in).getVisibility());
        assertEquals("签到成功，当前累计签到", ((TextView) screen.findViewById(R.id.tv_after_sign_in)).getText().toString());
        // Both the total and the first log entry's varPoint of 10 are checked, so the increment
        // and the stored sum must agree.
        assertEquals(510, member.points);
        assertEquals("签到", member.pointLog.get(0).get("businessType"));
        assertEquals(10L, member.pointLog.get(0).get("varPoint"));

        // the other sign-in screen shows the day signed; signing in again the same day is refused
        final SignInForIntegralActivity again = Robolectric.buildActivity(SignInForIntegralActivity.class).setup().get();
        Host.waitFor(() -> today.equals(marked((CalendarView) again.findViewById(R.id.calendarView))));
        assertEquals("+10", ((TextView) again.findViewById(R.id.today_integral)).getText().toString());
        again.findViewById(R.id.today_integral).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("今日已签到"));
        // Still 510 with one signed day: the refused tap must add neither points nor a second day.
        assertEquals(510, member.points);
        assertEquals(1, member.signDays.size());
    }
}
