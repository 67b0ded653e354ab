/*
 * Drives pull-to-refresh and pull-to-load-more for a ListView that forwards its touch events here
 * and registers this object as its scroll listener. A downward drag with the list at the top grows
 * the header's visible height. An upward drag at the bottom grows the footer's pull height. On
 * release, passing the header's content height starts a refresh and passing the load threshold
 * starts a load. Each state stays set until stopRefresh or stopLoadMore, and the refreshing and
 * loading flags block a second start while one is running.
 */
package com.example.huoban.listview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * XListView 和 RefreshListView 共用的下拉刷新/上拉加载：
 * 列表在顶部时下拉超过表头高度松手 → onRefresh；
 * 列表在底部时上拉超过 PULL_LOAD_MORE_DELTA 松手、或点表尾 → onLoadMore。
 */
abstract class PullHelper implements AbsListView.OnScrollListener {

	/** 手指移动和表头拉开的比例 */
	private final static float OFFSET_RADIO = 1.8f;
	/**
	 * Footer pull threshold in dp; pullLoadDelta scales it by density, so at density 2 the footer
	 * must be pulled past 100 px.
	 */
	private final static int PULL_LOAD_MORE_DELTA = 50;

	final ListView list;
	final XListViewHeader header;
	final XListViewFooter footer;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = false;
	private boolean footerInvisible = false;
	private boolean refreshing = false;
	private boolean loading = false;
	private boolean footerAdded = false;
	/**
	 * Set once a move in the current gesture went to the header or footer, so later moves and the
	 * release stay consumed even after the drag turns back.
	 */
	private boolean pulling = false;
	/**
	 * Starts true, so onTopChanged first fires when the list scrolls away from the top.
	 */
	private boolean topShown = true;
	/**
	 * -1 means no gesture is being tracked; a MOVE that finds -1 takes its own Y as the start, so
	 * its delta is 0.
	 */
	private float lastY = -1;
	private AbsListView.OnScrollListener userScrollListener;

	PullHelper(ListView list) {
		this.list = list;
		header = new XListViewHeader(list.getContext());
		footer = new XListViewFooter(list.getContext());
		// Added in the constructor, so the header is always list position 0 and can't be selected.
		list.addHeaderView(header, null, false);
		// The footer starts hidden; updateFooter shows it only when loading is enabled and the
		// footer is not marked invisible.
		footer.hide();
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	abstract void onRefresh();

	abstract void onLoadMore();

	/** 列表离开顶部(false)或回到顶部(true) */
	void onTopChanged(boolean shown) {
	}

	/** 在 setAdapter 之前调用：表尾只加一次 */
	void addFooter() {
		// Every setAdapter calls this, and the flag keeps the footer from being added twice.
		if (!footerAdded) {
			footerAdded = true;
			list.addFooterView(footer, null, false);
		}
	}

	void setOnScrollListener(AbsListView.OnScrollListener l) {
		userScrollListener = l;
	}

	void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Disabling also clears loading, so a later enable shows the normal state rather than the
		// loading one.
		if (!enable) {
			loading = false;
		}
		updateFooter();
	}

	void setFooterViewInvisible(boolean invisible) {
		footerInvisible = invisible;
		updateFooter();
	}

	private void updateFooter() {
		if (pullLoadEnable && !footerInvisible) {
			footer.show();
			footer.setState(loading ? XListViewFooter.STATE_LOADING
					: XListViewFooter.STATE_NORMAL);
		} else {
			footer.hide();
		}
	}

	void stopRefresh() {
		if (refreshing) {
			refreshing = false;
		}
		header.setVisibleHeight(0);
		header.setState(XListViewHeader.STATE_NORMAL);
	}

	void stopLoadMore() {
		if (loading) {
			loading = false;
		}
		footer.setPullHeight(0);
		footer.setState(XListViewFooter.STATE_NORMAL);
	}

	void setRefreshTime(String time) {
		header.setTime(time);
	}

	boolean isRefreshing() {
		return refreshing;
	}

	void startRefresh() {
		if (refreshing || !pullRefreshEnable) {
			return;
		}
		refreshing = true;
		header.setState(XListViewHeader.STATE_REFRESHING);
		// Keeps the header open at its full content height for as long as the refresh runs.
		header.setVisibleHeight(header.getContentHeight());
		onRefresh();
	}

