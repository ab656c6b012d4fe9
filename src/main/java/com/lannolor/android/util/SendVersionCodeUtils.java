/*
 * Runs a 60-second resend countdown on a verification-code button. It keeps a separate end time
 * for each of eight code types, so reopening a screen resumes the remaining seconds. check decides
 * whether a countdown is still running and loads CURR_COUNT. startCountdown then ticks that count
 * down once a second on a Timer thread and hands each value to a Handler, which updates the
 * button. All state is static, so every screen shares one button reference and one count.
 */
package com.lannolor.android.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 发送验证码倒计时
 *
 */
public class SendVersionCodeUtils {
    private static Button btnCode;

    /**
     * Seconds left: check sets it, and the timer task reads it and decrements it.
     */
    private static int CURR_COUNT = 0;

    private static Timer countdownTimer;

    private static long SETTING_FINANCE_ACCOUNT_TIME_END = 0; // 下次首次发送验证码读秒结束时间(类型1)
    private static long REGISTER_END = 0;                   // 下次首次发送验证码读秒结束时间(注册)
    private static long FINDPASSWORD_END = 0;                    // 下次首次发送验证码读秒结束时间(找回密码)
    private static long MODIFYPHONE_END = 0;    // 下次首次发送验证码读秒结束时间(修改原手机号)
    private static long MODIFYNEWPHONE_END = 0; // 下次首次发送验证码读秒结束时间(修改为新手机号)
    private static long FORGETGESTUREPASSWORD_END = 0; // 下次首次发送验证码读秒结束时间(忘记手势密码)
    private static long WITHDRAWPASSWORDCODE_END = 0; // 下次首次发送验证码读秒结束时间(设置取款密码)
    private static long VERIFYBANKCARD_END = 0; // 下次首次发送验证码读秒结束时间(验证银行卡)

    /**
     * False while ticks are being shown; true before any countdown and after reaching zero.
     */
    public static AtomicBoolean isEnd = new AtomicBoolean(true);  //判断是否倒数完毕

    /**
     * 检查是否仍在倒计时中
     *
     * @param type
     * @param isFirst 是否是第一次发送验证码
     * @return 仍在倒计时返回 true
     */
    public static boolean check(int type, boolean isFirst) {

        boolean result = false;

        long currTime = System.currentTimeMillis();

        long endTime = 0;

        switch (type) {

            case 1:
                endTime = SETTING_FINANCE_ACCOUNT_TIME_END;
                break;
            case 2:
                endTime = REGISTER_END;
                break;
            case 3:
                endTime = FINDPASSWORD_END;
                break;
            case 4:
                endTime = MODIFYPHONE_END;
                break;
            case 5:
                endTime = MODIFYNEWPHONE_END;
                break;
            case 6:
                endTime = FORGETGESTUREPASSWORD_END;
                break;
            case 7:
                endTime = WITHDRAWPASSWORDCODE_END;
                break;
            case 8:
                endTime = VERIFYBANKCARD_END;
                break;

        }

        // An expired window returns false, and so does an unknown type, whose end time stays 0. If
        // isFirst is false, it also arms a new 60 s window: at now = 100000 ms the end time
        // becomes 160000 and CURR_COUNT becomes 60. With isFirst true nothing is stored.
        if (currTime > endTime) {
            if (!isFirst) {
                // 如果不是第一次发送验证码，处理一下读秒时间正常计时
                endTime = currTime + 60 * 1000;
                CURR_COUNT = 60;

                switch (type) {

                    case 1:
                        SETTING_FINANCE_ACCOUNT_TIME_END = endTime;
                        break;
                    case 2:
                        REGISTER_END = endTime;
                        break;
                    case 3:
                        FINDPASSWORD_END = endTime;
                        break;
                    case 4:
                        MODIFYPHONE_END = endTime;
                        break;
                    case 5:
                        MODIFYNEWPHONE_END = endTime;
                        break;
                    case 6:
                        FORGETGESTUREPASSWORD_END = endTime;
                        break;
                    case 7:
                        WITHDRAWPASSWORDCODE_END = endTime;
                        break;
                    case 8:
                        VERIFYBANKCARD_END = endTime;
                        break;
                    default:
                        break;
                }

            }

        } else {

            // The cast applies to the millisecond difference before the division, and that
            // difference fits an int within the 60 s window. For example, 59400 ms left gives 59.
            int the_difference = (int) (endTime - currTime) / 1000;

            CURR_COUNT = the_difference;

            Log.d("SendVersionCodeUtils", "the_difference-----" + the_difference);

            result = true;
        }

        return result;
    }

    public static void startCountdown(Button view) {

        btnCode = view;

        // Only one Timer exists at a time, so a second call while it runs only swaps the button
        // that receives updates. The first tick fires immediately.
        if (countdownTimer == null) {
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                public void run() {
                    Message msg = new Message();
                    // Sends the current value and then decrements it, so a count of 60 yields
                    // messages 60 down to 0: 61 ticks over about 60 s.
                    msg.what = CURR_COUNT--;
                    handler.sendMessage(msg);
                }

            }, 0, 1000);
        }
    }

    private static Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            // At zero the timer is cancelled and cleared so that the next startCountdown can
            // create a new one, and the button is restored. Any other value is shown in seconds
            // with the button disabled.
            if (msg.what == 0) {

                // 关闭定时器
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }

                isEnd.set(true);

                btnCode.setText("获取验证码");
                btnCode.setEnabled(true);

            } else {
                // 还没到倒计时结束时间，继续倒计时
                isEnd.set(false);
                btnCode.setText(msg.what + "s");
                btnCode.setEnabled(false);
            }

            super.handleMessage(msg);
        }
    };
}
