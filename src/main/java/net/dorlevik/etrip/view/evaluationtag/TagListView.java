/*
 * A ViewGroup that turns a list of Tag objects into check boxes and places them left to right,
 * starting a new row when the next box would pass the right edge. setTags rebuilds all children
 * and binds each box to its Tag, so a toggle writes the new state into that Tag before the
 * listener hears of it. onMeasure and onLayout walk the children with the same wrapping rule and
 * gap, so the measured height matches where the boxes are placed.
 */
package net.dorlevik.etrip.view.evaluationtag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import net.dorlevik.etrip.R;

/**
 * Tags as check boxes, laid out in rows that wrap. Checking or unchecking a tag sets its checked
 * state and tells the listener.
 */
public class TagListView extends ViewGroup {
    /**
     * 8dp in pixels, used as the gap between boxes and between rows, and doubled as the horizontal
     * box padding.
     */
    private int space;
    private OnTagCheckedChangedListener onTagCheckedChangedListener;

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        space = (int) (8 * getResources().getDisplayMetrics().density);
    }

    /**
     * checkable: whether a tap checks and unchecks the tags.
     */
    public void setTags(List<Tag> tags, boolean checkable) {
        // Old boxes are removed first, so calling this again shows only the new list.
        removeAllViews();
        for (final Tag tag : tags) {
            CheckBox box = new CheckBox(getContext());
            // Removes the check mark image, leaving the tag_bg background as the box's look.
            box.setButtonDrawable(null);
            box.setBackgroundResource(R.drawable.tag_bg);
            box.setGravity(Gravity.CENTER);
            box.setPadding(space * 2, space, space * 2, space);
            box.setText(tag.getTitle());
            // Set before the change listener is attached, so restoring the initial state does not
            // call the listener.
            box.setChecked(tag.isChecked());
            // A disabled box ignores taps, so with checkable false the tags only display their
            // state.
            box.setEnabled(checkable);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    tag.setChecked(isChecked);
                    if (onTagCheckedChangedListener != null) {
                        onTagCheckedChangedListener.onTagCheckedChanged((CheckBox) buttonView, tag);
                    }
                }
            });
            addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnTagCheckedChangedListener(OnTagCheckedChangedListener listener) {
        onTagCheckedChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width available to children inside the horizontal padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width the size is not a real limit, so the boxes are measured as one
        // row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 test keeps a box wider than the row on its own row instead of opening an
            // empty row before it. For example, with maxWidth 300, space 16 and boxes 120 wide,
            // the first box starts at 0 and the second at 136. The third would end at 392, which
            // is more than 300, so it wraps.
            if (bounded && x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + space;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + space;
            // x includes a trailing gap after the box, which is removed here so the widest row is
            // measured without it.
            width = Math.max(width, x - space);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The height is all completed rows with their gaps, plus the last row's height.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit in the view's own coordinates, inside the padding.
        int maxX = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            // Same wrapping test as onMeasure, except x starts at the left padding instead of 0.
            if (x > getPaddingLeft() && x + w > maxX) {
                x = getPaddingLeft();
                y += rowHeight + space;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + space;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    public interface OnTagCheckedChangedListener {
        void onTagCheckedChanged(CheckBox view, Tag tag);
    }
}
