/*
 * Draws a vertical list of adapter texts, with the current item in a tinted middle band, and lets
 * the user drag between items. Touch moves add to scrollOffset, and every half row crossed shifts
 * currentItem by one. onDraw places each row at its index distance from the center plus that
 * offset. Releasing resets the offset, so the wheel always rests on a whole item.
 */
package com.example.huoban.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.huoban.wheel.adapters.ArrayWheelAdapter;

/**
 * 滚轮选择器：竖直拖动切换条目，松手停在最近的一项，中间一行为当前项
 */
public class WheelView extends View {

	/** 同时显示的行数 */
	private final static int VISIBLE_ITEMS = 5;

	private ArrayWheelAdapter<?> viewAdapter;
	private int currentItem = 0;
	/**
	 * Pixel shift of the rows from their rest position, kept within half a row in either
	 * direction.
	 */
	private float scrollOffset = 0;
	private float lastY;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		textPaint.setTextSize(16 * density);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setTextSize(18 * density);
		centerPaint.setColor(Color.argb(255, 51, 51, 51));
		centerPaint.setTextAlign(Paint.Align.CENTER);
		bandPaint.setColor(Color.argb(40, 255, 72, 0));
	}

	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		this.viewAdapter = viewAdapter;
		currentItem = 0;
		scrollOffset = 0;
		invalidate();
	}

	public ArrayWheelAdapter<?> getViewAdapter() {
		return viewAdapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		// Out-of-range indexes are clamped: 7 on a 5-item list selects 4, and -2 selects 0.
		currentItem = Math.max(0, Math.min(count - 1, index));
		scrollOffset = 0;
		invalidate();
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private float itemHeight() {
		// Each row is 40 dp; at density 2 that is 80 px, so five rows measure 400 px.
		return 40 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (itemHeight() * VISIBLE_ITEMS);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With no width constraint, the wheel asks for 100 dp.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = (int) (100 * getResources().getDisplayMetrics().density);
		}
		setMeasuredDimension(width,
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = itemHeight();
		float centerY = getHeight() / 2f;
		canvas.drawRect(0, centerY - h / 2, getWidth(), centerY + h / 2,
				bandPaint);
		int count = itemsCount();
		// One extra row is drawn beyond each edge, so rows sliding in during a drag appear before
		// they reach the visible area. For 5 visible rows, i runs from -3 to 3.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			CharSequence text = viewAdapter.getItemText(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * h + scrollOffset;
			Paint paint = i == 0 ? centerPaint : textPaint;
			// Shifting by half of ascent plus descent puts the text's vertical middle on y.
			float baseline = y - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text.toString(), getWidth() / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (itemsCount() == 0) {
			return false;
		}
		float h = itemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps an enclosing scroll view from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			// With 80 px rows, a 100 px drag down exceeds 40, so currentItem drops by one and the
			// offset becomes 20.
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// 拖过半行就换到相邻的一项
			while (scrollOffset > h / 2 && currentItem > 0) {
				currentItem--;
				scrollOffset -= h;
			}
			while (scrollOffset < -h / 2 && currentItem < itemsCount() - 1) {
				currentItem++;
				scrollOffset += h;
			}
			// At the first or last item the loops cannot move further, so the clamp stops the rows
			// at half a row of overscroll.
			scrollOffset = Math.max(-h / 2, Math.min(h / 2, scrollOffset));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
