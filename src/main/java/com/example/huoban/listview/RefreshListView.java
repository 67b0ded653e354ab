/*
 * A ListView with pull-to-refresh and pull-to-load-more supplied by a PullHelper. Every
 * constructor builds the helper and sets it as the real scroll listener. The public methods
 * forward to the helper, and the helper's refresh and load callbacks go to the IXListViewListener
 * when one is set.
 */
package com.example.huoban.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载更多的列表；表头占列表位置 0
 */
public class RefreshListView extends ListView {

	private IXListViewListener listViewListener;
	private PullHelper pullHelper;

	public RefreshListView(Context context) {
		super(context);
		init();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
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
		};
		// Registered through super, so the override below does not just store the helper as the
		// user's listener.
		super.setOnScrollListener(pullHelper);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer has to be in the list before the adapter is set, and addFooter adds it only
		// once.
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

	/**
	 * true：没有更多数据，隐藏表尾且不再加载更多
	 */
	public void setFooterViewInvisible(boolean invisible) {
		pullHelper.setFooterViewInvisible(invisible);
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

	public void setXListViewListener(IXListViewListener l) {
		listViewListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		pullHelper.onInterceptTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pullHelper.onTouchEvent(ev)) {
			// Once the helper takes an event, a CANCEL copy stops ListView's own scrolling and
			// press handling, so the list does not scroll or click while the header or footer is
			// being pulled.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新、上拉加载
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * 列表滚动时通知
	 */
	public interface ListViewListener {
		public void onScroll();
	}
}
