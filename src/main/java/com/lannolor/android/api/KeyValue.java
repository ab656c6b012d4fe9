package com.lannolor.android.api;

/**
 * A name/value pair (NameValueParser), used for the province and city lists.
 */
public class KeyValue {

    /**
     * There are no getters, so key and value cannot be read back through this class.
     */
    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
