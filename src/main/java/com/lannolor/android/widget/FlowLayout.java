/*
 * Lays out children in rows. onMeasure and onLayout apply the same rule: a child starts a new row
 * when adding it, plus the spacing, would pass the width inside the padding, but the first child
 * of a row always stays. Widths and heights include each child's margins, and spacing separates
 * both children and rows. setAdapter rebuilds the children from a FlowLayoutAdapter and wires each
 * click first to the checking logic, then to the listener. GONE children take no space.
 */
package com.lannolor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannolor.android.R;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit
 * the width. Rows can be centred. A tapped child is checked (setSelected); with multiChecked
 * off, checking one unchecks the others.
 */
public class FlowLayout extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(int index, View view);
    }

    /**
     * Read once from a dimension resource and used for both the horizontal and the vertical gap.
     */
    private final int spacing;
    private boolean lineCenter;
    private boolean multiChecked;
    private OnItemClickListener onItemClickListener;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = getResources().getDimensionPixelSize(R.dimen.widget_flow_spacing);
    }

    public void setAdapter(FlowLayoutAdapter adapter) {
        clearViews();
        // The inflater is set before any getView call, so the adapter can inflate its item views
        // with it.
        adapter.inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            // The position is captured per child, so the listener receives the adapter index fixed
            // when setAdapter ran.
            final int index = i;
            View child = adapter.getView(i);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check runs before the listener, so the listener already sees the new
                    // selected state.
                    check(v);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(index, v);
                    }
                }
            });
            addView(child);
        }
    }

    private void check(View view) {
        if (multiChecked) {
            // In multi mode, only the tapped view toggles.
            view.setSelected(!view.isSelected());
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            // In single mode, the tapped view stays selected even when tapped again, and every
            // other child is cleared.
            getChildAt(i).setSelected(getChildAt(i) == view);
        }
    }

    public void clearViews() {
        removeAllViews();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setLineCenter(boolean lineCenter) {
        this.lineCenter = lineCenter;
        requestLayout();
    }

    public void setMultiChecked(boolean multiChecked) {
        // No relayout is requested. The new mode applies from the next tap, and current selections
        // stay as they are.
        this.multiChecked = multiChecked;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width, rows never wrap, so all children share one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int widest = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the full parent spec minus padding and its margins,
            // whatever row it ends up in.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int w = childWidth(child);
            int h = childHeight(child);
            // lineWidth > 0 keeps a child too wide for maxWidth on a row of its own. With maxWidth
            // 300, spacing 10 and widths 120, 120, 120, the row grows to 120 and then 250. Since
            // 250 + 10 + 120 = 380 > 300, the third child opens row 2, and widest becomes 250.
            if (lineWidth > 0 && lineWidth + spacing + w > maxWidth) {
                widest = Math.max(widest, lineWidth);
                height += lineHeight + spacing;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += (lineWidth > 0 ? spacing : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        // This closes the last row. With no visible children, both widest and height stay 0, so
        // only the padding counts.
        widest = Math.max(widest, lineWidth);
        height += lineHeight;
        // resolveSize caps the result at an AT_MOST size and returns the given size for EXACTLY.
        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are recomputed from the final width, which can differ from the width used in
        // onMeasure.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int start = 0;
        while (start < getChildCount()) {
            // Collects one row: the children from start that fit maxWidth.
            int end = start;
            int lineWidth = 0;
            int lineHeight = 0;
            // GONE children fall inside start..end but add no width or height.
            while (end < getChildCount()) {
                View child = getChildAt(end);
                if (child.getVisibility() != GONE) {
                    int w = childWidth(child);
                    if (lineWidth > 0 && lineWidth + spacing + w > maxWidth) {
                        break;
                    }
                    lineWidth += (lineWidth > 0 ? spacing : 0) + w;
                    lineHeight = Math.max(lineHeight, childHeight(child));
                }
                // The first visible child always fits, so end moves past start and the outer loop
                // always advances.
                end++;
            }
            // When centring, maxWidth 300 and lineWidth 250 give a left offset of 25.
            int left = getPaddingLeft() + (lineCenter ? (maxWidth - lineWidth) / 2 : 0);
            for (int i = start; i < end; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // childWidth includes both margins, so the next child starts after this child's
                // right margin plus the spacing.
                int childLeft = left + lp.leftMargin;
                int childTop = top + lp.topMargin;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());
                left += childWidth(child) + spacing;
            }
            // The next row starts below this row's tallest child, margins included, plus the
            // spacing.
            top += lineHeight + spacing;
            start = end;
        }
    }

    private int childWidth(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    private int childHeight(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get MarginLayoutParams, so their layout_margin attributes are
        // read.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Parameters that fail this check are converted through generateLayoutParams(LayoutParams)
        // when a child is added, so the casts in childWidth and childHeight hold.
        return p instanceof MarginLayoutParams;
    }
}
