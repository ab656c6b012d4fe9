/*
 * Shows a sign-in calendar. When the displayed month changes, that month's data is requested with
 * isSign "0". Tapping today's label scrolls to the current month and sends isSign "1" for today's
 * date. One listener handles both replies: it shows today's points, loads the rule image into the
 * back image, and marks the returned signed days on the calendar. yearNum, monthNum and dayNum are
 * set before each request and read when a reply is rendered.
 */
package com.lannolor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.lannolor.android.R;
import com.lannolor.android.api.Integral;
import com.lannolor.android.api.Response;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.manager.RemittanceManager;
import com.lannolor.android.util.AppUtils;
import com.lannolor.android.util.ButtonClickUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 签到
 */
public class SignInForIntegralActivity extends BaseActivity implements View.OnClickListener, CalendarView.OnMonthChangeListener {

    private TextView mTitle, mTitleRight, mTime, mRule, mTodayIntegral;
    private CalendarView mCalendarView;
    /**
     * mYear and mMonth fill the month header once, at startup.
     */
    private int mYear;
    private ImageView mBgLast;
    private boolean first = true;
    private CalendarLayout mCalendarLayout;
    private RelativeLayout mRight, mLeft;
    private LinearLayout mSignInClick;
    private int mMonth;
    /**
     * Date of the latest request. initData uses yearNum and monthNum to place the returned days.
     */
    private int yearNum;
    private int monthNum;
    private int dayNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_for_integral);
        initView();
        // Read after initView, because the calendar view is only found there.
        yearNum = mCalendarView.getCurYear();
        monthNum = mCalendarView.getCurMonth();
        dayNum = mCalendarView.getCurDay();

    }

    private RemittanceManager.OnGetSignInIntegralListener mOnGetSignInIntegralListener = new RemittanceManager.OnGetSignInIntegralListener() {
        @Override
        public void OnGetSignInIntegralListener(Response response, Integral integral) {
            if (response.isSuccess()) {
                initData(integral);
                // On success the server message is shown in a dialog unless the code is "0001".
                // For example, code "0001" updates the page silently.
                if (!response.getCode().equals("0001")) {
                    AppUtils.createCustomDialog(SignInForIntegralActivity.this, response.getMessage(), false);
                }
            } else {
                AppUtils.handleErrorResponse(SignInForIntegralActivity.this, response);
            }
        }
    };

    private void requestData(int mYear, int mMonth, int mDay, String isSign) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("year", mYear);
        datas.put("month", mMonth);
        datas.put("day", mDay);
        // "0" comes from month changes and "1" from tapping today's label.
        datas.put("isSign", isSign);
        DdApplication.getRemittanceManager().getSignInIntegral(datas, mOnGetSignInIntegralListener);
    }


    private void initData(Integral integral) {
        if (integral != null) {
            //积分
            if (!TextUtils.isEmpty(integral.getTodayPoint())) {
                // For example, a todayPoint of "5" shows "+5" at 16sp. An empty or null value
                // shows the sign-in prompt at 18sp instead.
                mTodayIntegral.setText("+" + integral.getTodayPoint());
                mTodayIntegral.setTextSize(16);
            } else {
                mTodayIntegral.setText(R.string.sign_in_click);
                mTodayIntegral.setTextSize(18);
            }
            // The rule-description value is used as the image source for the back image.
            Glide.with(this).load(integral.getRuleDescription()).into(mBgLast);
            //初始化标记
            if (integral.getSingIn() != null && integral.getSingIn().size() > 0) {
                // Keyed by the Calendar's toString, so a day listed twice ends up as a single
                // mark.
                Map<String, Calendar> map = new HashMap<>();
                for (int i = 0; i < integral.getSingIn().size(); i++) {
                    // Each day string is parsed as an int, so a non-numeric value throws
                    // NumberFormatException. Year and month come from yearNum and monthNum, not
                    // from the reply.
                    map.put(getSchemeCalendar(yearNum, monthNum, integral.getSingIn().get(i)).toString(),
                            getSchemeCalendar(yearNum, monthNum, integral.getSingIn().get(i)));
                    // Called on every pass with the growing map. The last call carries all the
                    // days.
                    mCalendarView.setSchemeDate(map);
                }
            }
        }

    }

    private void initView() {
        findViewById(R.id.iv_title_back).setOnClickListener(this);

        //标题
        mTitle = (TextView) findViewById(R.id.tv_title_name);
        mTitle.setTextColor(getResources().getColor(R.color.white));
        mTitle.setTextSize(18);
        mTitle.setText("签到");
        mTitleRight = (TextView) findViewById(R.id.tv_title_right);
        mTitleRight.setVisibility(View.VISIBLE);
        mTitleRight.setTextColor(getResources().getColor(R.color.white));
        mTitleRight.setTextSize(16);
        mTitleRight.setText("我的积分");
        mTitleRight.setOnClickListener(this);
        mSignInClick = (LinearLayout) findViewById(R.id.sign_in_click);
        mTodayIntegral = (TextView) findViewById(R.id.today_integral);
        mTodayIntegral.setOnClickListener(this);

        //日历
        mCalendarView = (CalendarView) findViewById(R.id.calendarView);
        mCalendarLayout = (CalendarLayout) findViewById(R.id.calendarLayout);
        mCalendarView.setOnMonthChangeListener(this);
        mYear = mCalendarView.getCurYear();
        mMonth = mCalendarView.getCurMonth();
        mTime = (TextView) findViewById(R.id.time);
        mTime.setText(mYear + "年" + mMonth + "月");
        mRight = (RelativeLayout) findViewById(R.id.right);
        mLeft = (RelativeLayout) findViewById(R.id.left);
        mRight.setOnClickListener(this);
        mLeft.setOnClickListener(this);

        //规则
        mRule = (TextView) findViewById(R.id.rule);

        //规则背面图片
        mBgLast = (ImageView) findViewById(R.id.sign_in_bg3);

    }

    /**
     * Only the day comes from the string. The year and month come from the arguments.
     */
    private Calendar getSchemeCalendar(int year, int month, String s) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(Integer.parseInt(s));
        return calendar;
    }

    @Override
    public void onMonthChange(int year, int month) {
        mTime.setText(year + "年" + month + "月");
        // The day is always today's day of the month, even for another month. For example,
        // browsing any month on the 17th sends day 17.
        java.util.Calendar c = java.util.Calendar.getInstance();
        yearNum = year;
        monthNum = month;
        dayNum = c.get(java.util.Calendar.DAY_OF_MONTH);
        requestData(yearNum, monthNum, dayNum, "0");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back://返回
                finish();
                break;
            case R.id.tv_title_right:
                startActivity(new Intent(this, MyIntegralActivity.class));
                break;
            case R.id.right:
                // The calendar moves only when isFastClick returns true.
                if (ButtonClickUtils.isFastClick()) {
                    mCalendarView.scrollToNext();
                }
                break;
            case R.id.left:
                if (ButtonClickUtils.isFastClick()) {
                    mCalendarView.scrollToPre();
                }
                break;
            case R.id.today_integral:
                java.util.Calendar c = java.util.Calendar.getInstance();
                yearNum = c.get(java.util.Calendar.YEAR);
                // Calendar.MONTH counts from zero, hence +1, so January's 0 becomes 1.
                monthNum = c.get(java.util.Calendar.MONTH) + 1;
                dayNum = c.get(java.util.Calendar.DAY_OF_MONTH);
                // The calendar moves to the current month and refreshes today before the sign-in
                // request, so the reply's marks land on the month being shown.
                mCalendarView.scrollToCurrent();
                mCalendarView.updateCurrentDate();
                requestData(yearNum, monthNum, dayNum, "1");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the Glide load targeting the back image once the activity is destroyed.
        Glide.clear(mBgLast);
    }


}
