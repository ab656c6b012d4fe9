package com.lannolor.android.api;

/**
 * A product found by the search screen, shown as a tag that opens its detail.
 */
public class Search {

    private String name;
    /**
     * Holds 0 until setId is called.
     */
    private long id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
