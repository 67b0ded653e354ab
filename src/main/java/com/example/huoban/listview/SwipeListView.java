/*
 * Lets each row's front view be dragged sideways to reveal the view behind it, and tracks open
 * rows by list position. A touch-down finds the row's front view and its mode. A horizontal move
 * past the touch slop starts a swipe; later moves translate the front, and on release finishSwipe
 * decides whether the row opens, closes or is dismissed. Open rows are kept in opened, which
 * layoutChildren reapplies to recycled rows and which is cleared when the adapter or its data
 * changes. A listener can choose the mode for each row and hears of every open, close, move and
 * tap.
 */
package com.example.huoban.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.huoban.R;

/**
 * 可左右滑动的列表：每行有前景(front)和背景(back)两层，横向滑动前景露出背景。
 * 前景/背景的 id 由属性 swipeFrontView/swipeBackView 给出，默认 R.id.front / R.id.back；
 * 没有前景的行(如表头、表尾)不能滑动。回调里的 position 都是列表位置(含表头)。
 */
public class SwipeListView extends ListView {

	/**
	 * SWIPE_MODE_DEFAULT is only a listener return value, meaning the list's swipeMode applies.
	 */
	public final static int SWIPE_MODE_DEFAULT = -1;
	public final static int SWIPE_MODE_NONE = 0;
	public final static int SWIPE_MODE_BOTH = 1;
	public final static int SWIPE_MODE_RIGHT = 2;
	public final static int SWIPE_MODE_LEFT = 3;

	/**
	 * On release, DISMISS slides the row off, NONE never leaves it open, and REVEAL and CHOICE
	 * both open it.
	 */
	public final static int SWIPE_ACTION_REVEAL = 0;
	public final static int SWIPE_ACTION_DISMISS = 1;
	public final static int SWIPE_ACTION_CHOICE = 2;
	public final static int SWIPE_ACTION_NONE = 3;

	private int swipeMode = SWIPE_MODE_BOTH;
	private int swipeActionLeft = SWIPE_ACTION_REVEAL;
	private int swipeActionRight = SWIPE_ACTION_REVEAL;
	private float offsetLeft = 0;
	private float offsetRight = 0;
	private long animationTime = 0;
	private boolean swipeOpenOnLongPress = true;
	private boolean closeAllItemsWhenMoveList = true;
	private int frontViewId = R.id.front;
	private int backViewId = R.id.back;
	/** 松手时滑过这个距离的一半就打开；0 表示用露出宽度的一半 */
	protected float openOffset = 0;

	private SwipeListViewListener swipeListViewListener;
	private ListAdapter observedAdapter;
	/**
	 * Any data change drops all open state, because a position may now hold a different row.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			opened.clear();
			if (swipeListViewListener != null) {
				swipeListViewListener.onListChanged();
			}
		}
	};

	/** 已打开的行：列表位置 → 前景的位移 */
	private final SparseArray<Float> opened = new SparseArray<Float>();

	private final int touchSlop;
	private float downX, downY;
	private int downPosition = INVALID_POSITION;
	private View downFront;
	private boolean swiping;
	private boolean scrolling;
	/**
	 * The front's translation at touch-down; each move adds the drag distance to it, so an open
	 * row is dragged from where it is open.
	 */
	private float startTranslation;
	/**
	 * The touched row's swipe mode, looked up once at each touch-down.
	 */
	private int rowMode;

