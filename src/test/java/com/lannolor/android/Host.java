package com.lannolor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannolor.android.api.ApiResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Robolectric is the app's host here: these helpers start the server replacement and point the
 * app at it, run the main looper until the server's answers have arrived, and start the screens
 * that the app asked for, as the system would.
 */
public final class Host {

    private Host() {
    }

    /** A fresh server replacement (seeded state) that HttpClient now talks to. */
    public static StubServer startServer() {
        StubServer server = StubServer.start();
        System.setProperty("server.url", server.url());
        return server;
    }

    /** Logs a member in through MemberApi.login, with the params LoginActivityNew sends. */
    public static void login(String phone, String password) {
        // An array so the callback can hand its result out of the anonymous class.
        final ApiResult[] result = new ApiResult[1];
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("account", phone);
        params.put("password", password);
        DdApplication.getMemberApi().login(params, new MemberApi.LoginCallback() {
            @Override
            public void onResult(ApiResult info, int memberStep) {
                result[0] = info;
            }
        });
        // The answer arrives only while the main looper runs, so wait through waitFor, not a plain
        // sleep.
        waitFor(() -> result[0] != null);
        // Only success is checked; memberStep is not looked at.
        if (!result[0].isSuccess()) {
            throw new AssertionError("login refused: " + result[0].getCode());
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // Checked before the first idle, so a condition already true returns without running the
        // looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // idle runs only tasks already due; the sleep gives the server's answer real time to
            // arrive.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen the app started, or null. */
    public static Intent nextStarted() {
        // Each call takes the intent off the queue, so successive calls return successive screens.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the screen an intent names, through create, start and resume. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // The intent must name its component; an implicit intent fails here.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a person sees on a screen, in layout order, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are left out and the others trimmed, one per line, parents before their
            // children.
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
