package com.lannolor.android.util;

import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.AppPreferences;

/**
 * 手势密码: the member's pattern is kept in AppPreferences ("lock_password" + memberId) as the
 * drawn cells (0..8) joined as decimal digits, e.g. {0, 1, 2} is "012", the way the screens that
 * receive a new pattern store it.
 */
public class LockPatternHelper {

    /**
     * The stored form of a drawn pattern.
     */
    public static String patternToString(byte[] pattern) {
        StringBuffer sb = new StringBuffer();
        for (byte b : pattern) {
            // Appending a byte writes its decimal value, so cells 0..8 give one digit each: {3, 4,
            // 8} becomes "348".
            sb.append(b);
        }
        return sb.toString();
    }

    /**
     * Turns the lock off for the logged-in member: the stored pattern and its matching code are
     * removed and open_lock is cleared, so the next start does not ask for a pattern.
     */
    public void clearLock() {
        AppPreferences prefs = DdApplication.getAppPreferences();
        // All three settings are keyed by the current memberId, so other members' lock settings
        // are left as they are.
        prefs.setLockPassword(prefs.getMemberId(), "");
        prefs.setMatchingCode(prefs.getMemberId(), "");
        prefs.setOpenLock(prefs.getMemberId(), false);
    }
}
