/*
 * One lazily created Volley RequestQueue for the process, built on the application context;
 * synchronized so concurrent first calls create only one queue.
 */
package com.talneren.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 共用的Volley请求队列
 */
public class VolleyUtils {

	private static RequestQueue queue;

	public static synchronized RequestQueue getQueue(Context context) {
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return queue;
	}
}
