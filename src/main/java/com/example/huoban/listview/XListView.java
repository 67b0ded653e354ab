/*
 * Combines SwipeListView's row swiping with a PullHelper's pull-to-refresh and load-more. It maps
 * the helper's callbacks, including the list leaving or returning to the top, onto
 * IXListViewListener. Every touch event goes to the helper first; if the helper takes it,
 * SwipeListView gets only a CANCEL, so a vertical pull and a row swipe never run together.
 */
package com.example.huoban.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * 可左右滑动、下拉刷新、上拉加载更多的列表。
 * 表头占列表位置 0，所以滑动回调里的 position 比数据下标大 1。
 */
public class XListView extends SwipeListView {

	private IXListViewListener listViewListener;
	private PullHelper pullHelper;

	public XListView(Context context) {
		super(context);
		init();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		pullHelper = new PullHelper(this) {
			@Override
			void onRefresh() {
				if (listViewListener != null) {
					listViewListener.onRefresh();
				}
			}

			@Override
			void onLoadMore() {
				if (listViewListener != null) {
					listViewListener.onLoadMore();
				}
			}

			// Fires only on a change: onHidden when the header row scrolls off, onShow when it
			// comes back.
			@Override
			void onTopChanged(boolean shown) {
				if (listViewListener == null) {
					return;
				}
				if (shown) {
					listViewListener.onShow();
				} else {
					listViewListener.onHidden();
				}
			}
		};
		// Registered through super, so the override below does not just store the helper as the
		// user's listener.
		super.setOnScrollListener(pullHelper);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer has to be added before the adapter is set.
		pullHelper.addFooter();
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// pullHelper is null until init has run, so a listener set before then goes straight to
		// the list.
		if (pullHelper == null) {
			super.setOnScrollListener(l);
		} else {
			pullHelper.setOnScrollListener(l);
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		pullHelper.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		pullHelper.setPullLoadEnable(enable);
	}

	public void stopRefresh() {
		pullHelper.stopRefresh();
	}

	public void stopLoadMore() {
		pullHelper.stopLoadMore();
	}

	public void setRefreshTime(String time) {
		pullHelper.setRefreshTime(time);
	}

	/**
	 * 滑开一行需要的距离：松手时滑过它的一半就打开
	 */
	public void setOffSet(int offSet) {
		// Takes effect only when it is positive and smaller than the row's reveal width; for
		// example 200 with a 300 px reveal needs a swipe of more than 100 px.
		this.openOffset = offSet;
	}

	public void setXListViewListener(IXListViewListener l) {
		listViewListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The helper only records the touch-down here; interception stays with SwipeListView,
		// which takes the gesture once a horizontal swipe begins.
		pullHelper.onInterceptTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pullHelper.onTouchEvent(ev)) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新、上拉加载，以及列表离开/回到顶部
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();

		/** 列表离开顶部 */
		public void onHidden();

		/** 列表回到顶部 */
		public void onShow();
	}
}
