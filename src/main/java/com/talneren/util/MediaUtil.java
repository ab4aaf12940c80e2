/*
 * Builds the path lsapp/download/ plus videoId plus suffix on external storage, creating the
 * folder if needed but not the file. Returns null if storage is not mounted or the folder cannot
 * be made.
 */
package com.talneren.util;

import java.io.File;

import android.os.Environment;

/**
 * 下载文件的保存位置
 */
public class MediaUtil {

	/** SD卡 lsapp/download 目录下的 videoId + suffix; 无法创建返回null */
	public static File createFile(String videoId, String suffix) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "lsapp/download");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return new File(dir, videoId + suffix);
	}
}
