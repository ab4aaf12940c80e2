/*
 * Dialog-style screen offering a new version. It takes the version name and download url from the
 * intent extras "name" and "url" and shows them in the notice layout. The left button opens the
 * url with ACTION_VIEW and then closes the screen; the right button only closes it.
 */
package com.talneren.lsapp_android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * 版本更新提示: 显示新版本号, 确定打开下载地址, 取消关闭
 */
public class UpdateEditionActivity extends Activity implements View.OnClickListener {
	private TextView dialog_title, dialog_message;
	private Button dialog_left_button, dialog_right_button;
	/** 新版本下载地址 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice);
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		url = intent.getStringExtra("url");
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_message = (TextView) findViewById(R.id.dialog_message);
		dialog_left_button = (Button) findViewById(R.id.dialog_left_button);// 确定
		dialog_right_button = (Button) findViewById(R.id.dialog_right_button);// 取消
		dialog_title.setText("版本更新");
		// A missing "name" extra appears as "null" in the message, because string concatenation
		// prints null that way.
		dialog_message.setText("发现新版本" + name + "，是否现在更新？");
		dialog_left_button.setOnClickListener(this);
		dialog_right_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_left_button:
			// 用浏览器打开下载地址
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			// Finishing right after startActivity removes the prompt from the back stack, so
			// returning from the viewer does not show it again.
			finish();
			break;
		case R.id.dialog_right_button:
			finish();
			break;
		}
	}
}
