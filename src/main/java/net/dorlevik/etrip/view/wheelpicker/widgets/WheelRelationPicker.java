/*
 * Three-level cascading picker built from three WheelPicker views inflated from a layout, fed by a
 * nested map whose keys fill the first wheel, whose inner map keys fill the second, and whose
 * inner lists fill the third. setDada loads the first wheel and then goes through
 * setSelectedFirst, setSecondAndThirdData and setThirdData, so a change at one level reloads every
 * level below it and resets those wheels to position 0. The wheel listeners run the same chain
 * when the user scrolls and then report the three current items joined by spaces. setDada must run
 * before any getter or setSelected call, because those read the shared lists and firstData.
 */
package net.dorlevik.etrip.view.wheelpicker.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.utils.CommonTools;
import net.dorlevik.etrip.view.wheelpicker.WheelPicker;

/**
 * 三级联动选择器
 */
public class WheelRelationPicker extends LinearLayout implements IWheelRelationPicker {

    /**
     * Read by both initWheelPicker overloads for colours and pixel sizes, so it must be set before
     * they run.
     */
    private Context mContext;

    private static final String SELECTED_ITEM_COLOR = "#353535";
    private static final float ITEM_TEXT_SIZE = 18f;
    private WheelPicker mWPFirst, mWPSecond, mWPThird;
    private LayoutParams mLayoutParams;
    /**
     * First-level key to its second-level map, and each second-level key to its list of
     * third-level items; LinkedHashMap keeps insertion order, which becomes the wheel order.
     */
    private LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>> firstData;
    /**
     * Inner map for the currently selected first-level key, set by setSecondAndThirdData and read
     * by setThirdData.
     */
    private LinkedHashMap<String, ArrayList<String>> secondData;
    private OnPickerSelectedListener mListener;
    /**
     * These three lists are the objects passed to the wheels' setData, and they are cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<String> firstList;
    private ArrayList<String> secondList;
    private ArrayList<String> thirdList;
    private TextView unitFirst;
    private TextView unitSecond;
    private TextView unitThird;

    /**
     * Replaces the keys in firstList with the map's, so a second call drops the old keys. An empty
     * map makes firstList.get(0) throw, so at least one first-level key is needed.
     */
    public void setDada(LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>> data) {
        firstData = data;
        firstList.clear();
        Set<String> first = firstData.keySet();
        for (String key : first) {
            firstList.add(key);
        }
        mWPFirst.setData(firstList);
        // Selecting the first key cascades, so all three wheels show data for it before setDada
        // returns.
        setSelectedFirst(firstList.get(0));
    }

    public WheelRelationPicker(Context context) {
        this(context, null);
    }

