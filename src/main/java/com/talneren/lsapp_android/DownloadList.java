/*
 * Shows one course's catalog as an expandable list of groups with video children. initview wires
 * the list, shows a progress dialog and starts a worker thread that downloads JSON into
 * dataString. The worker then posts message 0, or 1 on a null result, to handler, and getString
 * parses the JSON on the main thread. A child tap passes its positions and the raw JSON to
 * Activity_DownLoad_Course.
 */
package com.talneren.lsapp_android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;

import com.talneren.adapter.MyAdapter;
import com.talneren.entivity.ChildeData;
import com.talneren.entivity.Entity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;
import com.talneren.util.HttpManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadList extends Activity implements OnClickListener {
	private String dataString;
	private ProgressDialog progressDialog;
	private int userId;
	private int courseId;
	private ExpandableListView listView;
	private LinearLayout back;
	private String url;

	/**
	 * Built on the main thread during activity construction, so handleMessage runs there and may
	 * touch views.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				getString(dataString);
				break;
			case 1:
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(DownloadList.this, "获取数据失败...");
				break;

			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(this);
		setContentView(R.layout.courselist_layout);
		
		Intent in = this.getIntent();
		// Either extra defaults to 0 when absent, and that 0 still goes into the request URL.
		userId = in.getIntExtra("userId", 0);
		courseId = in.getIntExtra("courseId", 0);
		initview();
	}

	private void initview() {
		back = (LinearLayout) findViewById(R.id.back);
		listView = (ExpandableListView) findViewById(R.id.download);
		listView.setGroupIndicator(null);
		listView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Log.i("inff", "sdsd" + childPosition + "--" + groupPosition);
				Intent in = new Intent(DownloadList.this,Activity_DownLoad_Course.class);
				in.putExtra("chiId", childPosition);
				in.putExtra("groId", groupPosition);
				// The target gets the whole JSON string and the two positions needed to find the
				// tapped video in it.
				in.putExtra("jsonStr", dataString);
				startActivity(in);
				return false;
			}
		});
		Constant.showProgressDialog(progressDialog);
		newThread();

		back.setOnClickListener(this);
	}

	private void newThread() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();

				url = Address.getCourse(courseId, userId);
				Log.i("lala", url + "....");
				// Read on the main thread only after the handler message, so parsing sees the
				// finished string.
				dataString = HttpManager.getStringContent(url);
				if (dataString != null) {
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}).start();

	}

	public void getString(String data) {
		try {
			// Parses the dataString field rather than the argument; the handler passes that same
			// field.
			JSONObject jsonobject = new JSONObject(dataString);
			
			JSONArray arrayCate = jsonobject.getJSONObject("entity").getJSONArray("catalogList");
			if (arrayCate != null){
				List<Entity> list = new ArrayList<Entity>();
				for ( int i = 0; i <arrayCate.length() ; i++) {
					JSONArray array = arrayCate.getJSONArray(i);
					Entity entity =new Entity();
					// the first element of each group holds the course, the rest its videos
					entity.setName(array.getJSONObject(0).getString("courseName"));
					List<ChildeData> chiList = new ArrayList<ChildeData>();
					// Children start at index 1, so a group [course, v1, v2] yields two items; a
					// group holding only its course element never calls setList.
					for ( int j = 1; j <array.length(); j++) {
						ChildeData data2 =new ChildeData();
						data2.setCname(array.getJSONObject(j).getString("videoName"));
						data2.setVideoId(array.getJSONObject(j).getInt("kpointId"));
						chiList.add(data2);
						entity.setList(chiList);
					}
					list.add(entity);
					// Rebuilt with the list so far on each group, so only the last pass leaves
					// every group shown and expanded.
					listView.setAdapter(new MyAdapter(this, list));
					int count = listView.getCount();
					for ( int k = 0; k < count; k++) {
						listView.expandGroup(k);
					}
				}
			}
			Constant.exitProgressDialog(progressDialog);
		} catch (Exception e) {
			Constant.exitProgressDialog(progressDialog);
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		}
	}

}
