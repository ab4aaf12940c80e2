/*
 * Returns the download file for a video id with the suffix ".mp4", or null wherever MediaUtil
 * returns null.
 */
package com.talneren.util;

import java.io.File;

/**
 * 下载文件位置 (同 MediaUtil, 默认 .mp4)
 */
public class ConfigUtil {

	public static File createFile(String videoId) {
		return MediaUtil.createFile(videoId, ".mp4");
	}
}
