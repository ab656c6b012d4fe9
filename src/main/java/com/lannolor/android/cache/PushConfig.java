/*
 * Holds two fixed string constants for an app identifier and key.
 */
package com.lannolor.android.cache;

public class PushConfig {

    public static final String appId="YOUR_APP_ID";

    public static final String appKey="YOUR_APP_KEY";

}
