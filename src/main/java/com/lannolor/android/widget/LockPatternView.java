/*
 * Turns a finger path over a 3x3 grid of dots into an ordered list of dot indices. onTouchEvent
 * stores the touch point and feeds it to addCellAt, which appends each new dot within reach; the
 * cells list, the touch point and the drawing and wrong flags are shared with onDraw, which paints
 * lines between the chosen dots, a trailing line to the finger while drawing, and every dot in its
 * normal, selected or error drawable. Cell centres are worked out from the view's smaller side,
 * and onMeasure keeps the view square.
 */
package com.lannolor.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lannolor.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格: a 3x3 grid of dots. A touch joins the dots it passes over, each dot once; when
 * the finger lifts, the dots in the order drawn (row * 3 + column, 0..8) go to the listener.
 * setPatternWrong() shows the drawn dots in the error state; clearPattern() empties the grid, and
 * so does the next touch.
 */
public class LockPatternView extends View {

    public interface OnPatternListener {
        void onPatternDetected(byte[] pattern);
    }

    private static final int SIZE = 3;

    /**
     * Chosen dot indices in the order they were reached; the contains() checks keep each index in
     * the list at most once.
     */
    private final List<Integer> cells = new ArrayList<Integer>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable normalDot;
    private final Drawable selectedDot;
    private final Drawable errorDot;
    private OnPatternListener listener;
    private boolean wrong;
    private boolean drawing;
    private float touchX;
    private float touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalDot = ContextCompat.getDrawable(context, R.drawable.lock_dot_normal);
        selectedDot = ContextCompat.getDrawable(context, R.drawable.lock_dot_selected);
        errorDot = ContextCompat.getDrawable(context, R.drawable.lock_dot_error);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(getResources().getDimension(R.dimen.widget_lock_line_width));
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setPatternWrong() {
        wrong = true;
        invalidate();
    }

    public void clearPattern() {
        cells.clear();
        wrong = false;
        drawing = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        // Side of one cell: a 300 px view with 15 px left and right padding gives (300 - 30) / 3 =
        // 90. Only horizontal padding is subtracted, and the same size serves both axes.
        return (Math.min(getWidth(), getHeight()) - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float centerX(int cell) {
        // Column is cell % 3 and row is cell / 3, so cell 5 sits at column 2, row 1, and its
        // centre lies half a cell into that column and row.
        return getPaddingLeft() + cellSize() * (cell % SIZE + 0.5f);
    }

    private float centerY(int cell) {
        return getPaddingTop() + cellSize() * (cell / SIZE + 0.5f);
    }

    /** Adds the dot under (x, y) when the point is within a dot's reach and the dot is new. */
    private void addCellAt(float x, float y) {
        // A point counts when it lies within 0.35 cells of a centre on both axes; these squares
        // are 0.7 cells wide against a spacing of 1, so they never overlap and one call adds at
        // most one dot.
        float reach = cellSize() * 0.35f;
        for (int cell = 0; cell < SIZE * SIZE; cell++) {
            if (Math.abs(x - centerX(cell)) <= reach && Math.abs(y - centerY(cell)) <= reach
                    && !cells.contains(cell)) {
                cells.add(cell);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so it does not consume the gesture.
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts from an empty grid, which also drops the error colour left
                // by setPatternWrong.
                clearPattern();
                drawing = true;
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    addCellAt(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    // A lift with no dots reached sends nothing; any drawn dots stay on screen
                    // until the next touch or clearPattern.
                    if (!cells.isEmpty() && listener != null) {
                        byte[] pattern = new byte[cells.size()];
                        for (int i = 0; i < pattern.length; i++) {
                            // Unboxes, then narrows; indices 0..8 fit in a byte.
                            pattern[i] = (byte) (int) cells.get(i);
                        }
                        listener.onPatternDetected(pattern);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
            default:
                break;
        }
        // Redraws on every event so the trailing line follows the finger.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line colour is chosen on each draw from wrong, so setPatternWrong also recolours
        // lines already drawn.
        linePaint.setColor(ContextCompat.getColor(getContext(),
                wrong ? R.color.widget_lock_line_error : R.color.widget_lock_line));
        for (int i = 1; i < cells.size(); i++) {
            canvas.drawLine(centerX(cells.get(i - 1)), centerY(cells.get(i - 1)),
                    centerX(cells.get(i)), centerY(cells.get(i)), linePaint);
        }
        if (drawing && !cells.isEmpty()) {
            int last = cells.get(cells.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
        // Dots are drawn after the lines so they cover the line ends; the radius is 0.3 of a cell,
        // e.g. 27 px for a 90 px cell.
        int radius = (int) (cellSize() * 0.3f);
        for (int cell = 0; cell < SIZE * SIZE; cell++) {
            Drawable dot = !cells.contains(cell) ? normalDot : (wrong ? errorDot : selectedDot);
            int x = (int) centerX(cell);
            int y = (int) centerY(cell);
            dot.setBounds(x - radius, y - radius, x + radius, y + radius);
            dot.draw(canvas);
        }
    }
}
