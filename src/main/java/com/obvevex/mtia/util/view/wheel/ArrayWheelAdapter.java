/*
 * Supplies wheel rows from a fixed array: each index becomes a single-line, centred, black 18sp
 * TextView whose text is String.valueOf of the element, and blank slots use the same styled view
 * with empty text. A TextView passed as convertView is reused; otherwise a new one is built.
 */
package com.obvevex.mtia.util.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter over an array: each item is a centred TextView showing the element's toString.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context mContext;
    private final T[] mItems;
    private final List<DataSetObserver> mObservers = new ArrayList<DataSetObserver>();

    public ArrayWheelAdapter(Context context, T[] items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Indexes outside the array give null rather than a view, so a caller that may ask past
        // either end needs its own range check or getEmptyItem.
        if (index < 0 || index >= mItems.length) {
            return null;
        }
        TextView view = textView(convertView);
        view.setText(String.valueOf(mItems[index]));
        return view;
    }

    @Override
    public int getItemsCount() {
        return mItems.length;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = textView(convertView);
        view.setText("");
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservers.remove(observer);
    }

    private TextView textView(View convertView) {
        // A passed TextView is returned unchanged and keeps whatever style it already has; only
        // new views get the styling below.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView view = new TextView(mContext);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setTextColor(Color.BLACK);
        view.setMaxLines(1);
        // Eight density-independent pixels are converted to pixels and truncated: density 1.5
        // gives 12 px, density 2 gives 16 px.
        int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
