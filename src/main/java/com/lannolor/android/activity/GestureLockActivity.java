/*
 * Lets the current member switch the gesture lock on or off, change the pattern, or reset a
 * forgotten one, with every setting keyed by the member id in the application's preference store.
 * onCreate fetches that store before initViews, which reads the current on/off flag and wires
 * three tap handlers. The change and forget handlers are chained through onActivityResult. Request
 * 1 goes to AlterGestureLockActivity and request 3 to ForgetGesturePasswordActivity. An OK result
 * from either starts CreateGestureActivity as request 2, whose OK result saves the new pattern and
 * marks the lock open.
 */
package com.lannolor.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.activity.lock.AlterGestureLockActivity;
import com.lannolor.android.activity.lock.CreateGestureActivity;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.AppPreferences;
import com.lannolor.android.util.UiUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * @描述 手势密码修改、忘记、开关页
 */
public class GestureLockActivity extends BaseActivity {

    private ImageView statusImage;
    private RelativeLayout alterLayout;
    private RelativeLayout forgetLayout;
    private boolean gestureEnabled;

    /**
     * Preference store shared by all handlers. It is assigned in onCreate before initViews, so it
     * is set whenever a listener runs.
     */
    private AppPreferences lockStore;

    /**
     * Toggles on the gestureEnabled value read in initViews. That field is updated here on each
     * tap, so a second tap in the same visit takes the other branch.
     */
    private View.OnClickListener switchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The analytics event is recorded for every switch tap, before either branch runs.
            MobclickAgent.onEvent(GestureLockActivity.this, "rp110_3");
            //关闭手势密码
            if (gestureEnabled) {
                // The off branch clears the lock through the application's lock helper and stores
                // chooseLock false for the current member id.
                DdApplication.getInstance().getLockPatternHelper().clearLock();
                lockStore.setChooseLock(lockStore.getMemberId(), false);
                gestureEnabled = false;
                statusImage.setImageResource(R.mipmap.img_switch_off);
                // The dialog is kept in the inherited dialog field so the delayed runnable can
                // dismiss it before finish, one second later.
                dialog = showTextDialog(GestureLockActivity.this, "手势密码已关闭");
                dialog.show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        dialog.dismiss();
                        finish();
                    }
                }, 1000);
            } else {
                // The on branch only writes the open and chosen flags and swaps the image. No
                // pattern is drawn or stored here.
                lockStore.setOpenLock(lockStore.getMemberId(), true);
                lockStore.setChooseLock(lockStore.getMemberId(), true);
                statusImage.setImageResource(R.mipmap.img_switch_on);
                gestureEnabled = true;
            }
        }
    };

    private View.OnClickListener alterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Change is offered only when a pattern is stored for the current member; with an
            // empty or missing one the tap does nothing. The stored string is passed as the
            // pattern extra, and the result returns as request 1.
            String pattern = lockStore.getLockPassword(lockStore.getMemberId());
            if (!TextUtils.isEmpty(pattern)) {
                MobclickAgent.onEvent(GestureLockActivity.this, "rp110_1");
                Intent intent = new Intent(GestureLockActivity.this, AlterGestureLockActivity.class);
                intent.putExtra("pattern", pattern);
                startActivityForResult(intent, 1);
            }
        }
    };

    private View.OnClickListener forgetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reset needs a stored phone number, which is passed as the mobile extra; an empty one
            // makes the tap a no-op. The outcome returns as request 3.
            String mobile = lockStore.getPhone();
            if (!TextUtils.isEmpty(mobile)) {
                MobclickAgent.onEvent(GestureLockActivity.this, "rp110_2");
                Intent intent = new Intent(GestureLockActivity.this, ForgetGesturePasswordActivity.class);
                intent.putExtra("mobile", mobile);
                startActivityForResult(intent, 3);
            }
        }
    };

    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GestureLockActivity.this.finish();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText(R.string.gesture_password_guide_switch_btn);
        titleView.setTextColor(getResources().getColor(R.color.white));

        // Read once per creation. From here on, the switch listener keeps it in step with what it
        // writes.
        gestureEnabled = lockStore.isOpenLock(lockStore.getMemberId());

        statusImage = (ImageView) findViewById(R.id.img_gesture_status);
        statusImage.setImageResource(gestureEnabled ? R.mipmap.img_switch_on : R.mipmap.img_switch_off);
        statusImage.setOnClickListener(switchClickListener);

        alterLayout = (RelativeLayout) findViewById(R.id.layout_gesture_alter);
        alterLayout.setOnClickListener(alterClickListener);

        forgetLayout = (RelativeLayout) findViewById(R.id.layout_gesture_forget);
        forgetLayout.setOnClickListener(forgetClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //修改手势密码(校验原密码结果)
            case 1:
                // The old pattern was accepted, so the flow continues to drawing a new one under
                // request 2.
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent(GestureLockActivity.this, CreateGestureActivity.class);
                    startActivityForResult(intent, 2);
                }
                break;
            //设置新密码结果
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // The new pattern arrives as bytes and is stored as their decimal values
                    // joined with no separator, e.g. {0, 3, 6, 7} becomes "0367". A missing extra
                    // leaves the stored pattern and flags untouched.
                    byte[] bytePattern = data.getByteArrayExtra("pattern");
                    if (bytePattern != null) {
                        StringBuffer stringPattern = new StringBuffer();
                        for (byte b : bytePattern) {
                            stringPattern.append(b);
                        }
                        // The open flag is set true only once a pattern has actually been
                        // produced, together with saving its string for the member.
                        lockStore.setOpenLock(lockStore.getMemberId(), true);
                        lockStore.setLockPassword(lockStore.getMemberId(), stringPattern.toString());
                        UiUtils.showToast(GestureLockActivity.this, "手势密码设置成功");
                    }
                }
                break;
            //忘记手势密码
            case 3:
                // Reset confirmed: this follows the same path as a change, drawing a new pattern
                // under request 2.
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent(GestureLockActivity.this, CreateGestureActivity.class);
                    startActivityForResult(intent, 2);
                }
                break;
            case 4:
                // Request 4 with OK clears the lock through the helper, shows the switch as off
                // and closes the page.
                if (resultCode == Activity.RESULT_OK) {
                    DdApplication.getInstance().getLockPatternHelper().clearLock();
                    statusImage.setImageResource(R.mipmap.img_switch_off);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_lock);
        // Must run before initViews, which reads the open flag from this store.
        lockStore = DdApplication.getAppPreferences();
        initViews();
    }
}
