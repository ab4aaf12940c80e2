/*
 * Runs as a background task given an ImageView. doInBackground fetches the full image address
 * stored as the view's tag, and onPostExecute sets the result on that view on the main thread. A
 * failed fetch leaves the view's current image in place.
 */
package com.talneren.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.talneren.util.HttpClientUtil;

/**
 * 后台下载 ImageView 的 tag（完整图片地址）所指的图片，完成后显示在该 ImageView 上
 */
public class AsyncImageLoaders extends AsyncTask<ImageView, Void, Bitmap> {
	/**
	 * Set in the background step and read back in onPostExecute.
	 */
	private ImageView imageView;

	/**
	 * obj：调用方只传 null，不使用
	 */
	public AsyncImageLoaders(Context context, Object obj) {
	}

	@Override
	protected Bitmap doInBackground(ImageView... params) {
		// Only the first view is used, and its tag must be a String or the cast fails.
		imageView = params[0];
		return HttpClientUtil.getBitmap((String) imageView.getTag());
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null) {
			imageView.setImageBitmap(result);
		}
	}
}
