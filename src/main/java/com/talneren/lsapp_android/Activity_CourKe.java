/*
 * Lists the courses bound to one course for one user and opens the video player for the tapped
 * one. onCreate takes courseId and userId from the launching intent. Only when the network is up
 * does it show a progress dialog and start a worker thread that downloads the JSON into
 * dataString. The worker reports through handler: message 0 parses the text into XiangKeEntivity
 * items with their teachers, and message 1 closes the dialog and shows a failure message. Tapping
 * a row starts Activity_PlayVideo with that course's id and closes this screen.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talneren.adapter.CoursAdapter;
import com.talneren.entivity.TeacherEntity;
import com.talneren.entivity.XiangKeEntivity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_CourKe extends Activity implements AdapterView.OnItemClickListener {
	private CoursAdapter adapter;
	private ListView curriclist;
	private List<XiangKeEntivity> list = new ArrayList<XiangKeEntivity>();
	private String dataString;
	private JSONObject jsonObject;
	private JSONObject jsonObjectEntity;
	private ProgressDialog dialog;
	private JSONArray boundCourseList;
	private JSONArray teahcerList;
	private String logo;
	private int lessionnum;
	private int userId;
	private int courseId;
	private TeacherEntity teacherEntity;
	private XiangKeEntivity keEntivity;
	private List<TeacherEntity> lisEntities;
	private String courseName;
	private ArrayList<String>nameList;
	private String backMessage;
	/**
	 * Created along with the activity, so its messages are handled on the main thread, where the
	 * views and dialog may be touched.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
		case 0:
			getString();
			break;
		case 1:
			Constant.exitProgressDialog(dialog);
			ShowUtils.showMsg(Activity_CourKe.this, "获取数据失败...");
			break;
		}
		};
	};
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Missing extras read as 0, and those zeros are still passed to Address.getCourse.
		userId = intent.getIntExtra("userId", 0);
		courseId = intent.getIntExtra("courseId", 0);
		dialog = new ProgressDialog(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_curriculum);
		boolean networkAvailable = HttpManager.isNetworkAvailable(Activity_CourKe.this);
		if(!networkAvailable){
			Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT).show();
		}else{
		initView();
		}
	}
	public void initView() {
		curriclist = (ListView) findViewById(R.id.curriclist);
		// adapter is still null at this point. The working adapter is set in getString once the
		// data has been parsed.
		curriclist.setAdapter(adapter);
		curriclist.setOnItemClickListener(this);
		nameList = new ArrayList<String>();
		Constant.showProgressDialog(dialog);
		getData(courseId,userId);
	}

	public void getData(final int courseId, final int userId) {
		new Thread() {
			public void run() {
				Looper.prepare();
				String url = Address.getCourse(courseId, userId);
				// Written on the worker thread and read later by getString. The message is only
				// sent after this assignment.
				dataString = HttpManager.getStringContent(url);
				if (dataString != null) {
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}.start();
	}

	public void getString() {
		
		try {
			Constant.exitProgressDialog(dialog);
			jsonObject = new JSONObject(dataString);
			
			// getBoolean and getString throw JSONException when the key is missing, and that skips
			// all remaining parsing.
			boolean sueccess = jsonObject.getBoolean("success");
			backMessage = jsonObject.getString("message");
			if(sueccess){
				jsonObjectEntity = jsonObject.getJSONObject("entity");
				boundCourseList = jsonObjectEntity.getJSONArray("boundCourseList");
				if (boundCourseList.length() != 0&&boundCourseList != null) {
					for (int i = 0; i < boundCourseList.length(); i++) {
						// A fresh teacher list is made for each course, so each XiangKeEntivity
						// holds only its own teachers.
						lisEntities = new ArrayList<TeacherEntity>();
						keEntivity = new XiangKeEntivity();
						logo = boundCourseList.getJSONObject(i).getString(
								"logo");
						courseName = boundCourseList.getJSONObject(i).getString(
								"courseName");
						int courseID = boundCourseList.getJSONObject(i).getInt("courseId");
						lessionnum = boundCourseList.getJSONObject(i).getInt(
								"lessionnum");
						teahcerList = boundCourseList.getJSONObject(i)
								.getJSONArray("teahcerList");
						for (int j = 0; j < teahcerList.length(); j++) {
							teacherEntity = new TeacherEntity();
							String name = teahcerList.getJSONObject(j).getString(
									"name");
							int id = teahcerList.getJSONObject(j).getInt("id");
							teacherEntity.setId(id);
							teacherEntity.setName(name);
							lisEntities.add(teacherEntity);
						}
						
						keEntivity.setCourseName(courseName);
						keEntivity.setPicterUrl(logo);
						keEntivity.setLessionnum(lessionnum);
						keEntivity.setTeacherList(lisEntities);
						keEntivity.setCourseId(courseID);
						list.add(keEntivity);
						
					}
					adapter = new CoursAdapter(this, list, curriclist);
					curriclist.setAdapter(adapter);
				}else{
					ShowUtils.showMsg(this, "暂无相关课程...");
				}
				// The result is unused, but a missing "isok" key throws JSONException after the
				// list has already been set.
				jsonObjectEntity.getBoolean("isok");
			}else{
				ShowUtils.showMsg(this, backMessage);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		try {
			// position indexes list, which is the same list that was passed to CoursAdapter.
			int id = list.get(position).getCourseId();
			String name = list.get(position).getCourseName();
			nameList.add(name);
			Intent intent = new Intent(getApplicationContext(),
					Activity_PlayVideo.class);
			if (id != 0) {
				intent.putExtra("courseId", id);
			} else {
				intent.putExtra("courseId", 0);
			}
			startActivity(intent);
			if (nameList != null && nameList.size() != 0) {
				nameList.clear();
			}
			// Closes this list once the player has been started, so pressing back from the player
			// skips this screen.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
