/*
 * Drives an ImageView's matrix from two parts: baseMatrix fits the drawable centred in the view,
 * suppMatrix carries the user's zoom and pan, and their product is set as the image matrix.
 * Touches go through a ScaleGestureDetector and a GestureDetector whose callbacks edit suppMatrix,
 * and every edit ends in checkAndDisplayMatrix, which pulls the image back inside the view before
 * drawing. Call update whenever the drawable changes; size changes arrive through the layout
 * listener.
 */
package com.example.circlefriends.myorfriendalbum.uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给 ImageView 加上双指缩放、双击放大、放大后拖动和单击回调（单击位置以图片宽高的比例给出）
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	/**
	 * Scales are measured in suppMatrix, so 1 means the fitted size and 3 means three times that.
	 */
	private static final float MAX_SCALE = 3.0f;
	private static final float MID_SCALE = 1.75f;

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView imageView;
	/** 图片适应控件（居中）的矩阵 */
	private final Matrix baseMatrix = new Matrix();
	/** 用户缩放、拖动的矩阵 */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Scratch array reused by getScale so no array is allocated on each touch event.
	 */
	private final float[] values = new float[9];
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private OnPhotoTapListener photoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						float scale = getScale();
						// Skips gestures that push past a bound: at scale 3 a factor of 1.1 does
						// nothing, and at scale 1 a factor of 0.9 does nothing.
						if ((scale < MAX_SCALE || factor < 1f) && (scale > 1f || factor > 1f)) {
							// Clamps into [1, 3] and applies only the ratio; e.g. scale 2.8 with
							// factor 1.2 gives 3.36, clamped to 3, so postScale uses 3/2.8 ≈ 1.07
							// around the pinch focus.
							float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
							suppMatrix.postScale(target / scale, target / scale,
									detector.getFocusX(), detector.getFocusY());
							checkAndDisplayMatrix();
						}
						return true;
					}
				});
		gestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (photoTapListener != null) {
							RectF rect = getDisplayRect();
							if (rect != null && rect.contains(e.getX(), e.getY())) {
								// Position as a fraction of the shown image; with the image drawn
								// from x 100 to 600, a tap at x 350 gives 0.5.
								photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
										(e.getX() - rect.left) / rect.width(),
										(e.getY() - rect.top) / rect.height());
							} else {
								// Taps outside the image, or with no drawable, report -1, -1.
								photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView, -1f, -1f);
							}
						}
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						float scale = getScale();
						// Double taps cycle 1 → 1.75 → 3 → 1; any scale at or above 3 goes back to
						// fitted size.
						float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : 1f);
						suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
						checkAndDisplayMatrix();
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
						// Dragging only moves an enlarged image; at fitted size the scroll is
						// consumed but ignored.
						if (getScale() > 1f) {
							suppMatrix.postTranslate(-dx, -dy);
							checkAndDisplayMatrix();
						}
						return true;
					}
				});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		this.photoTapListener = listener;
	}

	public ImageView getImageView() {
		return imageView;
	}

	/**
	 * 图片换了之后调用：重新按控件大小居中适配，并清掉缩放
	 */
	public void update() {
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		suppMatrix.reset();
		updateBaseMatrix();
		checkAndDisplayMatrix();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ViewParent parent = v.getParent();
		if (parent != null) {
			// 放大或双指时不让 ViewPager 翻页
			parent.requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Always consumes the event, so the ImageView's own click handling is bypassed and taps
		// reach the app only through OnPhotoTapListener.
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Rebuilds the fit only when width or height actually changes, not when the view merely
		// moves.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			updateBaseMatrix();
			checkAndDisplayMatrix();
		}
	}

	private float getScale() {
		suppMatrix.getValues(values);
		// Only the x scale is read; every postScale here is uniform, so x and y scale stay equal.
		return values[Matrix.MSCALE_X];
	}

	private void updateBaseMatrix() {
		baseMatrix.reset();
		Drawable d = imageView.getDrawable();
		int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		// Without a drawable or a measured view, baseMatrix is left as identity.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
				|| viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, viewWidth, viewHeight);
		// CENTER keeps the aspect ratio and centres the short side, e.g. a 2000x1000 image in a
		// 1000x1000 view becomes 1000x500 with its top at 250.
		baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
	}

	private Matrix getDrawMatrix() {
		// Base is applied first and the user matrix after it, so zoom focus points and drags are
		// in view coordinates.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	private RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(rect);
		return rect;
	}

	/** 不让图片被拖出控件：比控件小的一边居中，大的一边贴边 */
	private void checkAndDisplayMatrix() {
		// Example: view height 800 and image height 600 with top 150 gives dy = 100 - 150 = -50,
		// centring it; image height 1200 with top 50 gives dy = -50, pinning it to the top edge.
		RectF rect = getDisplayRect();
		if (rect != null) {
			int viewWidth = imageView.getWidth();
			int viewHeight = imageView.getHeight();
			float dx = 0, dy = 0;
			if (rect.height() <= viewHeight) {
				dy = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < viewHeight) {
				dy = viewHeight - rect.bottom;
			}
			if (rect.width() <= viewWidth) {
				dx = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < viewWidth) {
				dx = viewWidth - rect.right;
			}
			suppMatrix.postTranslate(dx, dy);
		}
		// Runs even with no drawable, so the current matrices are always pushed to the view.
		imageView.setImageMatrix(getDrawMatrix());
	}
}