	void startLoadMore() {
		// A footer click also comes here, so a click while loading, or when there is no more data,
		// does nothing.
		if (loading || !pullLoadEnable || footerInvisible) {
			return;
		}
		loading = true;
		footer.setState(XListViewFooter.STATE_LOADING);
		onLoadMore();
	}

	/** 在列表的 onInterceptTouchEvent 里调用 */
	void onInterceptTouchEvent(MotionEvent ev) {
		// Records the start point even when a child view will take the gesture, so the list's
		// later MOVEs are measured from the real touch-down.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getRawY();
			pulling = false;
		}
	}

	/**
	 * 在列表的 onTouchEvent 里先调用；返回 true 表示这个事件用于拉动表头/表尾
	 */
	boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulling = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			// deltaY is the step since the previous event, not since DOWN, so each move adds only
			// its own increment.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header pull applies when the header is already partly open, or on a downward
			// drag with the first row's top at or below the padding. For example, a 36 px drag
			// grows the header by 20 px.
			if (pullRefreshEnable && list.getFirstVisiblePosition() == 0
					&& (header.getVisibleHeight() > 0 || (deltaY > 0 && atTop()))) {
				pulling = true;
				header.setVisibleHeight((int) (header.getVisibleHeight() + deltaY
						/ OFFSET_RADIO));
				if (!refreshing) {
					header.setState(header.getVisibleHeight() > header
							.getContentHeight() ? XListViewHeader.STATE_READY
							: XListViewHeader.STATE_NORMAL);
				}
				// Pins the list to its top, so the growing header pushes the rows down instead of
				// scrolling them.
				list.setSelection(0);
				return true;
			}
			// The sign is reversed for the footer: an upward drag, which gives a negative deltaY,
			// increases the pull height.
			if (pullLoadEnable && !footerInvisible && atBottom()
					&& (footer.getPullHeight() > 0 || deltaY < 0)) {
				pulling = true;
				footer.setPullHeight((int) (footer.getPullHeight() - deltaY
						/ OFFSET_RADIO));
				if (!loading) {
					footer.setState(footer.getPullHeight() > pullLoadDelta() ? XListViewFooter.STATE_READY
							: XListViewFooter.STATE_NORMAL);
				}
				return true;
			}
			// A move that pulls neither view returns whether this gesture pulled earlier, so it
			// stays consumed.
			return pulling;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			boolean consumed = pulling;
			pulling = false;
			// On release the header is checked before the footer, and each branch returns true so
			// the list does not also treat the release as a tap.
			if (header.getVisibleHeight() > 0) {
				if (!refreshing
						&& header.getVisibleHeight() > header.getContentHeight()) {
					startRefresh();
				} else if (refreshing) {
					header.setVisibleHeight(header.getContentHeight());
				} else {
					header.setVisibleHeight(0);
					header.setState(XListViewHeader.STATE_NORMAL);
				}
				return true;
			}
			if (footer.getPullHeight() > 0) {
				// Read before the reset, because setPullHeight(0) erases the pulled distance.
				boolean ready = footer.getPullHeight() > pullLoadDelta();
				footer.setPullHeight(0);
				if (ready) {
					startLoadMore();
				} else if (!loading) {
					footer.setState(XListViewFooter.STATE_NORMAL);
				}
				return true;
			}
			return consumed;
		}
		return false;
	}

	private int pullLoadDelta() {
		return (int) (PULL_LOAD_MORE_DELTA * list.getResources()
				.getDisplayMetrics().density);
	}

	private boolean atTop() {
		if (list.getChildCount() == 0) {
			return true;
		}
		// A first child whose top is above the top padding means the first row has scrolled partly
		// off screen.
		return list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	private boolean atBottom() {
		int count = list.getCount();
		if (count == 0 || list.getChildCount() == 0) {
			return false;
		}
		// Only checks that the last row is on screen, not that it is fully shown.
		return list.getLastVisiblePosition() == count - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (userScrollListener != null) {
			userScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Position 0 is the header, so shown means the header row is at least partly visible.
		boolean shown = firstVisibleItem == 0;
		if (shown != topShown) {
			topShown = shown;
			onTopChanged(shown);
		}
		if (userScrollListener != null) {
			userScrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
	}
}
