/*
 * Custom view that draws a scrolling list of strings and tracks one selected index. The float
 * scrollPos holds the position while moving: onTouchEvent changes it during drags, an OverScroller
 * drives it during flings and animations through computeScroll, and onDraw places every item
 * relative to it. Drags, flings and cancels end in snap, and taps end in scrollToIndex; both reach
 * onSettled, which alone updates selectedIndex from user input and notifies the listener when the
 * index changed. setSelectedIndex and setItems jump directly and stay silent.
 */
package com.common.view.dialog.picker.basepicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：a vertical list of texts, the selected one in the middle between two divider lines, with
 * offset items visible above and below. Drag or fling to scroll (it snaps to an item), or tap an
 * item to bring it to the middle. The listener hears each new selection made by the user.
 */
public class WheelView extends View {

    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    /**
     * Filled by setItems. getItems returns this list itself, not a copy.
     */
    private final List<String> items = new ArrayList<>();
    private int offset = 2;
    /**
     * Kept within 0..size-1 by clampIndex, or 0 when the list is empty.
     */
    private int selectedIndex = 0;
    private float textSizePx;
    private int textColorNormal = 0xFF999999;
    private int textColorFocus = 0xFF333333;
    private int dividerColor = 0xFFEEEEEE;
    private OnItemSelectListener listener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * Platform thresholds: movement under touchSlop counts as a tap, and fling speed is bounded by
     * the minimum and maximum.
     */
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    /** 滚动位置：selectedIndex * itemHeight when settled */
    private float scrollPos = 0;
    private float lastY;
    private float downY;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Divider lines are density pixels wide, but never under 1 px.
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public void setItems(List<String> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        // The old index is reapplied to the new list, clamped: index 5 on a list of 3 becomes 2.
        // Any running fling is stopped, and the listener is not called.
        setSelectedIndex(selectedIndex);
        requestLayout();
    }

    public List<String> getItems() {
        return items;
    }

