package com.lannolor.android.widget;

import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/**
 * Makes the views of a FlowLayout, one per list item. inflater is set by FlowLayout.setAdapter.
 */
public abstract class FlowLayoutAdapter {

    protected LayoutInflater inflater;
    private final List<?> list;

    public FlowLayoutAdapter(List<?> list) {
        this.list = list;
    }

    public int getCount() {
        // A null list counts as empty, so FlowLayout shows no children.
        return list == null ? 0 : list.size();
    }

    public abstract View getView(int index);
}
