/*
 * Shows one course's detail: its name, its teachers' names and its HTML description in a WebView.
 * onCreate reads courseId and userId from the intent. If the network is available, it finds the
 * views and starts a worker thread that fetches the course JSON into dataString. The handler then
 * either parses that text in getString and fills the views through setValue, or only closes the
 * progress dialog when nothing came back.
 */
package com.talneren.lsapp_android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Course extends Activity {
	private ProgressDialog dialog;
	private JSONObject jsonObject;
	private JSONObject jsonObjectEntity;
	private JSONObject jsonObjectCourse;
	private JSONArray array_teacher;
	private String name;
	private String context;
	private String dataString;
	private int courseId;
	private TextView courseTitle, courseTeacher;
	private WebView vWebView;
	private int userId;
	private ArrayList<String> teacherList = new ArrayList<String>();
	private String backMessage;

	/**
	 * Created with the activity, so getString and the dialog calls run on the main thread.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getString();
				break;
			case 1:
				Constant.exitProgressDialog(dialog);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		dialog = new ProgressDialog(this);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		courseId = intent.getIntExtra("courseId", 0);
		userId = intent.getIntExtra("userId", 0);
		setContentView(R.layout.activity_course);
		boolean flag = HttpManager.isNetworkAvailable(this);
		if (!flag) {
			Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT).show();
		} else {
			initView();
		}
	}

	public void getData() {
		// The dialog is shown before the thread starts, and both handler paths close it.
		Constant.showProgressDialog(dialog);
		new Thread() {
			public void run() {
				Looper.prepare();
				String url = Address.getCourse(courseId, userId);
				dataString = HttpManager.getStringContent(url);
				if (dataString != null) {
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}.start();
	}

	public void initView() {
		courseTitle = (TextView) findViewById(R.id.courseTitle);
		courseTeacher = (TextView) findViewById(R.id.courseTeacher);
		vWebView = (WebView) findViewById(R.id.vWebView);
		getData();
	}

	public void setValue(String name, String context, ArrayList<String> teacher) {
		try {
			StringBuilder stringBuilder = new StringBuilder();
			if (!TextUtils.isEmpty(name)) {
				courseTitle.setText(name);
			}
			// Each teacher name is followed by a space. For example, names A and B give the label
			// followed by "A B ".
			if (teacher.size() != 0 && teacher != null) {
				for (int i = 0; i < teacher.size(); i++) {
					stringBuilder.append(teacher.get(i) + " ");
				}
				courseTeacher.setText("讲师:" + stringBuilder);
			}
			if (!TextUtils.isEmpty(context)) {
				// Passes a null base URL and a null history URL, so the description is rendered
				// from the string alone as UTF-8 HTML.
				vWebView.loadDataWithBaseURL(null, context, "text/html",
						"utf-8", null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getString() {
		try {
			Constant.exitProgressDialog(dialog);
			jsonObject = new JSONObject(dataString);
			boolean sueccess = jsonObject.getBoolean("success");
			backMessage = jsonObject.getString("message");
			if(sueccess){
				jsonObjectEntity = jsonObject.getJSONObject("entity");
				jsonObjectCourse = jsonObjectEntity.getJSONObject("course");
				// These results are discarded, but each getter throws JSONException when its key
				// is absent. A payload that lacks any of them therefore fills no view.
				jsonObjectEntity.getJSONArray("catalogList");
				jsonObjectEntity.getJSONArray("boundCourseList");
				array_teacher = jsonObjectCourse.getJSONArray("teacherList");
				jsonObjectEntity.getBoolean("isok");
				for (int i = 0; i < array_teacher.length(); i++) {
					// teacherList is a field that is only ever added to, so it collects names
					// across every parse done by this activity instance.
					teacherList.add(array_teacher.getJSONObject(i).getString("name"));
				}
				name = jsonObjectCourse.getString("name");
				context = jsonObjectCourse.getString("context");
				setValue(name, context, teacherList);
			}else{
				ShowUtils.showMsg(this, backMessage);
			}
		} catch (JSONException e) {
			Constant.exitProgressDialog(dialog);
			e.printStackTrace();
		}

	}

}
