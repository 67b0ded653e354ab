/*
 * Loads images for views in the background: DisplayImage records which url each view wants now,
 * serves a memory cache hit at once, and otherwise shows the placeholder and queues a Loader. The
 * Loader reads a local file, the file cache or the network, stores the bitmap in the memory cache
 * and posts it to the main thread. The views map is checked before loading and again before
 * showing, so a recycled view that has since asked for another url never gets the older image. The
 * memory cache and the thread pool are static and shared by all instances.
 */
package com.example.huoban.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.huoban.common.DataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片：先查内存缓存，再查文件缓存(图片目录下的 cache)，最后下载；
 * 加载期间显示占位图。ImageView 设为图片，TextView 设为右侧图标，其他 View 设为背景。
 * 也接受本地文件路径。
 */
public class ImageLoader {

	/** 解码后的最长边 */
	private final static int REQUIRED_SIZE = 200;
	/**
	 * 30 000 ms, used for both the connect timeout and the read timeout.
	 */
	private final static int TIME_OUT = 30 * 1000;

	/**
	 * Capacity is in bytes because sizeOf returns bytes: the smaller of one eighth of the maximum
	 * heap and 16 MB, so a 64 MB heap gives 8 MB and a 256 MB heap gives 16 MB.
	 */
	private final static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16 * 1024 * 1024)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	/**
	 * At most three images load at the same time; further requests wait in the pool's queue.
	 */
	private final static ExecutorService executor = Executors
			.newFixedThreadPool(3);

	private final Context context;
	private final int stubId;
	private final File cacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Weak keys let a view be collected without being removed here; the map is synchronized
	 * because loader threads read it while the main thread writes it.
	 */
	private final Map<View, String> views = Collections
			.synchronizedMap(new WeakHashMap<View, String>());

	public ImageLoader(Context context, DataManager dataManager, int stubId) {
		// The application context lives as long as the app, so holding it does not keep an
		// Activity reachable.
		this.context = context.getApplicationContext() != null ? context
				.getApplicationContext() : context;
		this.stubId = stubId;
		File dir = null;
		try {
			// Any exception or null from getImageDir falls back to an images folder under the app
			// cache directory.
			dir = dataManager == null ? null : dataManager.getImageDir();
		} catch (Exception e) {
		}
		if (dir == null) {
			dir = new File(context.getCacheDir(), "images");
		}
		cacheDir = new File(dir, "cache");
		// If the folder cannot be created, writing a download fails, and getBitmap deletes the
		// file and returns null.
		cacheDir.mkdirs();
	}

	public void DisplayImage(String url, View view) {
		if (view == null) {
			return;
		}
		// A blank url also removes the view's entry, so a load still queued for that view is
		// dropped by reused.
		if (url == null || url.trim().length() == 0) {
			views.remove(view);
			show(view, null);
			return;
		}
		views.put(view, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			show(view, bitmap);
			return;
		}
		// The placeholder shows until the Loader posts the real image or null.
		show(view, null);
		executor.submit(new Loader(url, view));
	}

	/**
	 * 清空内存缓存和文件缓存
	 */
	public void clearCache() {
		memoryCache.evictAll();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			if (bitmap != null) {
				((ImageView) view).setImageBitmap(bitmap);
			} else {
				((ImageView) view).setImageResource(stubId);
			}
			return;
		}
		// With no bitmap and stubId 0 the drawable is null, which clears the TextView's right
		// drawable or the view's background.
		Drawable drawable = bitmap != null ? new BitmapDrawable(
				context.getResources(), bitmap) : (stubId != 0 ? context
				.getResources().getDrawable(stubId) : null);
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			if (drawable != null) {
				// A 40 dp square: at density 2 that is 80 by 80 pixels; the bounds are required
				// because setCompoundDrawables draws a drawable at the bounds it is given.
				int size = (int) (40 * context.getResources()
						.getDisplayMetrics().density);
				drawable.setBounds(0, 0, size, size);
			}
			Drawable[] d = textView.getCompoundDrawables();
			// Keeps the left, top and bottom drawables and replaces only the right one.
			textView.setCompoundDrawables(d[0], d[1], drawable, d[3]);
		} else {
			view.setBackground(drawable);
		}
	}

	private Bitmap getBitmap(String url) {
		File local = new File(url);
		// A non-http string naming an existing file is decoded in place and never copied into the
		// cache directory.
		if (!url.startsWith("http") && local.isFile()) {
			return decodeFile(local);
		}
		// The cache file is named by the decimal hashCode of the url, which can be negative, such
		// as "-12345".
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		Bitmap b = decodeFile(f);
		if (b != null) {
			return b;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setInstanceFollowRedirects(true);
			// Any status other than 200 gives null and writes no cache file.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(f);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.close();
			is.close();
			return decodeFile(f);
		} catch (Throwable e) {
			// Deletes a partly written file so a failed download is not served as a cached image
			// later; catching Throwable also covers an OutOfMemoryError while decoding.
			f.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private Bitmap decodeFile(File f) {
		if (!f.isFile()) {
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);
		int scale = 1;
		// Halves until the next halving would take either side below 200: for a 1000 by 800 image
		// the scale goes 1, 2, 4 and stops because 1000/4/2 is 125, so the bitmap decodes at 250
		// by 200.
		while (o.outWidth / scale / 2 >= REQUIRED_SIZE
				&& o.outHeight / scale / 2 >= REQUIRED_SIZE) {
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		// If the bounds pass could not read the file, outWidth stays -1, the scale stays 1 and
		// this decode returns null.
		return BitmapFactory.decodeFile(f.getPath(), o2);
	}

	/** view 是否已被复用去显示别的图片 */
	private boolean reused(View view, String url) {
		// A missing entry, from a view given a blank url, counts as reused, so no image is shown
		// on it.
		String current = views.get(view);
		return current == null || !current.equals(url);
	}

	private class Loader implements Runnable {
		private final String url;
		private final View view;

		Loader(String url, View view) {
			this.url = url;
			this.view = view;
		}

		@Override
		public void run() {
			// Skips the file and network work when the view was given another url while this task
			// waited in the queue.
			if (reused(view, url)) {
				return;
			}
			final Bitmap bitmap = getBitmap(url);
			if (bitmap != null) {
				// Cached even when the view has moved on, so a later request for the same url is
				// served from memory.
				memoryCache.put(url, bitmap);
			}
			// Views may only be changed on the main thread, so the result is posted to the main
			// looper and checked once more there.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!reused(view, url)) {
						show(view, bitmap);
					}
				}
			});
		}
	}
}
