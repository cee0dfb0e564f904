/*
 * Draws a vertical list of items as a wheel that the user can drag or fling, and snaps it to a
 * whole item. One int, offset, holds the scroll: item j is drawn j*itemHeight()+offset pixels from
 * the centre, so the centred index is -offset/itemHeight(). Touches move offset directly, a
 * Scroller carries flings and the final snap, and computeScroll calls settle() once the Scroller
 * stops. settle() snaps to the nearest item, folds cyclic indexes back into range and tells the
 * listener when the position changed. Curved mode places items on a cylinder by sine and squashes
 * them by cosine; cyclic mode lifts the scroll limits and wraps indexes with floorMod.
 */
package net.dorlevik.etrip.view.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items: dragged or flung, it settles on the item at its centre and reports it to the
 * OnItemSelectedListener. Curved draws the items on a cylinder; cyclic repeats them endlessly.
 */
public class WheelPicker extends View {
    /**
     * A raw list, with items shown through String.valueOf, so any element type works.
     */
    private List data = new ArrayList();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Scroller scroller;
    private VelocityTracker tracker;
    private int minFling;
    private int itemTextColor = 0xFF888888;
    private int selectedItemTextColor = 0xFF333333;
    private int itemSpace;
    private boolean curved;
    private boolean indicator;
    private int indicatorSize = 1;
    private int indicatorColor = 0xFFDDDDDD;
    private boolean cyclic;
    private int visibleItemCount = 7;
    /**
     * Scroll position in pixels: 0 at the first item and -n*itemHeight() at item n. In cyclic mode
     * it can go past either end.
     */
    private int offset;
    private int lastY;
    /**
     * True between down and up, so computeScroll does not snap the wheel while a finger holds it.
     */
    private boolean touching;
    /**
     * Clamped into range by setSelectedItemPosition, and 0 when the list is empty.
     */
    private int currentPosition;
    private OnItemSelectedListener onItemSelectedListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        minFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        itemSpace = (int) (12 * getResources().getDisplayMetrics().density);
    }

    public void setData(List data) {
        this.data = data;
        // Re-clamps the old position to the new list, so position 9 becomes 4 with a 5-item list.
        // The listener is not called.
        setSelectedItemPosition(currentPosition);
        requestLayout();
    }

    public void setSelectedItemPosition(int position) {
        scroller.forceFinished(true);
        // An empty list gives min(position, -1) = -1, which then becomes 0.
        currentPosition = Math.max(0, Math.min(position, data.size() - 1));
        // Negative because moving further down the list scrolls the items upward.
        offset = -currentPosition * itemHeight();
        invalidate();
    }

    public int getCurrentItemPosition() {
        return currentPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setItemTextSize(int size) {
        paint.setTextSize(size);
        resize();
    }

    public void setItemSpace(int space) {
        itemSpace = space;
        resize();
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
        resize();
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        resize();
    }

    /**
     * Item height depends on text size, spacing and the other settings, so the offset is rebuilt
     * from the position to keep the same item centred.
     */
    private void resize() {
        offset = -currentPosition * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public void setIndicatorSize(int size) {
        indicatorSize = size;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    private int itemHeight() {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The full font height plus the gap. For example, top -19, bottom 5 and a space of 24 give
        // 48 px.
        return fm.bottom - fm.top + itemSpace;
    }

    /** The radius of the cylinder that the visible items span half of. */
    private float radius() {
        // Half the circumference, PI*r, equals visibleItemCount item heights. For 7 items of 48
        // px, r is about 107 px.
        return (float) (visibleItemCount * itemHeight() / Math.PI);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (Object item : data) {
            width = Math.max(width, paint.measureText(String.valueOf(item)));
        }
        // A curved wheel spans its diameter, 2r, which is less than the flat height: 7 x 48 = 336
        // px flat against about 214 px curved.
        int height = curved ? (int) (2 * radius()) : visibleItemCount * itemHeight();
        setMeasuredDimension(resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = itemHeight();
        int size = data.size();
        float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        if (indicator) {
            paint.setColor(indicatorColor);
            // Two bars indicatorSize pixels thick, just above and just below the centre item's
            // slot.
            canvas.drawRect(getPaddingLeft(), centerY - h / 2f - indicatorSize, getWidth() - getPaddingRight(), centerY - h / 2f, paint);
            canvas.drawRect(getPaddingLeft(), centerY + h / 2f, getWidth() - getPaddingRight(), centerY + h / 2f + indicatorSize, paint);
        }
        if (size == 0) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // One extra item on each side, so partly visible items at the edges are drawn.
        int half = visibleItemCount / 2 + 1;
        // The index of the item closest to the centre: an offset of -100 with h 48 gives
        // round(2.08) = 2.
        int center = Math.round(-offset / (float) h);
        for (int j = center - half; j <= center + half; j++) {
            // Outside the list there is nothing to draw unless the wheel is cyclic. In cyclic mode
            // floorMod maps j back into range, so j = -1 with 5 items shows item 4.
            if (!cyclic && (j < 0 || j >= size)) {
                continue;
            }
            int dy = j * h + offset;
            float y = centerY + dy;
            float scale = 1;
            if (curved) {
                // Converts arc length to an angle. Items at a quarter turn or more would be on the
                // back of the cylinder, so they are skipped.
                double angle = dy / radius();
                if (Math.abs(angle) >= Math.PI / 2) {
                    continue;
                }
                // Sine pulls items closer together toward the edges and cosine shrinks their
                // height, giving the rolled look.
                y = centerY + (float) (radius() * Math.sin(angle));
                scale = (float) Math.cos(angle);
            }
            // Highlighted only while its slot is within half an item of the centre.
            paint.setColor(Math.abs(dy) < h / 2 ? selectedItemTextColor : itemTextColor);
            canvas.save();
            canvas.scale(1, scale, centerX, y);
            // Subtracting the average of ascent and descent centres the glyphs vertically on y.
            canvas.drawText(String.valueOf(data.get(Math.floorMod(j, size))), centerX, y - (fm.ascent + fm.descent) / 2, paint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // There is nothing to scroll, and returning false leaves the touch unhandled.
        if (data.isEmpty()) {
            return false;
        }
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking the vertical drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                // A new touch halts a running fling or snap where it is.
                scroller.forceFinished(true);
                touching = true;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Follows the finger pixel for pixel. When the wheel is not cyclic, clamp keeps
                // offset between the last item and the first.
                offset = clamp(offset + y - lastY);
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second, positive when the finger moves down.
                tracker.computeCurrentVelocity(1000);
                int velocity = (int) tracker.getYVelocity();
                // Recycled and cleared, so the next ACTION_DOWN obtains a new tracker.
                tracker.recycle();
                tracker = null;
                touching = false;
                if (Math.abs(velocity) > minFling) {
                    // For a cyclic wheel clamp returns the halved int limits, leaving the fling
                    // practically unbounded; otherwise the fling stops at the first or last item.
                    // The snap to a whole item happens later in computeScroll.
                    scroller.fling(0, offset, 0, velocity, 0, 0, clamp(Integer.MIN_VALUE / 2), clamp(Integer.MAX_VALUE / 2));
                    postInvalidateOnAnimation();
                } else {
                    // A slow release snaps straight to the nearest item.
                    settle();
                }
                break;
        }
        return true;
    }

    private int clamp(int value) {
        // When the wheel is not cyclic the range is -(size-1)*h to 0, so 5 items of 48 px allow
        // -192 to 0.
        return cyclic ? value : Math.max(-(data.size() - 1) * itemHeight(), Math.min(0, value));
    }

    @Override
    public void computeScroll() {
        // The Scroller is still moving, so take its position and ask for another frame.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (!touching && offset != -currentPosition * itemHeight()) {
            settle();
        }
    }

    /** Scrolls to the item nearest the centre; once there, reports it. */
    private void settle() {
        int h = itemHeight();
        // The item nearest the centre, which can fall outside 0..size-1 when the wheel is cyclic.
        int index = Math.round(-offset / (float) h);
        if (offset != -index * h) {
            // A 200 ms animation to the item boundary. When it ends, computeScroll calls settle
            // again, which then takes the branch below.
            scroller.startScroll(0, offset, 0, -index * h - offset, 200);
            postInvalidateOnAnimation();
            return;
        }
        // Folds cyclic overscroll into range: index 7 with 5 items becomes 2. The offset jumps by
        // whole turns, so the same items are drawn.
        int position = Math.floorMod(index, data.size());
        offset = -position * h;
        boolean changed = position != currentPosition;
        currentPosition = position;
        invalidate();
        // Only a real change is reported, so snapping back onto the same item calls no listener.
        if (changed && onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, data.get(position), position);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
