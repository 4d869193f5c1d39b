/*
 * Draws a square 3x3 dot grid and turns touches into an ordered pattern of cells. onTouchEvent
 * resets on a finger down, feeds every sampled point of a move to addCellAt, and reports the
 * finished pattern when the finger lifts. addCellAt keeps mPattern and mSelected in step and calls
 * the listener. onDraw paints from that same state, and patternToString turns a reported list into
 * one digit per cell.
 */
package cn.torratia.g10a;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 grid of dots. A finger put down and moved adds each dot it passes over to the pattern,
 * once; lifting the finger hands the finished pattern to the listener.
 */
public class LockPatternView extends View {

    /**
     * One dot of the grid.
     */
    public static class Cell {
        /**
         * Both lie in 0..2, because addCellAt builds a cell only after checking the grid bounds.
         */
        final int row;
        final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /**
     * Reports the progress of the pattern being drawn.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Cells in the order they were touched; mSelected marks the same cells by position, so a
     * repeated dot is caught in constant time.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
    private final boolean[][] mSelected = new boolean[3][3];
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mRegularColor;
    private final int mSuccessColor;
    private OnPatternListener mOnPatternListener;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        mRegularColor = res.getColor(R.color.lock_pattern_view_regular_color);
        mSuccessColor = res.getColor(R.color.lock_pattern_view_success_color);
        mPathPaint.setColor(res.getColor(R.color.lock_pattern_view_path_color));
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    /**
     * Empties the pattern and reports it cleared.
     */
    public void clearPattern() {
        resetPattern();
        if (mOnPatternListener != null) {
            mOnPatternListener.onPatternCleared();
        }
    }

    /**
     * One character per cell, in drawing order: '0' + row * 3 + column.
     */
    public static String patternToString(List<Cell> pattern) {
        // Cells (0,0), (1,1) and (2,2) give '0', '4' and '8', so that diagonal becomes "048"; each
        // digit lies in 0..8.
        StringBuilder strBuilder = new StringBuilder(pattern.size());
        for (Cell cell : pattern) {
            strBuilder.append((char) ('0' + cell.row * 3 + cell.column));
        }
        return strBuilder.toString();
    }

    private void resetPattern() {
        mPattern.clear();
        // mSelected must be cleared together with mPattern, or the dots of the last pattern could
        // not be added again.
        for (boolean[] row : mSelected) {
            Arrays.fill(row, false);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square, as large as the space given allows.
        int size = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    /**
     * Adds the dot under (x, y), if the point is near its centre and the dot is not used yet.
     */
    private void addCellAt(float x, float y) {
        // With 300 px of usable width each cell is 100 px wide, so an x of 250 past the left
        // padding gives column 2.
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        // The cast truncates toward zero, so a point just left of or above the padding would
        // otherwise land in column or row 0; the explicit checks reject it, and a row or column of
        // 3 or more, from a touch past the grid, would overflow mSelected.
        if (x < getPaddingLeft() || y < getPaddingTop() || row > 2 || column > 2
                || mSelected[row][column]) {
            return;
        }
        // On 100 px cells a touch counts only within 35 px of a dot's centre, so a diagonal swipe
        // through a cell's corner adds nothing.
        float hitRadius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        if (Math.hypot(x - centerX(column), y - centerY(row)) > hitRadius) {
            return;
        }
        // The start is reported just before the first dot of a gesture, not on the finger down
        // itself.
        if (mPattern.isEmpty() && mOnPatternListener != null) {
            mOnPatternListener.onPatternStart();
        }
        mSelected[row][column] = true;
        mPattern.add(new Cell(row, column));
        if (mOnPatternListener != null) {
            // The listener gets a copy, so it can keep or change the list without touching
            // mPattern.
            mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetPattern();
                // falls through: the first point may already be on a dot
            case MotionEvent.ACTION_MOVE:
                // Points batched into this event are replayed in order first, so a fast swipe
                // still picks up every dot it crossed between samples.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                // The pattern stays in place and drawn after the lift, until the next finger down
                // or a call to clearPattern.
                if (!mPattern.isEmpty() && mOnPatternListener != null) {
                    mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cells of 120 px give dots with a 15 px radius and a path 7.5 px wide.
        float radius = Math.min(cellWidth(), cellHeight()) / 8;
        mPathPaint.setStrokeWidth(radius / 2);
        // Lines are drawn first so that the dots paint over their ends.
        for (int i = 1; i < mPattern.size(); i++) {
            Cell from = mPattern.get(i - 1);
            Cell to = mPattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column),
                    centerY(to.row), mPathPaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                mDotPaint.setColor(mSelected[row][column] ? mSuccessColor : mRegularColor);
                canvas.drawCircle(centerX(column), centerY(row), radius, mDotPaint);
            }
        }
    }
}
