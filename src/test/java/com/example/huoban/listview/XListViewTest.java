/*
 * Drives an XListView inside a Robolectric activity with synthetic touch events and checks its
 * swipe-to-reveal rows and its pull-to-refresh header. setUp builds a three-row list whose rows
 * stack a back view under a front view, lays it out at 600x800, and logs every listener callback
 * as a string in calls. Each test then compares that log with the exact sequence it expects. The
 * touch helpers dispatch events straight to the list, and drags idle the main looper so the row or
 * header has settled before translation or open state is read.
 */
package com.example.huoban.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.huoban.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class XListViewTest {

	/**
	 * Rebuilt by setUp before every test, so no swipe or refresh state carries over between tests.
	 */
	private XListView list;
	/**
	 * Ordered callback log such as "opened 1" or "refresh"; tests compare the whole list, so one
	 * extra or missing callback fails them.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new XListView(activity);
		// onHidden and onShow record nothing, so from this listener only refresh and load-more
		// ever reach the log.
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls.add("refresh");
			}

			public void onLoadMore() {
				calls.add("loadMore");
			}

			public void onHidden() {
			}

			public void onShow() {
			}
		});
		list.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onOpened(int position, boolean toRight) {
				calls.add("opened " + position);
			}

			@Override
			public void onClosed(int position, boolean fromRight) {
				calls.add("closed " + position);
			}

			@Override
			public void onClickFrontView(int position) {
				calls.add("front " + position);
			}
		});
		// Resource id 0 is passed because getView is overridden and never inflates a layout. Each
		// row is a FrameLayout holding a back and a front view, both 100 px tall, under the
		// R.id.back and R.id.front ids; front() reads the front view's translation through that
		// id.
		list.setAdapter(new ArrayAdapter<String>(activity, 0, Arrays.asList("a", "b", "c")) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				FrameLayout row = new FrameLayout(getContext());
				TextView back = new TextView(getContext());
				back.setId(R.id.back);
				TextView front = new TextView(getContext());
				front.setId(R.id.front);
				front.setText(getItem(position));
				row.addView(back, new FrameLayout.LayoutParams(-1, 100));
				row.addView(front, new FrameLayout.LayoutParams(-1, 100));
				return row;
			}
		});
		// Explicit measure and layout at 600x800 give the rows concrete tops and heights before
		// rowY turns positions into touch coordinates.
		activity.setContentView(list, new ViewGroup.LayoutParams(-1, -1));
		list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 600, 800);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now and metaState is 0. The event is recycled after
		// dispatch because obtain takes it from a shared pool.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		list.dispatchTouchEvent(e);
		e.recycle();
	}

	private void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		// Ten evenly spaced moves: a drag from 500 to 300 steps x by 20 px, giving 480, 460, and
		// so on down to 300.
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		// One second of idle time lets any snap-open, snap-back or header animation finish before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private float rowY(int position) {
		// A list position becomes a child index by subtracting the first visible position. The
		// result is the row's vertical centre, so a row with top 100 and height 100 gives 150.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return row.getTop() + row.getHeight() / 2f;
	}

	private View front(int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.front);
	}

	@Test
	public void swipeLeftRevealsTheBackAndATapClosesIt() {
		list.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		// A left offset of 400 on the 600 px list leaves 200 px of travel. A release must pass
		// half of that, 100 px, for the row to open.
		list.setOffsetLeft(400);
		float y = rowY(1);

		drag(500, y, 300, y); // 200 px, more than half of the 200 px opening
		assertTrue(list.isOpened(1));
		assertEquals(-200f, front(1).getTranslationX(), 0.5f);

		// After the swipe the front spans x from -200 to 400, so x=100 still hits it. The log
		// shows the tap closes the row and is not reported as a front click.
		touch(MotionEvent.ACTION_DOWN, 100, y);
		touch(MotionEvent.ACTION_UP, 100, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(list.isOpened(1));
		assertEquals(0f, front(1).getTranslationX(), 0.5f);
		assertEquals(Arrays.asList("opened 1", "closed 1"), calls);
	}

	@Test
	public void shortSwipesAndDisabledDirectionsLeaveTheRowClosed() {
		list.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		list.setOffsetLeft(400);
		float y = rowY(2);
		// 60 px is under the 100 px threshold, so the row snaps back closed.
		drag(500, y, 440, y); // 60 px: less than half of 200
		drag(100, y, 400, y); // rightwards, mode is left only
		assertFalse(list.isOpened(2));
		assertEquals(0f, front(2).getTranslationX(), 0.5f);

		// SWIPE_MODE_NONE ignores even a 400 px left drag.
		list.setSwipeMode(SwipeListView.SWIPE_MODE_NONE);
		drag(500, y, 100, y);
		assertFalse(list.isOpened(2));
		// None of the three drags produced an open, a close or a front click.
		assertTrue(calls.isEmpty());
	}

	@Test
	public void tapOnAClosedRowReportsItsListPosition() {
		// The reported position is the list position, the same index rowY was given.
		float y = rowY(3);
		touch(MotionEvent.ACTION_DOWN, 300, y);
		touch(MotionEvent.ACTION_UP, 300, y);
		assertEquals(Arrays.asList("front 3"), calls);
	}

	@Test
	public void pullDownAtTheTopRefreshesOnceUntilStopped() {
		// A 400 px pull starting near the top of the list fires exactly one refresh.
		drag(300, 20, 300, 420);
		assertEquals(Arrays.asList("refresh"), calls);

		drag(300, 20, 300, 420); // still refreshing
		assertEquals(Arrays.asList("refresh"), calls);

		// Refresh stays locked until stopRefresh. After it, a 40 px pull stays under the trigger
		// while a full 400 px pull refreshes again.
		list.stopRefresh();
		drag(300, 20, 300, 60); // too short
		assertEquals(Arrays.asList("refresh"), calls);
		drag(300, 20, 300, 420);
		assertEquals(Arrays.asList("refresh", "refresh"), calls);
	}
}
