package com.lannolor.android.activity.lock;

import android.os.Bundle;

import com.lannolor.android.R;

/**
 * @描述 修改手势密码, first step: the old pattern (the String extra "pattern", in the stored form)
 * is drawn; RESULT_OK lets GestureLockActivity go on to CreateGestureActivity for the new one.
 */
public class AlterGestureLockActivity extends UnlockGestureActivity {

    /**
     * Checks against the extra instead of the member's stored pattern. A missing extra gives null,
     * which no drawing can match.
     */
    @Override
    protected String getSavedPattern() {
        return getIntent().getStringExtra("pattern");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate creates titleText and hintText, so the texts can only be replaced after
        // it.
        super.onCreate(savedInstanceState);
        titleText.setText(R.string.gesture_alter_title);
        hintText.setText(R.string.gesture_alter_draw);
    }
}
