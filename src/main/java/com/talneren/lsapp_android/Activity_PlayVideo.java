/*
 * Course screen. On create it reads courseId from the intent and the stored user id, then a
 * background thread fetches the course detail into dataString and posts message 0 or 1 to handler.
 * On the main thread, handler either parses the reply in showCourse or dismisses the progress
 * dialog and shows a failure toast. showCourse sets the title and isok, and isok later decides
 * whether the download entry opens. The three course tabs and download get courseId and userId
 * through openCourse, and the collect button sends a request with AsyncHttpClient and shows the
 * message the server returns.
 */
package com.talneren.lsapp_android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Toast;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程页面：课程名，简介/目录/相关课程入口，下载和收藏
 */
public class Activity_PlayVideo extends Activity implements View.OnClickListener {
	/**
	 * Shared by getData and collect: shown while a request runs and closed through
	 * Constant.exitProgressDialog, which does nothing for a dialog that is already closed.
	 */
	private ProgressDialog dialog;
	/** 课程名 */
	private TextView texttitleplay;
	private View playback, bottom_menu_show, bottom_menu_log, bottom_menu_about;
	private View downloads_layout, shouchang_layout;
	private int courseId;
	/**
	 * Read from preferences "userId", key "id"; 0 means not logged in, which the collect entry
	 * checks before sending anything.
	 */
	private int userId;
	/**
	 * Written by the fetch thread before it posts its message and read by showCourse on the main
	 * thread; null means the request failed.
	 */
	private String dataString;
	/** 是否已购买 */
	private boolean isok;

	/**
	 * Created on the main thread, so messages posted by the fetch thread are handled there; what 0
	 * means dataString is non-null and what 1 means the request returned null.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showCourse();
				break;
			case 1:
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(Activity_PlayVideo.this, "联网失败，请检查网络设置！");
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_videoplay);
		dialog = new ProgressDialog(this);
		// 播放历史打开时没有课程id，为0
		courseId = getIntent().getIntExtra("courseId", 0);
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0);
		initView();
		// With no network only a toast is shown: nothing is fetched, the title stays empty and
		// isok stays false, so the download entry refuses.
		if (HttpManager.isNetworkAvailable(this)) {
			getData();
		} else {
			Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		texttitleplay = (TextView) findViewById(R.id.texttitleplay);
		playback = findViewById(R.id.playback);
		bottom_menu_show = findViewById(R.id.bottom_menu_show);
		bottom_menu_log = findViewById(R.id.bottom_menu_log);
		bottom_menu_about = findViewById(R.id.bottom_menu_about);
		downloads_layout = findViewById(R.id.downloads_layout);
		shouchang_layout = findViewById(R.id.shouchang_layout);
		playback.setOnClickListener(this);
		bottom_menu_show.setOnClickListener(this);
		bottom_menu_log.setOnClickListener(this);
		bottom_menu_about.setOnClickListener(this);
		downloads_layout.setOnClickListener(this);
		shouchang_layout.setOnClickListener(this);
	}

	/** 取课程详情 */
	private void getData() {
		Constant.showProgressDialog(dialog);
		new Thread() {
			public void run() {
				Looper.prepare();
				// HttpManager returns null for any exception or non-200 reply, which selects
				// message 1.
				dataString = HttpManager.getStringContent(Address.getCourse(courseId, userId));
				if (dataString != null) {
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}.start();
	}

	/** 显示课程名，失败时显示返回的信息 */
	private void showCourse() {
		Constant.exitProgressDialog(dialog);
		try {
			// A reply with success false shows its own message; a reply that is not valid JSON or
			// lacks a field only logs the exception, leaving the title and isok unchanged.
			JSONObject json = new JSONObject(dataString);
			if (json.getBoolean("success")) {
				JSONObject course = json.getJSONObject("entity").getJSONObject("course");
				isok = json.getJSONObject("entity").getBoolean("isok");
				texttitleplay.setText(course.getString("name"));
			} else {
				ShowUtils.showMsg(this, json.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// 每次读取，登录后回到本页也能拿到新的用户id
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0);
		switch (v.getId()) {
		case R.id.playback:
			finish();
			break;
		case R.id.bottom_menu_show:
			// 课程简介
			openCourse(Activity_Course.class);
			break;
		case R.id.bottom_menu_log:
			// 课程目录
			openCourse(Activity_MuLu.class);
			break;
		case R.id.bottom_menu_about:
			// 相关课程
			openCourse(Activity_CourKe.class);
			break;
		case R.id.downloads_layout:
			// 下载
			if (isok) {
				// isok is false until a successful reply set it, including while the fetch is
				// still running.
				openCourse(DownloadList.class);
			} else {
				ShowUtils.showMsg(this, "您未购买该课程，无法下载！");
			}
			break;
		case R.id.shouchang_layout:
			// 收藏
			if (userId == 0) {
				// Logged out: the prompt's confirm button opens the login screen, and onClick
				// re-reads the id when the user comes back.
				ShowUtils.showDiaLog(this, "温馨提示", "请先登录", Activity_Login.class);
			} else {
				collect();
			}
			break;
		}
	}

	/**
	 * Both ids go out as extras "courseId" and "userId"; userId is the value just re-read in
	 * onClick.
	 */
	private void openCourse(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("courseId", courseId);
		intent.putExtra("userId", userId);
		startActivity(intent);
	}

	/** 加入收藏，显示返回的信息 */
	private void collect() {
		AsyncHttpClient client = new AsyncHttpClient();
		// The progress dialog is shown on start and dismissed on both success and failure; a
		// success body that is not JSON with a "message" field only logs.
		client.get(Address.getCollectUrl(userId, courseId), new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				Constant.showProgressDialog(dialog);
			}

			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				Constant.exitProgressDialog(dialog);
				try {
					ShowUtils.showMsg(Activity_PlayVideo.this, new JSONObject(s).getString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(Activity_PlayVideo.this, "联网失败，请检查网络设置！");
			}
		});
	}
}
