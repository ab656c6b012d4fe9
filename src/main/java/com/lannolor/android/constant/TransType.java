/*
 * Maps transaction type strings to color resource ids through two parallel lists filled in the
 * static block. Index i of VALUES pairs with index i of COLOR_RESOURCES.
 */
package com.lannolor.android.constant;

import com.lannolor.android.R;

import java.util.ArrayList;
import java.util.List;

public final class TransType {

    public static final List<String> VALUES = new ArrayList<>();
    public static final List<Integer> COLOR_RESOURCES = new ArrayList<>();

    static {
        VALUES.add("in");
        VALUES.add("out");
        VALUES.add("other");

        COLOR_RESOURCES.add(R.color.red);
        COLOR_RESOURCES.add(R.color.green);
        COLOR_RESOURCES.add(R.color.word_black);
    }

    /**
     * Searches VALUES linearly and returns the color at the matching index, e.g. "out" sits at
     * index 1 and gives R.color.green. An unknown or null value gives 0.
     */
    public static int getResColorByValue(final String value) {
        int color = 0;
        for (int i = 0; i < VALUES.size(); i++) {
            if (VALUES.get(i).equals(value)) {
                color = COLOR_RESOURCES.get(i);
                break;
            }
        }
        return color;
    }
}