    public WheelRelationPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Assigned before the initWheelPicker calls below, which read colours through this
        // context.
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_wheel_relation_picker, this);
        mWPFirst = (WheelPicker) findViewById(R.id.wheel_picker_first);
        initWheelPicker(mWPFirst);
        mWPSecond = (WheelPicker) findViewById(R.id.wheel_picker_second);
        initWheelPicker(mWPSecond);
        mWPThird = (WheelPicker) findViewById(R.id.wheel_picker_third);
        initWheelPicker(mWPThird);

        unitFirst = (TextView) findViewById(R.id.unit_first);
        unitSecond = (TextView) findViewById(R.id.unit_second);
        unitThird = (TextView) findViewById(R.id.unit_third);

        firstList = new ArrayList<>();
        secondList = new ArrayList<>();
        thirdList = new ArrayList<>();

        // Listeners are attached last, after the lists exist, because each callback reads them
        // through the getters.
        addListenerToWheelPicker();
    }

    private void initLayoutParams() {
        // Width is forced to 0 below so that the weight set in initWheelPicker, not the width,
        // decides how much horizontal space each wheel gets.
        mLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.setMargins(5, 5, 5, 5);
        mLayoutParams.width = 0;
    }

    private void initView(Context context) {
        initLayoutParams();
        setOrientation(LinearLayout.HORIZONTAL);

        mContext = context;

        mWPFirst = new WheelPicker(context);
        mWPSecond = new WheelPicker(context);
        mWPThird = new WheelPicker(context);

        initWheelPicker(mWPFirst, 1);
        initWheelPicker(mWPSecond, 1);
        initWheelPicker(mWPThird, 1);
    }

    /**
     * Needs initLayoutParams to have run first, otherwise mLayoutParams is null; it also adds the
     * wheel as a child itself.
     */
    private void initWheelPicker(WheelPicker wp, float weight) {
        mLayoutParams.weight = weight;
        // 18 dp goes through dip2px here, while the inflated wheels use 20 dp through CommonTools.
        wp.setItemTextSize(dip2px(mContext, ITEM_TEXT_SIZE));
        wp.setSelectedItemTextColor(Color.parseColor(SELECTED_ITEM_COLOR));
        wp.setCurved(true);
        wp.setLayoutParams(mLayoutParams);
        addView(wp);
    }

    /**
     * Styles only; the wheels already come from the inflated layout, so nothing is added or sized
     * here.
     */
    private void initWheelPicker(WheelPicker wp) {
        wp.setItemTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
        wp.setItemTextSize(CommonTools.dpToPx(20, mContext));
        wp.setItemSpace(CommonTools.dpToPx(14, mContext));
        wp.setSelectedItemTextColor(ContextCompat.getColor(mContext, R.color.text_black));
        wp.setCurved(true);
        wp.setIndicator(true);
        wp.setIndicatorSize(2);
        wp.setIndicatorColor(ContextCompat.getColor(mContext, R.color.line_gray));
    }

    private void addListenerToWheelPicker() {
        mWPFirst.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // A new first item reloads the second and third wheels at position 0, so the
                // reported string carries the first entries of the new branch.
                setSecondAndThirdData(getFirst());
                if (null != mListener) {
                    mListener.onPickerSelected(WheelRelationPicker.this, getFirst() + " " + getSecond() + " " + getThird());
                }
            }
        });
        mWPSecond.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Only the third wheel depends on the second, so the first wheel stays as it is.
                setThirdData(getSecond());
                if (null != mListener) {
                    mListener.onPickerSelected(WheelRelationPicker.this, getFirst() + " " + getSecond() + " " + getThird());
                }
            }
        });
        mWPThird.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                if (null != mListener) {
                    mListener.onPickerSelected(WheelRelationPicker.this, getFirst() + " " + getSecond() + " " + getThird());
                }
            }
        });
    }

    private void setSecondAndThirdData(String first) {
        // first must be a key of firstData; an unknown key gives null here and keySet throws, and
        // an empty inner map makes secondList.get(0) throw.
        secondData = firstData.get(first);
        secondList.clear();
        Set<String> second = secondData.keySet();
        for (String key : second) {
            secondList.add(key);
        }
        mWPSecond.setData(secondList);
        // Reset before loading the third wheel so that getSecond and the fallback in setThirdData
        // see position 0.
        mWPSecond.setSelectedItemPosition(0);
        setThirdData(secondList.get(0));
    }

    private void setThirdData(String second) {
        thirdList.clear();
        if (secondData.containsKey(second)) {
            thirdList.addAll(secondData.get(second));
        } else {
            thirdList.addAll(secondData.get(secondList.get(mWPSecond.getCurrentItemPosition())));

        }
        mWPThird.setData(thirdList);
        mWPThird.setSelectedItemPosition(0);
    }

    /**
     * get the selected item
     */
    @Override
    public String getFirst() {
        // Indexes the list by the wheel's position, so it throws if the list is empty or setDada
        // has not run.
        return firstList.get(mWPFirst.getCurrentItemPosition());
    }

    /**
     * get the selected item
     */
    @Override
    public String getSecond() {
        return secondList.get(mWPSecond.getCurrentItemPosition());
    }

    @Override
    public String getThird() {
        return thirdList.get(mWPThird.getCurrentItemPosition());
    }

    /**
     * hide third WheelPicker
     */
    @Override
    public void hideThird() {
        // Removes whatever child sits at index 2 of this layout, so the result depends on the
        // child order in the inflated layout.
        this.removeViewAt(2);
    }

    @Override
    public void setOnPickerSelectedListener(OnPickerSelectedListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setSelectedFirst(String data) {
        // indexOf gives -1 when data is absent, and that value goes to the wheel unchanged.
        int position = firstList.indexOf(data);
        mWPFirst.setSelectedItemPosition(position);
        setSecondAndThirdData(data);
    }

    /**
     * select the second item
     */
    @Override
    public void setSelectedSecond(String data) {
        // An absent value passes -1 to the wheel, and setThirdData then takes its fallback path.
        int position = secondList.indexOf(data);
        mWPSecond.setSelectedItemPosition(position);
        setThirdData(data);
    }

    @Override
    public void setSelectedThird(String data) {
        // Changes only the third wheel, since no level lies below it; an absent value gives -1.
        int position = thirdList.indexOf(data);
        mWPThird.setSelectedItemPosition(position);
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 18 dp at density 2.75 is 49.5,
        // plus 0.5 gives 50.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * set cyclic
     */
    public void setCyclic(boolean cyclic) {
        mWPFirst.setCyclic(cyclic);
        mWPSecond.setCyclic(cyclic);
        mWPThird.setCyclic(cyclic);
    }

    /**
     * set the number of visible items on each wheel
     */
    public void setVisibleItemCount(int count) {
        mWPFirst.setVisibleItemCount(count);
        mWPSecond.setVisibleItemCount(count);
        mWPThird.setVisibleItemCount(count);
    }

    /**
     * Texts go to the three unit labels from the layout in first, second and third order.
     */
    public void setUnit(String unit1, String unit2, String unit3) {
        unitFirst.setText(unit1);
        unitSecond.setText(unit2);
        unitThird.setText(unit3);
    }

    public interface OnPickerSelectedListener {
        /**
         * selectedData is the three current items joined by single spaces, so "A", "B" and "C"
         * arrive as "A B C".
         */
        void onPickerSelected(WheelRelationPicker picker, String selectedData);
    }

}
