/*
 * Network helpers: two checks on the active connection, and GET or form POST requests that read
 * the whole body as UTF-8. Both request methods go through request, which returns null on any
 * failure, so callers only need to test for null.
 */
package com.talneren.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态和简单的GET/POST请求
 */
public class HttpManager {

	/** 网络是否可用 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network makes getActiveNetworkInfo return null, which counts as unavailable.
		return info != null && info.isConnected();
	}

	/** 当前是否为wifi */
	public static boolean isWifiActive(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** GET请求, 返回内容; 失败返回null */
	public static String getStringContent(String url) {
		return request(url, null);
	}

	/** POST请求: URL里?后的参数放进请求体, 不留在地址里 (如密码); 失败返回null */
	public static String postStringContent(String url) {
		// The URL must contain '?': "path?a=1&b=2" is sent to "path" with the body "a=1&b=2".
		// Without '?', indexOf gives -1 and substring throws before any request is made.
		int q = url.indexOf('?');
		return request(url.substring(0, q), url.substring(q + 1));
	}

	private static String request(String url, String form) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// A null form means GET; setDoOutput turns the connection into a POST. The form bytes
			// are written exactly as given, so they must already be URL-encoded.
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(form.getBytes("UTF-8"));
				os.close();
			}
			// Any status other than 200 gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Reads in 1 KB chunks into memory until end of stream, then decodes all the bytes as
			// UTF-8 at once, so multi-byte characters split across chunks stay intact.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
