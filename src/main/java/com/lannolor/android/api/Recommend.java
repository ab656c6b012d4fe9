/*
 * Groups the recommend page's four product lists into one object; each list is set separately, and
 * a getter returns null for any list whose setter never ran.
 */
package com.lannolor.android.api;

import java.util.List;

/**
 * The product lists of the recommend page (RecommendParser).
 */
public class Recommend {

    /**
     * Product is Serializable but this class is not, so a Recommend object itself cannot go into
     * an Intent extra.
     */
    private List<Product> mActivityItems;
    private List<Product> mHotsaleItems;
    private List<Product> mItems;
    private List<Product> mInvalidItems;

    public List<Product> getmActivityItems() {
        return mActivityItems;
    }

    public void setmActivityItems(List<Product> mActivityItems) {
        this.mActivityItems = mActivityItems;
    }

    public List<Product> getmHotsaleItems() {
        return mHotsaleItems;
    }

    public void setmHotsaleItems(List<Product> mHotsaleItems) {
        this.mHotsaleItems = mHotsaleItems;
    }

    public void setmItems(List<Product> mItems) {
        this.mItems = mItems;
    }

    public List<Product> getmInvalidItems() {
        return mInvalidItems;
    }

    public void setmInvalidItems(List<Product> mInvalidItems) {
        this.mInvalidItems = mInvalidItems;
    }
}
