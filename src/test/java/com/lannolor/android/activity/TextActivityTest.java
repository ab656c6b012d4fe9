/*
 * Opens TextActivity and checks the start of the window's text and its second section heading,
 * then taps back and expects the screen to finish.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertTrue;

import com.lannolor.android.Host;
import com.lannolor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The lending-risk text (TextActivity); back closes it. */
@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    @Test
    public void showsTheRiskTextAndGoesBack() {
        TextActivity screen = Robolectric.buildActivity(TextActivity.class).setup().get();
        String shown = Host.texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("返回\n出借风险说明和禁止性行为\n一、出借风险说明\n"));
        assertTrue(shown, shown.contains("二、禁止性行为"));
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
