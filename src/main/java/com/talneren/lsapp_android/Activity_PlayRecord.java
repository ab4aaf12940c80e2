/*
 * Shows the user's play history as a paged pull-to-refresh list and starts playback for a tapped
 * entry. initView reads the stored user id and sets up the views, then getHttpData requests page
 * 1. Pulling up increments page and appends the next page to studyEntities. Pulling down resets
 * page to 1, clears the list and fetches again. Once the last page arrives, the refresh mode
 * switches to pull-down only, and tapping a row passes its video id and ccUid to
 * SpeedMediaPlayActivity.
 */
package com.talneren.lsapp_android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.PlayRecordAdapter;
import com.talneren.entivity.AllEntity;
import com.talneren.entivity.StudyEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/** 
 * @Description :播放记录界面
 */
public class Activity_PlayRecord extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
PullToRefreshBase.OnRefreshListener2<ScrollView>{
	private TextView Title;
	private NoScrollListView listView;
	private ProgressDialog dialog;
	private ImageView back;
	private AsyncHttpClient httpClient;
	private PullToRefreshScrollView refreshScrollView;
	private PlayRecordAdapter adapter;
	/**
	 * page holds the number of the page requested most recently; userId is 0 when no id is stored.
	 */
	private int userId,page = 1;
	/**
	 * Accumulates entries across all loaded pages, and the adapter always shows this whole list.
	 */
	private List<StudyEntity> studyEntities;
	String stringdata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_palyrecord);
		initView();
		addOnClick();
		getHttpData(userId, page);
	}
	private void getHttpData(int userId, final int page) {
		Constant.showProgressDialog(dialog);
		Log.i("lala",Address.getPlayRecordUrl(userId,page));
		httpClient.get(Address.getPlayRecordUrl(userId,page), new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Constant.exitProgressDialog(dialog);
				refreshScrollView.onRefreshComplete();
				// For example, a failed page 3 sets page to 2, so the next pull-up asks for page 3
				// again. A failed first page leaves page at 0, and the next pull-up requests page
				// 1.
				Activity_PlayRecord.this.page = page - 1;// 失败的这一页下次上拉再请求
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Constant.exitProgressDialog(dialog);
				refreshScrollView.onRefreshComplete();
				if (!TextUtils.isEmpty(arg2)) {
					try {
						AllEntity parseObject = JSONObject.parseObject(arg2, AllEntity.class);
						String msg = parseObject.getMessage();
						boolean success = parseObject.isSuccess();
						if (success) {
							// last page reached: only allow pull-down refresh
							if(page >= parseObject.getEntity().getTotalPageSize()){
								refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							List<StudyEntity> studyList = parseObject.getEntity().getStudylist();
							for(int i=0; i<studyList.size(); i++){
								studyEntities.add(studyList.get(i));
							}
							// After every page a new adapter is set over the whole accumulated
							// list, instead of notifying the old adapter.
							adapter = new PlayRecordAdapter(Activity_PlayRecord.this, studyEntities);
							listView.setAdapter(adapter);
						}else {
							// The server's message is shown, and page keeps the number that was
							// requested.
							ShowUtils.showMsg(Activity_PlayRecord.this, msg);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	private void addOnClick() {
		back.setOnClickListener(this);
		refreshScrollView.setOnRefreshListener(this);
	}

	private void initView() {
		SharedPreferences preferences = getSharedPreferences("userId", MODE_PRIVATE);
		userId = preferences.getInt("id", 0);
		httpClient = new AsyncHttpClient();
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refreshScrollView);
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		Title = (TextView) findViewById(R.id.lookrecord);
		Title.setText("播放记录");
		back = (ImageView) findViewById(R.id.back);
		listView = (NoScrollListView) findViewById(R.id.recordlist);
		listView.setOnItemClickListener(this);
		dialog = new ProgressDialog(this);
		studyEntities = new ArrayList<StudyEntity>();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Log.i("lala", ".....");
		Intent intent = new Intent(this, SpeedMediaPlayActivity.class);
		// position indexes studyEntities directly. The extras are set before the check, but the
		// player only starts when the video URL is non-empty.
		intent.putExtra("videoId", studyEntities.get(position).getVideoUrl());
		intent.putExtra("ccUid", studyEntities.get(position).getCcUid());
		if(TextUtils.isEmpty(studyEntities.get(position).getVideoUrl())){
			ShowUtils.showMsg(this, "此视频无法播放！");
		}else {
			startActivity(intent);
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		page = 1;
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// Clearing and notifying before the request empties the visible list at once, so page 1 is
		// not appended after old rows.
		studyEntities.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getHttpData(userId, page);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		page ++;
		getHttpData(userId, page);
	}

}
