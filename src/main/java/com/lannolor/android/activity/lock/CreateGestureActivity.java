package com.lannolor.android.activity.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.activity.BaseActivity;
import com.lannolor.android.widget.LockPatternView;

import java.util.Arrays;

/**
 * @描述 设置手势密码: the pattern is drawn twice. At least four dots; the second drawing must match
 * the first, else the message shows and drawing starts over. The pattern returns as the byte[]
 * extra "pattern" (dots 0..8 in the order drawn) with RESULT_OK; the caller stores it.
 */
public class CreateGestureActivity extends BaseActivity {

    /**
     * Applies to the first drawing only. The second one just has to equal the first.
     */
    private static final int MIN_DOTS = 4;

    private TextView hintText;
    private LockPatternView patternView;
    /** The first drawing, null until one is accepted. */
    private byte[] firstPattern;

    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternDetected(byte[] pattern) {
            if (firstPattern == null) {
                // A short drawing leaves firstPattern null, so the next drawing is again treated
                // as a first one.
                if (pattern.length < MIN_DOTS) {
                    showWrong(R.string.gesture_create_too_short);
                    return;
                }
                firstPattern = pattern;
                hintText.setText(R.string.gesture_create_again);
                // Clears the dots so the repeat starts on an empty grid.
                patternView.clearPattern();
            } else if (Arrays.equals(firstPattern, pattern)) {
                Intent data = new Intent();
                data.putExtra("pattern", pattern);
                setResult(RESULT_OK, data);
                finish();
            } else {
                // A mismatch drops the first drawing as well, so the user starts over from a new
                // first pattern.
                firstPattern = null;
                showWrong(R.string.gesture_create_mismatch);
            }
        }
    };

    private void showWrong(int message) {
        hintText.setText(message);
        patternView.setPatternWrong();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_pattern);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.gesture_create_title);
        hintText = (TextView) findViewById(R.id.txt_gesture_hint);
        hintText.setText(R.string.gesture_create_draw);
        patternView = (LockPatternView) findViewById(R.id.lock_pattern_view);
        patternView.setOnPatternListener(patternListener);
    }
}
