/*
 * Declares two callbacks, for creation and for destruction.
 */
package com.lannolor.android.interfaces;

/**
 * Lifecycle.
 */
public interface Lifecycle {

    void onCreate();

    void onDestroy();
}
