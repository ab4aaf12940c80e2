// Stand-in for the CC video SDK (com.bokecc), written for this project.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

/**
 * 下载回调; Downloader 在主线程上调用
 */
public interface DownloadListener {

	/** 已下载 finished 字节, 共 total 字节 */
	void handleProcess(long finished, long total, String videoId);

	void handleException(DreamwinException exception, int status);

	/** status: 100 等待, 200 下载中, 300 暂停, 400 完成 */
	void handleStatus(String videoId, int status);

	void handleCancel(String videoId);
}