    /**
     * Selects without notifying the listener; the index is kept within the items.
     */
    public void setSelectedIndex(int index) {
        scroller.forceFinished(true);
        selectedIndex = clampIndex(index);
        // Jumps without animation. The fling is stopped first so that computeScroll does not
        // overwrite the new position.
        scrollPos = selectedIndex * itemHeight();
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getSelectedItem() {
        return items.isEmpty() ? "" : items.get(selectedIndex);
    }

    /**
     * 中间选中项上下各显示几项
     */
    public void setOffset(int offset) {
        this.offset = Math.max(1, offset);
        requestLayout();
    }

    public void setTextSize(float sp) {
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        // itemHeight depends on the text size, so scrollPos is rescaled to keep the same item
        // centred.
        scrollPos = selectedIndex * itemHeight();
        requestLayout();
    }

    public void setTextColor(int normalColor, int focusColor) {
        textColorNormal = normalColor;
        textColorFocus = focusColor;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // Item height is 2.4 times the text size: 16 sp at density 3 is 48 px, which gives 115.2
        // px.
        return textSizePx * 2.4f;
    }

    private int clampIndex(int index) {
        if (items.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    private float maxScroll() {
        // Upper bound of the scroll range. A list of 0 or 1 items gives 0, so it cannot scroll.
        return Math.max(0, items.size() - 1) * itemHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.setTextSize(textSizePx);
        float maxText = 0;
        for (String item : items) {
            maxText = Math.max(maxText, textPaint.measureText(item));
        }
        // Width is the longest text plus one text size of margin on each side.
        int wantedWidth = (int) (maxText + textSizePx * 2) + getPaddingLeft() + getPaddingRight();
        // Height fits offset items above and below plus the selected one. With offset 2 at 115.2
        // px per item, that is 576 px plus padding.
        int wantedHeight = (int) (itemHeight() * (offset * 2 + 1)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        textPaint.setTextSize(textSizePx);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Moves from the line centre to the baseline, so each text is vertically centred on its y.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;

        // The index nearest the centre. It gets the focus colour even in the middle of a scroll.
        int current = Math.round(scrollPos / itemHeight);
        // One extra item on each side covers rows that are only partly visible while scrolling.
        for (int i = current - offset - 1; i <= current + offset + 1; i++) {
            if (i < 0 || i >= items.size()) {
                continue;
            }
            // Item i sits exactly at centerY when scrollPos equals i * itemHeight.
            float y = centerY + i * itemHeight - scrollPos;
            float distance = Math.abs(y - centerY) / itemHeight;
            textPaint.setColor(i == current ? textColorFocus : textColorNormal);
            // items fade out towards the edges
            int alpha = (int) (255 * Math.max(0.2f, 1f - distance / (offset + 1)));
            // With offset 2, alpha is 255 at the centre, 170 one item away, 85 at two items, and
            // never below 51.
            textPaint.setAlpha(alpha);
            canvas.drawText(items.get(i), centerX, y + baselineShift, textPaint);
        }

        dividerPaint.setColor(dividerColor);
        // The dividers sit half an item above and below the centre, framing the selected row.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel does not consume touches.
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = downY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    // Asks scrolling parents not to intercept, so vertical drags stay on the
                    // wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Until the movement passes touchSlop, the gesture may still be a tap. lastY is
                // updated even before dragging starts, so the slop distance is not applied as a
                // jump.
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving the finger down raises y and lowers scrollPos, which shows earlier
                    // items. The result is clamped to 0..maxScroll.
                    scrollPos = Math.max(0, Math.min(maxScroll(), scrollPos - (y - lastY)));
                    invalidate();
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float vy = velocityTracker.getYVelocity();
                    if (Math.abs(vy) > minFlingVelocity) {
                        // The velocity is negated for the same reason as in the drag. The fling
                        // stays within 0..maxScroll, and computeScroll snaps when it ends.
                        scroller.fling(0, (int) scrollPos, 0, (int) -vy, 0, 0, 0, (int) maxScroll());
                        postInvalidateOnAnimation();
                    } else {
                        snap();
                    }
                } else {
                    // a tap on an item above or below brings it to the middle
                    int steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight());
                    // Example: a tap 1.3 items below the centre gives steps 1 and selects the next
                    // item. A tap near the centre gives 0 and only settles.
                    scrollToIndex(clampIndex(Math.round(scrollPos / itemHeight()) + steps));
                }
                recycleTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                recycleTracker();
                // A cancelled gesture settles on the nearest item without a fling.
                snap();
                return true;
            default:
                return true;
        }
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void scrollToIndex(int index) {
        int target = (int) (index * itemHeight());
        // Both positions are truncated to int, so the scroller lands on (int) target, and the next
        // snap then finds dy 0.
        int dy = target - (int) scrollPos;
        // When already on target, the exact float position is set and the wheel settles now.
        // Otherwise it animates over 200 ms, and computeScroll snaps again at the end.
        if (dy == 0) {
            scrollPos = target;
            onSettled();
        } else {
            scroller.startScroll(0, (int) scrollPos, 0, dy, 200);
            postInvalidateOnAnimation();
        }
    }

    private void snap() {
        scrollToIndex(clampIndex(Math.round(scrollPos / itemHeight())));
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while animating. On the last frame, snap runs and reaches
        // the dy == 0 branch and onSettled.
        if (scroller.computeScrollOffset()) {
            scrollPos = scroller.getCurrY();
            invalidate();
            if (scroller.isFinished()) {
                snap();
            }
        }
    }

    private void onSettled() {
        // Rounds and clamps to an item, then aligns scrollPos exactly. The listener fires only
        // when the index really changes, so tapping the centre item again is silent.
        int index = clampIndex(Math.round(scrollPos / itemHeight()));
        scrollPos = index * itemHeight();
        invalidate();
        if (index != selectedIndex) {
            selectedIndex = index;
            if (listener != null) {
                listener.onSelected(index);
            }
        }
    }
}
