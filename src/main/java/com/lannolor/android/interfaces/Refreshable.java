/*
 * Declares one method, which asks an object to refresh its display.
 */
package com.lannolor.android.interfaces;

/**
 * Refreshable.
 */
public interface Refreshable {

    void refresh();
}
