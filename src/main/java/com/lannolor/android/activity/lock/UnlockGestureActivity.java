/*
 * Checks a drawn lock pattern against a stored one. Each finished drawing is converted by
 * LockPatternHelper.patternToString and compared with getSavedPattern(). A match sets RESULT_OK
 * and finishes; a miss shows the wrong-pattern hint and marks the view as wrong. Subclasses change
 * the reference pattern by overriding getSavedPattern, and can retitle the screen through the
 * protected text views after calling super.onCreate.
 */
package com.lannolor.android.activity.lock;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.activity.BaseActivity;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.AppPreferences;
import com.lannolor.android.util.LockPatternHelper;
import com.lannolor.android.widget.LockPatternView;

/**
 * @描述 手势密码解锁: RESULT_OK when the drawn pattern is the one AppPreferences keeps for the
 * member (in the stored form, see LockPatternHelper); a wrong pattern shows the message and the
 * screen stays.
 */
public class UnlockGestureActivity extends BaseActivity {

    protected AppPreferences prefs;
    protected TextView titleText;
    protected TextView hintText;
    private LockPatternView patternView;

    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternDetected(byte[] pattern) {
            // The comparison is on the string form, so the saved value must use the same encoding
            // as patternToString.
            if (LockPatternHelper.patternToString(pattern).equals(getSavedPattern())) {
                setResult(RESULT_OK);
                finish();
            } else {
                hintText.setText(R.string.gesture_unlock_wrong);
                patternView.setPatternWrong();
            }
        }
    };

    /**
     * The pattern the drawing is checked against.
     */
    protected String getSavedPattern() {
        // Reads the lock stored under the current member id, using prefs set in onCreate.
        return prefs.getLockPassword(prefs.getMemberId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_pattern);
        // Set before the listener is attached, so getSavedPattern has prefs by the time the first
        // pattern arrives.
        prefs = DdApplication.getAppPreferences();
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setText(R.string.gesture_unlock_title);
        hintText = (TextView) findViewById(R.id.txt_gesture_hint);
        hintText.setText(R.string.gesture_unlock_draw);
        patternView = (LockPatternView) findViewById(R.id.lock_pattern_view);
        patternView.setOnPatternListener(patternListener);
    }
}
