/*
 * Loads network images for list rows without blocking the UI. A process-wide singleton keeps
 * softly referenced drawables keyed by URL and downloads misses on a pool of three threads.
 * loadDrawable either returns a cached drawable at once, or returns null and calls back later on
 * the main thread, so callers must handle both paths. Soft references let the system reclaim
 * images under memory pressure, and the next request for that URL then downloads again.
 */
package com.example.circlefriends;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片：内存中有就直接返回，没有就后台下载，下载完在主线程回调
 */
public class AsyncImageLoader {

	private static AsyncImageLoader instance;
	/**
	 * Guarded by synchronizing on the map itself, because pool threads write to it while the main
	 * thread reads it.
	 */
	private final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	private AsyncImageLoader() {
	}

	public static synchronized AsyncImageLoader getInstance() {
		if (instance == null) {
			instance = new AsyncImageLoader();
		}
		return instance;
	}

	/**
	 * 返回缓存中的图片；没有时返回 null，图片下载完后（失败时为 null）在主线程调用 callback
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		if (TextUtils.isEmpty(imageUrl)) {
			return null;
		}
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		// Nothing tracks downloads that are already running, so concurrent requests for the same
		// uncached URL each start their own download.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
				}
				// Posting to the main looper lets callbacks update views directly.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.imageLoaded(drawable, imageUrl);
						}
					}
				});
			}
		});
		return null;
	}

	private static Drawable loadImageFromUrl(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits up to 10 s to connect and 20 s between reads. Any exception, timeout or
			// non-200 status yields null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			try {
				return Drawable.createFromStream(is, "src");
			} finally {
				is.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
