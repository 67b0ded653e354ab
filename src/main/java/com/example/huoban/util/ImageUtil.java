/*
 * Resizes image views and converts drawables to bitmaps.
 */
package com.example.huoban.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 图片工具
 */
public class ImageUtil {

	/**
	 * 设置 ImageView 的宽高（像素）
	 */
	public static void resetViewSize(ImageView view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A view not yet added to a parent has no layout params, so plain ones are created.
		// Otherwise the existing params, possibly a subclass with margins, are kept and only
		// resized.
		if (params == null) {
			params = new ViewGroup.LayoutParams(width, height);
		} else {
			params.width = width;
			params.height = height;
		}
		view.setLayoutParams(params);
	}

	/**
	 * Drawable 转 Bitmap；drawable 为空时返回 null
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			// Returns the drawable's own bitmap instead of drawing a new one.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size, such as a plain color, report -1. Clamping to 1
		// keeps createBitmap from rejecting the size and gives a 1x1 bitmap.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
