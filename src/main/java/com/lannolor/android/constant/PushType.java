/*
 * Holds the push service app id and app key as compile-time string constants.
 */
package com.lannolor.android.constant;

public class PushType {
    public final static String APP_ID = "YOUR_PUSH_APP_ID";
    public final static String APP_KEY = "YOUR_PUSH_APP_KEY";
}
