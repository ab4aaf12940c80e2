/*
 * Keeps a memory cache of bitmaps keyed by relative image address. On a miss, loadImage starts a
 * thread that fetches Address.IMAGE_NET plus that address. A non-null result is cached, and the
 * callback is posted on the main thread whether or not the fetch succeeded.
 */
package com.talneren.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.talneren.util.Address;
import com.talneren.util.HttpClientUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载图片：有缓存直接返回，否则后台下载（IMAGE_NET + 地址），下载完在主线程回调
 */
public class AsyncImageLoader {
	private Context context;
	private Callback callback;
	/**
	 * Soft references let the garbage collector drop bitmaps under memory pressure; a cleared
	 * entry is treated as a miss and triggers a new download.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Bound to the main looper, so callbacks can touch views no matter which thread called
	 * loadImage.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader(Context context, Callback callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * 返回缓存的图片；没有则返回 null，下载完成后回调 imageLoaded
	 */
	public Bitmap loadImage(final String imageUrl) {
		// The lock is needed because download threads write into the same HashMap.
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(imageUrl);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		// Repeated calls for the same address before the first download ends each start their own
		// thread and each produce a callback.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = HttpClientUtil.getBitmap(Address.IMAGE_NET + imageUrl);
				if (bitmap != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					}
				}
				// Posted even when bitmap is null, so the callback also receives failures as a
				// null bitmap.
				handler.post(new Runnable() {

					@Override
					public void run() {
						callback.imageLoaded(imageUrl, bitmap);
					}
				});
			}
		}).start();
		// A miss always returns null at once; the image arrives only through imageLoaded.
		return null;
	}

	public interface Callback {
		void imageLoaded(String imageUrl, Bitmap bitmap);
	}
}
