/*
 * Shows a monthly sign-in calendar for points and lets the user sign in and claim rewards after 7,
 * 15 and 28 sign-in days. The sign-in button and month changes call requestData, and the reward
 * buttons call requestReward; both go through the remittance manager, and the answers arrive in
 * the two listener fields. The sign-in listener passes the Integral to initData, which fills
 * rewardStatus, redraws the rewards through setRewards, updates the day counter and marks signed
 * days on the calendar. yearNum, monthNum and dayNum are shared state set by onCreate,
 * onMonthChange and sign-in and read by requestReward and initData.
 */
package com.lannolor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.haibin.calendarview.CalendarView;
import com.lannolor.android.R;
import com.lannolor.android.api.Integral;
import com.lannolor.android.api.Response;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.manager.RemittanceManager;
import com.lannolor.android.util.AppUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 签到送积分
 */
public class SignInForIntegralActivityNew extends BaseActivity implements
        View.OnClickListener, CalendarView.OnMonthChangeListener {

    private ImageView btn_left, btn_right;
    private TextView btn_sign_in, mTitle, mTitleRight, now_month, tv_after_sign_in,
            day_num_left, day_num_right;
    private CalendarView mCalendarView;
    private RelativeLayout day_num_layout;

    /**
     * yearNum, monthNum and dayNum hold the date of the page last shown or signed in, with months
     * 1 to 12; nowMonth is the device's current month, set once in initView.
     */
    private int monthNum, dayNum, yearNum, nowMonth;
    /**
     * 奖励类型（累计签到天数）
     */
    private String[] rewardType = {"7", "15", "28"};
    /**
     * Parallel to rewardType, RewardBtns and RewardBoxs by index, holding the "0", "1" or "2"
     * states listed on setRewards; all entries stay null until initData runs.
     */
    private String[] rewardStatus = new String[3];
    /**
     * Indexed by month minus one, so month 3 reads "三".
     */
    private String[] chineseMonth = {"一", "二", "三", "四", "五", "六",
            "七", "八", "九", "十", "十一", "十二"};

    private TextView sevenDay_box;
    private TextView fifteenDay_box;
    private TextView twentyEightDay_box;
    /**
     * Both arrays follow rewardType's order: index 0 is the 7-day reward, 1 the 15-day and 2 the
     * 28-day.
     */
    private TextView[] RewardBtns;
    private TextView[] RewardBoxs;

    private TextView get_sevenDay_welfare;
    private TextView get_fifteenDay_welfare;
    private TextView get_twentyEightDay_welfare;


    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_in_for_integral_new;
    }

    @Override
    public boolean setStatusBarTranslucent() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because the next lines read mCalendarView, which initView
        // assigns.
        initView();
        // Seeds the shared date from the calendar view's current date, so requestReward has a date
        // even before a month change.
        yearNum = mCalendarView.getCurYear();
        monthNum = mCalendarView.getCurMonth();
        dayNum = mCalendarView.getCurDay();
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setTextColor(getResources().getColor(R.color.white));
        mTitle.setTextSize(18);
        mTitle.setText("签到");
        mTitleRight = (TextView) findViewById(R.id.tv_title_right);
        mTitleRight.setVisibility(View.VISIBLE);
        mTitleRight.setTextColor(getResources().getColor(R.color.white));
        mTitleRight.setTextSize(16);
        mTitleRight.setText("我的积分");
        mTitleRight.setOnClickListener(this);
        btn_sign_in = (TextView) findViewById(R.id.btn_sign_in);
        sevenDay_box = (TextView) findViewById(R.id.sevenDay_box);
        fifteenDay_box = (TextView) findViewById(R.id.fifteenDay_box);
        twentyEightDay_box = (TextView) findViewById(R.id.twentyEightDay_box);
        get_sevenDay_welfare = (TextView) findViewById(R.id.get_sevenDay_welfare);
        get_fifteenDay_welfare = (TextView) findViewById(R.id.get_fifteenDay_welfare);
        get_twentyEightDay_welfare = (TextView) findViewById(R.id.get_twentyEightDay_welfare);
        btn_left = (ImageView) findViewById(R.id.btn_left);
        btn_right = (ImageView) findViewById(R.id.btn_right);
        now_month = (TextView) findViewById(R.id.now_month);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_sign_in.setOnClickListener(this);
        get_sevenDay_welfare.setOnClickListener(this);
        get_fifteenDay_welfare.setOnClickListener(this);
        get_twentyEightDay_welfare.setOnClickListener(this);
        mCalendarView = (CalendarView) findViewById(R.id.calendarView);
        // Every month change now reaches onMonthChange, which reloads that month's data.
        mCalendarView.setOnMonthChangeListener(this);
        day_num_layout = (RelativeLayout) findViewById(R.id.day_num_layout);
        day_num_left = (TextView) findViewById(R.id.day_num_left);
        day_num_right = (TextView) findViewById(R.id.day_num_right);
        tv_after_sign_in = (TextView) findViewById(R.id.tv_after_sign_in);
        RewardBtns = new TextView[]{get_sevenDay_welfare
                , get_fifteenDay_welfare, get_twentyEightDay_welfare};
        RewardBoxs = new TextView[]{sevenDay_box
                , fifteenDay_box, twentyEightDay_box};
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, the same range as monthNum;
        // initData compares the two.
        nowMonth = c.get(Calendar.MONTH) + 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.tv_title_right:
                startActivity(new Intent(this, MyIntegralActivity.class));
                break;
            case R.id.btn_sign_in:
                // Sign-in always uses the device's date, not the page being viewed.
                Calendar c = Calendar.getInstance();
                //记录签到日期为当前日期
                yearNum = c.get(Calendar.YEAR);
                monthNum = c.get(Calendar.MONTH) + 1;
                dayNum = c.get(Calendar.DAY_OF_MONTH);
                // Moves the calendar back to the current month, so the page matches the date sent
                // with the sign-in.
                mCalendarView.scrollToCurrent();
                mCalendarView.updateCurrentDate();
                // Sends "1" as isSign; month changes and the refresh after a reward claim send
                // "0".
                requestData(yearNum, monthNum, dayNum, "1");
                break;
            case R.id.btn_left:
                //向左一个月
                mCalendarView.scrollToPre();
                break;
            case R.id.btn_right:
                //向右一个月
                mCalendarView.scrollToNext();
                break;
            case R.id.get_sevenDay_welfare:
                // rewardStatus is filled only by initData; tapping before the first response arrives
                // finds null here, which counts as not claimable. "1" means the reward can be claimed.
                if ("1".equals(rewardStatus[0])) {
                    requestReward(rewardType[0]);
                } else {
                    Toast.makeText(this, "累计签到7日即可领取", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.get_fifteenDay_welfare:
                // Same check as the 7-day case, for the 15-day reward at index 1.
                if ("1".equals(rewardStatus[1])) {
                    requestReward(rewardType[1]);
                } else {
                    Toast.makeText(this, "累计签到15日即可领取", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.get_twentyEightDay_welfare:
                // Same check for the 28-day reward at index 2.
                if ("1".equals(rewardStatus[2])) {
                    requestReward(rewardType[2]);
                } else {
                    Toast.makeText(this, "累计签到28日即可领取", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onMonthChange(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        yearNum = year;
        monthNum = month;
        // The day is always today's day of month, whatever month is shown; for example, moving to
        // February on the 31st sends month 2 with day 31.
        dayNum = calendar.get(Calendar.DAY_OF_MONTH);
        // For example, month 11 gives chineseMonth[10], shown as "十一月".
        now_month.setText(chineseMonth[monthNum - 1] + "月");
        requestData(yearNum, monthNum, dayNum, "0");
    }

    /**
     * Packs the date and the isSign flag into the request map; the reply arrives later in
     * mOnGetSignInIntegralListener, which passes it to initData.
     */
    private void requestData(int year, int month, int day, String isDay) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("year", year);
        datas.put("month", month);
        datas.put("day", day);
        datas.put("isSign", isDay);
        DdApplication.getRemittanceManager().getSignInIntegral(datas, mOnGetSignInIntegralListener);
    }

    /**
     * The date comes from the shared fields, so a claim carries the date of the last page shown or
     * signed in, not today's date.
     */
    private void requestReward(String type) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("rewardType", type);
        datas.put("year", yearNum);
        datas.put("month", monthNum);
        datas.put("day", dayNum);
        DdApplication.getRemittanceManager().getReward(datas, mOnGetRewardListener);
    }

    private RemittanceManager.OnGetSignInIntegralListener mOnGetSignInIntegralListener = new RemittanceManager.OnGetSignInIntegralListener() {
        @Override
        public void OnGetSignInIntegralListener(Response response, Integral integral) {
            // On success the screen is always refreshed; the custom success dialog appears only
            // when the response code is not "0001".
            if (response.isSuccess()) {
                initData(integral);
                if (!response.getCode().equals("0001")) {
                    AppUtils.createCustomBgDialog(SignInForIntegralActivityNew.this
                            , R.mipmap.qiandaochengg);
                }
            } else {
                // On failure the screen is left as it was and AppUtils handles the error response.
                AppUtils.handleErrorResponse(SignInForIntegralActivityNew.this, response);
            }
        }
    };

    private RemittanceManager.OnGetRewardListener mOnGetRewardListener = new RemittanceManager.OnGetRewardListener() {
        @Override
        public void OnGetRewardListener(Response response, boolean result) {

            // Whether or not the claim succeeded, the code below reloads the data with isSign "0",
            // so the buttons and boxes show the latest reward states.
            if (result) {
                AppUtils.createCustomBgDialog(SignInForIntegralActivityNew.this, R.mipmap.lingquchengg);
            } else {
                AppUtils.handleErrorResponse(SignInForIntegralActivityNew.this, response);
            }
            requestData(yearNum, monthNum, dayNum, "0");
            requestData(yearNum, monthNum, dayNum, "0");
        }
    };

    private void initData(Integral integral) {
        // A null Integral leaves the whole screen unchanged.
        if (integral != null) {
            // Once the reply has a non-empty todayPoint, the sign-in button is hidden and the
            // counter is shown; nothing in this class shows the button again.
            if (!TextUtils.isEmpty(integral.getTodayPoint())) {
                btn_sign_in.setVisibility(View.GONE);
                day_num_layout.setVisibility(View.VISIBLE);
                tv_after_sign_in.setText("签到成功，当前累计签到");
            }
            // rewardStatus must be filled before setRewards, which reads every entry.
            rewardStatus[0] = integral.getSevenReward();
            rewardStatus[1] = integral.getFifteenReward();
            rewardStatus[2] = integral.getTwentyEightReward();
            setRewards();
            // The counter only changes when the page shows the current month number; on other
            // months it keeps its earlier digits.
            if (monthNum == nowMonth) {
                // The counter is split into two digit views: "12" gives left "1" and right "2",
                // while "5" keeps the left "0" set here and gives right "5".
                day_num_left.setText("0");
                if (integral.getSignInDays().length() > 1) {
                    day_num_left.setText(String.valueOf(integral.getSignInDays().charAt(0)));
                    day_num_right.setText(String.valueOf(integral.getSignInDays().charAt(1)));
                } else {
                    day_num_right.setText(String.valueOf(integral.getSignInDays().charAt(0)));
                }
            }
            // Each day string from the server is turned into a calendar-view date for the page's
            // yearNum and monthNum, so the days are taken as belonging to the month shown.
            if (integral.getSingIn() != null && integral.getSingIn().size() > 0) {
                // The map is keyed by each date's toString and is built fresh for every reply.
                Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
                for (int i = 0; i < integral.getSingIn().size(); i++) {
                    map.put(getSchemeCalendar(yearNum, monthNum, integral.getSingIn().get(i)).toString(),
                            getSchemeCalendar(yearNum, monthNum, integral.getSingIn().get(i)));
                    mCalendarView.setSchemeDate(map);
                }
            }
        }
    }

    /**
     * Parses the day with Integer.parseInt, so "07" becomes 7 and any non-numeric text throws
     * NumberFormatException.
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, String day) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(Integer.parseInt(day));
        return calendar;
    }

    /**
     * 各奖励宝箱的要求
     * 0：不可领取
     * 1：可领取
     * 2：已领取
     */
    private void setRewards() {
        // Each call first resets all three boxes to their closed images and all buttons to the
        // claim image, then overrides them by status; status "1" keeps these defaults.
        RewardBoxs[0].setBackgroundResource(R.mipmap.huang);
        RewardBoxs[1].setBackgroundResource(R.mipmap.lan);
        RewardBoxs[2].setBackgroundResource(R.mipmap.zi);
        for (TextView v : RewardBtns) {
            v.setBackgroundResource(R.mipmap.dianjilingqu);
        }
        for (int i = 0; i < rewardStatus.length; i++) {
            if (rewardStatus[i].equals("0")) {
                // Status "0" (not yet claimable) only swaps the button image; the button stays
                // clickable, so onClick shows the day-count toast.
                RewardBtns[i].setBackgroundResource(R.mipmap.un_reward);
            } else if (rewardStatus[i].equals("2")) {
                // Status "2" (claimed) makes the button unclickable, shows the claimed image and
                // opens the matching box through BoxType.
                RewardBtns[i].setClickable(false);
                RewardBtns[i].setBackgroundResource(R.mipmap.yilingqu);
                RewardBoxs[i].setBackgroundResource(BoxType(i));
            }
        }
    }

    /**
     * Maps index 0, 1 or 2 to the open image for that box; any other index returns 0 and only
     * prints the stack trace of an exception thrown and caught here.
     */
    private int BoxType(int i) {
        int boxType;
        switch (i) {
            case 0:
                boxType = R.mipmap.huang_kai;
                break;
            case 1:
                boxType = R.mipmap.lan_kai;
                break;
            case 2:
                boxType = R.mipmap.zi_kai;
                break;
            default:
                boxType = 0;
                try {
                    throw new Exception("奖励宝箱图片资源异常");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return boxType;
    }
}
