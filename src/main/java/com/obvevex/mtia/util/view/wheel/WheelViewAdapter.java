package com.obvevex.mtia.util.view.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 *
 */
public interface WheelViewAdapter {
//	拿到指定位置的选项
	View getItem(int index, View convertView, ViewGroup parent);
//	看看总共有多少个选项
	int getItemsCount();
//	拿到空白选项
	View getEmptyItem(View convertView, ViewGroup parent);
//	注册信号的观察者
    void registerDataSetObserver(DataSetObserver observer);

//  反注册观察者
    void unregisterDataSetObserver(DataSetObserver observer);
}
