/*
 * Implements every SwipeListViewListener callback as a no-op, so a subclass overrides only the
 * swipe, click and dismiss events it cares about; onChangeSwipeMode is the only callback that
 * returns a value.
 */
package com.example.huoban.listview;

/**
 * SwipeListViewListener 的空实现，子类只覆写需要的回调
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

	@Override
	public void onOpened(int position, boolean toRight) {
	}

	@Override
	public void onClosed(int position, boolean fromRight) {
	}

	@Override
	public void onListChanged() {
	}

	@Override
	public void onMove(int position, float x) {
	}

	@Override
	public void onStartOpen(int position, int action, boolean right) {
	}

	@Override
	public void onStartClose(int position, boolean right) {
	}

	@Override
	public void onClickFrontView(int position) {
	}

	@Override
	public void onClickBackView(int position) {
	}

	@Override
	public void onDismiss(int[] reverseSortedPositions) {
	}

	/**
	 * 返回 SwipeListView.SWIPE_MODE_DEFAULT：沿用列表的滑动模式
	 */
	@Override
	public int onChangeSwipeMode(int position) {
		return SwipeListView.SWIPE_MODE_DEFAULT;
	}
}
