/*
 * UI helpers: a short toast, a two-button dialog that starts a given activity on confirm, and
 * image loader options that use one placeholder drawable for loading, empty and failed images,
 * with memory and disk caching.
 */
package com.talneren.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talneren.lsapp_android.R;

/**
 * 提示, 对话框, 图片显示配置
 */
public class ShowUtils {

	/** 吐司 */
	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 确定后跳转到 cls 的对话框 */
	public static void showDiaLog(final Context context, String title,
			String message, final Class<?> cls) {
		// Inflated without a parent because the Dialog, styled with custom_dialog, becomes its
		// container.
		View view = LayoutInflater.from(context).inflate(R.layout.activity_dialog, null);
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		TextView dialog_message = (TextView) view.findViewById(R.id.dialog_message);
		Button dialog_left_button = (Button) view.findViewById(R.id.dialog_left_button);// 确定
		Button dialog_right_button = (Button) view.findViewById(R.id.dialog_right_button);// 取消
		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(view);
		dialog_title.setText(title);
		dialog_message.setText(message);
		dialog_left_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm starts cls with no extras and then dismisses; cancel only dismisses.
				context.startActivity(new Intent(context, cls));
				dialog.dismiss();
			}
		});
		dialog_right_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 图片显示配置: 默认图, 内存和磁盘缓存 */
	public static DisplayImageOptions getDisPlay() {
		// A new options object is built on each call.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.youcaimoren)
				.showImageForEmptyUri(R.drawable.youcaimoren)
				.showImageOnFail(R.drawable.youcaimoren)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
