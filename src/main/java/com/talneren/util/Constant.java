/*
 * Static helpers used across screens: timestamps, showing and closing a ProgressDialog, reading
 * the stored user id, device model and brand, and reporting the user's device state to the server
 * on a background thread.
 */
package com.talneren.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * 常用方法: 时间, 进度框, 用户id, 手机信息, 用户状态上报
 */
public class Constant {

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		return format.format(new Date());
	}

	/** 前一天的日期 yyyy-MM-dd */
	public static String getQianDayTime(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		try {
			// Only the first 10 characters, the date part, are parsed. If that fails, including
			// for a null or shorter string, the exception is caught and the calendar keeps the
			// current time, so the result is the day before today. Subtracting a day rolls the
			// month and year back as needed.
			calendar.setTime(format.parse(time.substring(0, 10)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return format.format(calendar.getTime());
	}

	/** 显示进度框 */
	public static void showProgressDialog(ProgressDialog dialog) {
		dialog.setMessage("正在加载...");
		dialog.show();
	}

	/** 关闭进度框 */
	public static void exitProgressDialog(ProgressDialog dialog) {
		// Calling it for a dialog that is not showing does nothing.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** 读取保存的用户id */
	public static int getSharedPreferencesUserId(Context context, String name,
			int mode, String key, int defValue) {
		return context.getSharedPreferences(name, mode).getInt(key, defValue);
	}

	/** 手机型号 */
	public static String getPhoneType() {
		return Build.MODEL;
	}

	/** 手机品牌 */
	public static String getPhoneBrand() {
		return Build.BRAND;
	}

	/** 上报用户手机信息和状态 (1 登录, 2 退出) */
	public static void upData(Context context, int userId, String phoneType,
			String phoneBrand, int phoneState, String phoneSize) {
		// The request runs on a new thread and only logs the reply; a failure logs null content
		// and is never reported to the caller.
		final String url = Address.getUserUrl(userId, phoneType, phoneBrand,
				phoneState, phoneSize);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String content = HttpManager.getStringContent(url);
				Log.i("info", url + " -> " + content);
			}
		}).start();
	}
}
