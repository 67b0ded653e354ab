/*
 * Wraps ViewPager's touch interception in a try so an exception during multi-touch cannot crash
 * the image pager.
 */
package com.example.circlefriends.myorfriendalbum;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 大图浏览用的 ViewPager：图片缩放时多点触摸会让 ViewPager 抛 IllegalArgumentException，这里吞掉
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false lets the event go on to the child view, such as an image being
			// pinched, rather than to the pager.
			return false;
		}
	}
}
