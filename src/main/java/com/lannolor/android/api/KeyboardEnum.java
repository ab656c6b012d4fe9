package com.lannolor.android.api;

/**
 * Keys of the transaction-password keypad: the ten digits add their value, del removes the last
 * digit.
 */
public enum KeyboardEnum {
    /**
     * Declaration order makes each digit's ordinal equal its value (zero is 0, nine is 9); del is
     * ordinal 10.
     */
    zero(ActionEnum.add, "0"),
    one(ActionEnum.add, "1"),
    two(ActionEnum.add, "2"),
    three(ActionEnum.add, "3"),
    four(ActionEnum.add, "4"),
    five(ActionEnum.add, "5"),
    six(ActionEnum.add, "6"),
    seven(ActionEnum.add, "7"),
    eight(ActionEnum.add, "8"),
    nine(ActionEnum.add, "9"),
    /**
     * The value is empty, so appending getValue() for del adds nothing; act on getType() instead.
     */
    del(ActionEnum.delete, "");

    /** What a key does: add a digit, delete the last one, or (long press) clear all. */
    public enum ActionEnum {
        /**
         * No key constant uses longClick; it is only a type for a long press.
         */
        add, delete, longClick
    }

    private final ActionEnum type;
    private final String value;

    KeyboardEnum(ActionEnum type, String value) {
        this.type = type;
        this.value = value;
    }

    public ActionEnum getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
