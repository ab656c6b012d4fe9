package com.lannolor.android.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * SendVersionCodeUtils.check: a start records a 60 s cooldown for its type, and a second start
 * within it is refused; a first-time query records nothing. Each type has its own end time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendVersionCodeUtilsTest {

    @Test
    public void secondStartWithinTheCooldownIsRefused() {
        // a query (isFirst) with no cooldown running finds none and starts none
        assertFalse(SendVersionCodeUtils.check(6, true));
        // A query run again still finds nothing, so querying never starts a cooldown.
        assertFalse(SendVersionCodeUtils.check(6, true));
        // the first start is allowed, the second one within 60 s is refused
        assertFalse(SendVersionCodeUtils.check(6, false));
        // True means refused: the first start's cooldown is still running.
        assertTrue(SendVersionCodeUtils.check(6, false));
        // A query during a running cooldown reports it.
        assertTrue(SendVersionCodeUtils.check(6, true));
        // another type is not held by that cooldown
        assertFalse(SendVersionCodeUtils.check(7, false));
    }
}
