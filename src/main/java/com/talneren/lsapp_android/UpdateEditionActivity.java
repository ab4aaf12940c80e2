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
 * 版本更新提示：flag 1 为启动时检测(Activity_Tabs)，2 为设置里检测(Activity_Setting)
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
		int flag = intent.getIntExtra("flag", 1);
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_message = (TextView) findViewById(R.id.dialog_message);
		dialog_left_button = (Button) findViewById(R.id.dialog_left_button);// 确定
		dialog_right_button = (Button) findViewById(R.id.dialog_right_button);// 取消
		dialog_title.setText("版本更新");
		dialog_message.setText("发现新版本" + name + "，是否现在更新？");
		// 启动时的提示可以稍后再说
		dialog_right_button.setText(flag == 1 ? "以后再说" : "取消");
		dialog_left_button.setOnClickListener(this);
		dialog_right_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_left_button:
			// 用浏览器打开下载地址
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			finish();
			break;
		case R.id.dialog_right_button:
			finish();
			break;
		}
	}
}
