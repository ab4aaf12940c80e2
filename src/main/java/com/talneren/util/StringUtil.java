/*
 * Size helpers for cached files: recursive folder size, human-readable formatting and recursive
 * deletion.
 */
package com.talneren.util;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小计算, 格式化和清除
 */
public class StringUtil {

	/** 文件夹大小(字节), 包含子文件夹 */
	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null for a plain file or an unreadable folder, and its length is
		// returned instead, so passing a file gives that file's own size.
		if (files == null) {
			return file.length();
		}
		for (File f : files) {
			if (f.isDirectory()) {
				size += getFolderSize(f);
			} else {
				size += f.length();
			}
		}
		return size;
	}

	/** 格式化大小, 0 返回""(无缓存) */
	public static String FormetFileSize(long size) {
		// Zero or negative returns an empty string. Steps are powers of 1024: 512 gives "512B",
		// 1536 gives "1.50KB", 5242880 gives "5.00MB". Locale.US keeps the decimal point a dot.
		if (size <= 0) {
			return "";
		}
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.2fKB", size / 1024.0);
		}
		if (size < 1024 * 1024 * 1024) {
			return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
		}
		return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
	}

	/** 删除文件夹下的文件, deleteThisPath 为true时连同文件夹本身 */
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		File file = new File(path);
		File[] files = file.listFiles();
		// Children are deleted depth-first with deleteThisPath true, so each folder is empty
		// before delete is called on it. With false the top folder is kept, now empty. Failed
		// deletes are not reported.
		if (files != null) {
			for (File f : files) {
				deleteFolderFile(f.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}
}
