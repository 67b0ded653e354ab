/*
 * Shows a plain list of page views that callers fill through getPagers. Returning POSITION_NONE
 * makes the pager remove and re-add every page on each notifyDataSetChanged, so a replaced list
 * takes effect.
 */
package com.example.sy.question.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题界面的页面（我的问题、其他问题）。页面列表会被整个替换，所以每次刷新都重新放入页面。
 */
public class QuestionPagerAdapter extends PagerAdapter {

	private List<View> pagers = new ArrayList<View>();

	public List<View> getPagers() {
		return pagers;
	}

	@Override
	public int getCount() {
		return pagers.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pagers.get(position);
		// A View may have only one parent, so addView would throw if the page were still attached
		// elsewhere.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
