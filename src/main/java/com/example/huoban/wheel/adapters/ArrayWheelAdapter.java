/*
 * Wraps a list of items for a wheel picker, reporting its size and each item's text. getItemText
 * returns null for an out-of-range index and an empty string for a null item, so index 2 of a
 * two-item list yields null.
 */
package com.example.huoban.wheel.adapters;

import android.content.Context;

import java.util.List;

/**
 * 滚轮的数据：一组条目，显示各自的 toString()
 */
public class ArrayWheelAdapter<T> {

	private Context context;
	private List<T> items;

	public ArrayWheelAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.size();
	}

	public T getItem(int index) {
		return items.get(index);
	}

	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		T item = items.get(index);
		return item == null ? "" : item.toString();
	}

	public Context getContext() {
		return context;
	}
}
