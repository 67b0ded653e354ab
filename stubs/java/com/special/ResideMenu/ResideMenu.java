/*
 * Stand-in for the ResideMenu side-menu library (not served by a registry). openMenu shrinks the
 * activity's content to the scale value and slides it aside, showing the items on that side;
 * tapping outside the items or closeMenu puts it back. Items take their own click listeners.
 * The library's swipe-to-open gesture is not reproduced (ignored views and disabled directions
 * are only kept).
 */
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ResideMenu extends FrameLayout {

	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;

	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}

	private final LinearLayout leftMenu;
	private final LinearLayout rightMenu;
	private final List<View> ignoredViews = new ArrayList<View>();
	private final List<Integer> disabledDirections = new ArrayList<Integer>();
	private OnMenuListener menuListener;
	private ViewGroup contentParent;
	private View activityView;
	private float scaleValue = 0.5f;
	private int backgroundColor = Color.WHITE;
	private boolean opened;
	private int openedDirection = DIRECTION_LEFT;

	public ResideMenu(Context context) {
		super(context);
		leftMenu = menuColumn(context);
		rightMenu = menuColumn(context);
		setVisibility(GONE);
	}

	private LinearLayout menuColumn(Context context) {
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setGravity(Gravity.CENTER_VERTICAL);
		column.setVisibility(GONE);
		return column;
	}

	/** Painted behind the shrunken content while the menu is open. */
	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void attachToActivity(Activity activity) {
		contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		activityView = contentParent.getChildCount() > 0 ? contentParent.getChildAt(0) : null;
		contentParent.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenuListener(OnMenuListener listener) {
		menuListener = listener;
	}

	public void addIgnoredView(View v) {
		ignoredViews.add(v);
	}

	public void setScaleValue(float scaleValue) {
		this.scaleValue = scaleValue;
	}

	public void setSwipeDirectionDisable(int direction) {
		disabledDirections.add(direction);
	}

	public void addMenuItem(ResideMenuItem item, int direction) {
		(direction == DIRECTION_RIGHT ? rightMenu : leftMenu).addView(item,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public boolean isOpened() {
		return opened;
	}

	/**
	 * Here the scale and shift are applied at once with no animation, while the ResideMenu library
	 * animates the content into place.
	 */
	public void openMenu(int direction) {
		if (contentParent == null) {
			return;
		}
		int width = contentParent.getWidth() > 0 ? contentParent.getWidth()
				: getResources().getDisplayMetrics().widthPixels;
		int menuWidth = (int) (width * 0.45f);
		LinearLayout menu = direction == DIRECTION_RIGHT ? rightMenu : leftMenu;
		removeAllViews();
		addView(menu, new FrameLayout.LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT,
				direction == DIRECTION_RIGHT ? Gravity.RIGHT : Gravity.LEFT));
		menu.setVisibility(VISIBLE);
		contentParent.setBackgroundColor(backgroundColor);
		if (activityView != null) {
			// the shrunken content ends where the menu begins
			float edge = width * (1 + scaleValue) / 2 - (width - menuWidth);
			activityView.setPivotX(width / 2f);
			activityView.setPivotY(contentParent.getHeight() / 2f);
			activityView.setScaleX(scaleValue);
			activityView.setScaleY(scaleValue);
			activityView.setTranslationX(direction == DIRECTION_RIGHT ? -edge : edge);
		}
		bringToFront();
		setVisibility(VISIBLE);
		opened = true;
		openedDirection = direction;
		if (menuListener != null) {
			menuListener.openMenu();
		}
	}

	/**
	 * Scale and shift are reset immediately here, where the library animates the content back.
	 */
	public void closeMenu() {
		if (!opened) {
			return;
		}
		opened = false;
		setVisibility(GONE);
		(openedDirection == DIRECTION_RIGHT ? rightMenu : leftMenu).setVisibility(GONE);
		if (activityView != null) {
			activityView.setScaleX(1);
			activityView.setScaleY(1);
			activityView.setTranslationX(0);
		}
		if (menuListener != null) {
			menuListener.closeMenu();
		}
	}

	/** A tap that no menu item takes closes the menu. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			closeMenu();
		}
		return true;
	}
}
