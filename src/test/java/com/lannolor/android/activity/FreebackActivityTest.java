/*
 * Sends feedback through the feedback screen while logged in, with a memberId passed as an intent
 * extra. The first send is tapped with empty fields and must raise a dialog asking for input. The
 * test then fills the text and a contact phone, sends again, and polls the stub server's member
 * record until the opinion arrives. It checks the stored fields and the encoded content, then the
 * thanks dialog, and finally that the screen finishes after a second of main-looper time.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/** Feedback text and phone go to the server, which keeps them. */
@RunWith(RobolectricTestRunner.class)
public class FreebackActivityTest {

    private static final String PHONE = "13800138000";

    private StubServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedbackIsSentAndKept() {
        Host.login(PHONE, "abc12345");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreebackActivity.class)
                .putExtra("memberId", "10001");
        // The extra "10001" passed here is what later appears as the opinion's memberId.
        FreebackActivity screen = Robolectric.buildActivity(FreebackActivity.class, intent).setup().get();
        final State.Member member = server.member(PHONE);

        screen.findViewById(R.id.btn_next).performClick();
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(screen.getString(R.string.suggestion_or_problem_input)));

        ((EditText) screen.findViewById(R.id.problem_input_content)).setText("提现 到账快");
        ((EditText) screen.findViewById(R.id.problem_input_phone)).setText("13900001111");
        screen.findViewById(R.id.btn_next).performClick();
        // The send is asynchronous; member.opinions is the server's own list, so polling it shows
        // when the request has landed.
        Host.waitFor(() -> !member.opinions.isEmpty());
        Map<String, Object> opinion = member.opinions.get(0);
        assertEquals("13900001111", opinion.get("memberPhone"));
        assertEquals("10001", opinion.get("memberId"));
        // whitespace dropped, each char as 0xu + its hex code
        assertEquals("0xu63d00xu73b00xu52300xu8d260xu5feb", opinion.get("opinionContent"));
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("感谢您的反馈"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        // Exactly one stored opinion also shows that the first tap, made with empty fields, sent
        // nothing to the server.
        assertEquals(1, member.opinions.size());
    }
}
