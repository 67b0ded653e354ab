/*
 * Events from a swipeable list: rows starting and finishing opening or closing on either side,
 * drag movement, taps on a row's front or back view, list changes and dismissals of reverse-sorted
 * positions. onChangeSwipeMode returns an int mode for a position.
 */
package com.example.huoban.listview;

public interface SwipeListViewListener {
	public void onOpened(int position, boolean toRight);

	public void onClosed(int position, boolean fromRight);
	
	public void onListChanged();
	
	public void onMove(int position, float x);
	
	public void onStartOpen(int position, int action, boolean right);
	
	public void onStartClose(int position, boolean right);
	
	public void onClickFrontView(int position);
	
	public void onClickBackView(int position);
	
	public void onDismiss(int[] reverseSortedPositions);
	
	public int onChangeSwipeMode(int position);
}
