/*
 * Static registry mapping each videoId to its Downloader; DownloadServices only runs videos it
 * finds here. set and get are synchronized on the class, while the binder slot is a plain static
 * field.
 */
package com.talneren.util;

import java.util.HashMap;
import java.util.Map;

import com.bokecc.sdk.mobile.download.Downloader;
import com.talneren.service.DownloadServices;

/**
 * 下载器(按videoId)和下载服务binder的登记
 */
public class Const {

	private static Map<String, Downloader> downloaders = new HashMap<String, Downloader>();
	private static DownloadServices.DownloadBinder binder;

	/**
	 * A second set for the same videoId replaces the earlier Downloader.
	 */
	public static synchronized void set(String videoId, Downloader downloader) {
		downloaders.put(videoId, downloader);
	}

	public static synchronized Downloader get(String videoId) {
		return downloaders.get(videoId);
	}

	public static DownloadServices.DownloadBinder getBinder() {
		return binder;
	}

	public static void setBinder(DownloadServices.DownloadBinder downloadBinder) {
		binder = downloadBinder;
	}
}