	/**
	 * Posted at touch-down; if the finger is still held after the long-press timeout with no swipe
	 * or scroll, it opens the row unless the row is already open.
	 */
	private final Runnable longPressOpen = new Runnable() {
		@Override
		public void run() {
			if (!swiping && !scrolling && downPosition != INVALID_POSITION
					&& downFront != null && opened.get(downPosition) == null) {
				openAnimate(downPosition);
			}
		}
	};

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.SwipeListView);
			swipeMode = a.getInt(R.styleable.SwipeListView_swipeMode, swipeMode);
			swipeActionLeft = a.getInt(
					R.styleable.SwipeListView_swipeActionLeft, swipeActionLeft);
			swipeActionRight = a.getInt(
					R.styleable.SwipeListView_swipeActionRight, swipeActionRight);
			offsetLeft = a.getDimension(
					R.styleable.SwipeListView_swipeOffsetLeft, 0);
			offsetRight = a.getDimension(
					R.styleable.SwipeListView_swipeOffsetRight, 0);
			animationTime = a.getInteger(
					R.styleable.SwipeListView_swipeAnimationTime, 0);
			swipeOpenOnLongPress = a.getBoolean(
					R.styleable.SwipeListView_swipeOpenOnLongPress, true);
			closeAllItemsWhenMoveList = a.getBoolean(
					R.styleable.SwipeListView_swipeCloseAllItemsWhenMoveList,
					true);
			frontViewId = a.getResourceId(
					R.styleable.SwipeListView_swipeFrontView, frontViewId);
			backViewId = a.getResourceId(
					R.styleable.SwipeListView_swipeBackView, backViewId);
			a.recycle();
		}
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		this.swipeListViewListener = listener;
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	public int getSwipeMode() {
		return swipeMode;
	}

	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	public void setSwipeActionRight(int swipeActionRight) {
		this.swipeActionRight = swipeActionRight;
	}

	/** 向左打开后前景留在屏幕上的宽度 */
	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	/** 向右打开后前景留在屏幕上的宽度 */
	public void setOffsetRight(float offsetRight) {
		this.offsetRight = offsetRight;
	}

	/** 动画时长(毫秒)，0 用系统的短动画时长 */
	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
		this.swipeOpenOnLongPress = swipeOpenOnLongPress;
	}

	public void setSwipeCloseAllItemsWhenMoveList(boolean close) {
		this.closeAllItemsWhenMoveList = close;
	}

	public boolean isOpened(int position) {
		return opened.get(position) != null;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The observer moves from the old adapter to the new one, so changes in the old adapter no
		// longer clear this list.
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(observer);
		}
		observedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		opened.clear();
		super.setAdapter(adapter);
	}

	/**
	 * 关闭所有打开的行
	 */
	public void closeOpenedItems() {
		// closeAnimate removes the key it closes, so keyAt(0) is a different row on each pass and
		// the loop ends when the map is empty.
		while (opened.size() > 0) {
			closeAnimate(opened.keyAt(0));
		}
	}

	/**
	 * 关闭 position 这一行(列表位置)
	 */
	public void closeAnimate(int position) {
		Float translation = opened.get(position);
		opened.remove(position);
		// The row may be off screen; then only its state is cleared, and layoutChildren shows it
		// closed when it comes back.
		View front = frontAt(position);
		if (front != null) {
			animateTo(front, 0);
		}
		// onClosed fires only for a row that was open; a positive translation means it had been
		// opened to the right.
		if (translation != null && swipeListViewListener != null) {
			swipeListViewListener.onClosed(position, translation > 0);
		}
	}

	/**
	 * 打开 position 这一行(列表位置)，方向按滑动模式：只能向右时向右，否则向左
	 */
	public void openAnimate(int position) {
		View front = frontAt(position);
		if (front == null) {
			return;
		}
		int mode = modeOf(position);
		if (mode == SWIPE_MODE_NONE) {
			return;
		}
		// Only a right-only mode opens to the right; BOTH and LEFT open to the left.
		boolean right = mode == SWIPE_MODE_RIGHT;
		float target = target(front, right);
		opened.put(position, target);
		animateTo(front, target);
		if (swipeListViewListener != null) {
			swipeListViewListener.onOpened(position, right);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// When a child takes the touch, onInterceptTouchEvent sees DOWN first, so the row is
			// found here.
			handleDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true once a horizontal swipe starts takes the rest of the gesture away
			// from the child views.
			if (checkStartSwipe(ev)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPressOpen);
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A DOWN that onInterceptTouchEvent already handled arrives with the same coordinates,
			// so the touch state and long-press timer are not set up twice.
			if (downPosition == INVALID_POSITION || ev.getX() != downX
					|| ev.getY() != downY) {
				handleDown(ev);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!swiping && checkStartSwipe(ev)) {
				// The swipe began in this method, so ListView's own scroll and press tracking gets
				// a CANCEL and stops.
				cancelSuper(ev);
			}
			if (swiping) {
				float dx = ev.getX() - downX;
				// For example, a row open to the left at -240 that is dragged 100 px right moves
				// to -140; clamp keeps it within one width and on the allowed side.
				downFront.setTranslationX(clamp(startTranslation + dx));
				if (swipeListViewListener != null) {
					swipeListViewListener.onMove(downPosition, dx);
				}
				return true;
			}
			// A vertical move past the slop marks the gesture as a scroll, which stops it becoming
			// a swipe and cancels the long-press open.
			if (!scrolling && Math.abs(ev.getY() - downY) > touchSlop) {
				scrolling = true;
				removeCallbacks(longPressOpen);
				if (closeAllItemsWhenMoveList) {
					closeOpenedItems();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			removeCallbacks(longPressOpen);
			if (swiping) {
				finishSwipe();
				resetTouch();
				return true;
			}
			// A tap needs a front view and a movement within the slop on both axes.
			if (!scrolling && downFront != null
					&& Math.abs(ev.getX() - downX) <= touchSlop
					&& Math.abs(ev.getY() - downY) <= touchSlop) {
				onTap(ev);
			}
			resetTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPressOpen);
			if (swiping) {
				// A cancelled swipe puts the front back where it was at touch-down, without
				// changing the open state or notifying the listener.
				animateTo(downFront, startTranslation);
				resetTouch();
				return true;
			}
			resetTouch();
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// 行被复用后，按打开状态摆好前景
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			View front = frontOf(getChildAt(i));
			// The row under the finger keeps the position the drag gave it.
			if (front == null || (swiping && front == downFront)) {
				continue;
			}
			// first + i turns a child index into a list position, so a recycled row gets the state
			// of the position it now shows, not the one it showed before.
			Float translation = opened.get(first + i);
			float target = translation == null ? 0 : translation;
			if (front.getTranslationX() != target && !front.hasTransientState()) {
				front.setTranslationX(target);
			}
		}
	}

	private void handleDown(MotionEvent ev) {
		// Clears the previous gesture, including its swiping and scrolling flags.
		resetTouch();
		downX = ev.getX();
		downY = ev.getY();
		// A touch outside every row gives INVALID_POSITION; frontAt then returns null, so the
		// gesture can't swipe.
		downPosition = pointToPosition((int) downX, (int) downY);
		downFront = frontAt(downPosition);
		if (downFront != null) {
			startTranslation = downFront.getTranslationX();
			rowMode = modeOf(downPosition);
			if (swipeOpenOnLongPress && rowMode != SWIPE_MODE_NONE) {
				postDelayed(longPressOpen,
						ViewConfiguration.getLongPressTimeout());
			}
		}
	}

	private boolean checkStartSwipe(MotionEvent ev) {
		if (swiping) {
			return true;
		}
		if (downFront == null || scrolling || rowMode == SWIPE_MODE_NONE) {
			return false;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// The horizontal distance must pass the slop and exceed the vertical one; for example dx
		// 20 with dy 25 does not start a swipe.
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		boolean right = dx > 0;
		boolean wasOpened = opened.get(downPosition) != null;
		// A closed row may only start in its allowed direction, while an open row may be dragged
		// either way to close it.
		if (!wasOpened) {
			if ((rowMode == SWIPE_MODE_LEFT && right)
					|| (rowMode == SWIPE_MODE_RIGHT && !right)) {
				return false;
			}
		}
		swiping = true;
		removeCallbacks(longPressOpen);
		if (getParent() != null) {
			// Stops a scrolling parent from taking the gesture once the swipe has begun.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (swipeListViewListener != null) {
			if (wasOpened) {
				swipeListViewListener.onStartClose(downPosition,
						startTranslation > 0);
			} else {
				swipeListViewListener.onStartOpen(downPosition,
						right ? swipeActionRight : swipeActionLeft, right);
			}
		}
		return true;
	}

	private void finishSwipe() {
		float t = downFront.getTranslationX();
		// The direction comes from where the front ended, not from the drag. For example, a row
		// open left at -240 dragged 300 px right ends at +60 and is judged as a right swipe.
		boolean right = t > 0;
		int action = right ? swipeActionRight : swipeActionLeft;
		Float before = opened.get(downPosition);
		// Falls back to the list's width when the front has not been laid out yet.
		float width = downFront.getWidth() > 0 ? downFront.getWidth() : getWidth();
		// Dismiss needs more than half the width; for example a 360 px row needs at least 181 px.
		if (action == SWIPE_ACTION_DISMISS && Math.abs(t) > width / 2) {
			opened.remove(downPosition);
			animateTo(downFront, right ? width : -width);
			if (swipeListViewListener != null) {
				swipeListViewListener.onDismiss(new int[] { downPosition });
			}
			return;
		}
		float target = target(downFront, right);
		float distance = Math.abs(target);
		// openOffset can only shorten the distance: with a 300 px reveal and openOffset 200, the
		// distance is 200, so a 101 px swipe opens the row.
		if (openOffset > 0 && openOffset < distance) {
			distance = openOffset;
		}
		boolean open = action != SWIPE_ACTION_NONE
				&& action != SWIPE_ACTION_DISMISS && t != 0
				&& Math.abs(t) > distance / 2;
		// The same sign means the row is dragged from its open side. For example, before -240, t
		// -150 and distance 240 give 90, which is below 120, so the row stays open.
		if (before != null && Math.signum(before) == Math.signum(t)) {
			// 已打开的行：往回滑过一半才关上
			open = Math.abs(before) - Math.abs(t) < distance / 2;
		}
		if (open) {
			opened.put(downPosition, target);
			animateTo(downFront, target);
			if (swipeListViewListener != null) {
				swipeListViewListener.onOpened(downPosition, right);
			}
		} else {
			opened.remove(downPosition);
			animateTo(downFront, 0);
			if (before != null && swipeListViewListener != null) {
				swipeListViewListener.onClosed(downPosition, before > 0);
			}
		}
	}

	private void onTap(MotionEvent ev) {
		int position = downPosition;
		Float translation = opened.get(position);
		if (translation == null) {
			if (swipeListViewListener != null) {
				swipeListViewListener.onClickFrontView(position);
			}
			return;
		}
		// 打开的行：点在前景上就关上，点在露出的背景上算点背景
		float left = downFront.getLeft() + translation;
		float right = left + downFront.getWidth();
		if (ev.getX() >= left && ev.getX() <= right) {
			closeAnimate(position);
		} else if (swipeListViewListener != null) {
			swipeListViewListener.onClickBackView(position);
		}
	}

	private void resetTouch() {
		swiping = false;
		scrolling = false;
		downPosition = INVALID_POSITION;
		downFront = null;
	}

	private void cancelSuper(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private float clamp(float t) {
		float width = downFront.getWidth() > 0 ? downFront.getWidth() : getWidth();
		if (t > width) {
			t = width;
		} else if (t < -width) {
			t = -width;
		}
		// A right-only row can't go below 0 and a left-only row can't go above 0, even when it is
		// open.
		if (rowMode == SWIPE_MODE_LEFT && t > 0) {
			t = 0;
		} else if (rowMode == SWIPE_MODE_RIGHT && t < 0) {
			t = 0;
		}
		return t;
	}

	private float target(View front, boolean right) {
		float width = front.getWidth() > 0 ? front.getWidth() : getWidth();
		// For example, a width of 360 with offsetLeft 120 gives a target of -240.
		return right ? width - offsetRight : -(width - offsetLeft);
	}

	private int modeOf(int position) {
		// No listener, or a listener that returns SWIPE_MODE_DEFAULT, falls back to swipeMode.
		int mode = swipeListViewListener == null ? SWIPE_MODE_DEFAULT
				: swipeListViewListener.onChangeSwipeMode(position);
		return mode == SWIPE_MODE_DEFAULT ? swipeMode : mode;
	}

	private View frontAt(int position) {
		if (position == INVALID_POSITION) {
			return null;
		}
		// Only rows on screen have views, so a position off screen gives null.
		int index = position - getFirstVisiblePosition();
		if (index < 0 || index >= getChildCount()) {
			return null;
		}
		return frontOf(getChildAt(index));
	}

	private View frontOf(View child) {
		// A frontViewId of 0 turns off swiping for every row.
		if (child == null || frontViewId == 0) {
			return null;
		}
		return child.findViewById(frontViewId);
	}

	private void animateTo(View front, float x) {
		// An animationTime of 0 falls back to the platform's short animation time.
		long duration = animationTime > 0 ? animationTime : getResources()
				.getInteger(android.R.integer.config_shortAnimTime);
		front.animate().translationX(x).setDuration(duration);
	}
}
