/*
 * Shows the signed-in user's collected courses as a paged list inside a pull-to-refresh scroll
 * view, and opens the video player for a tapped course. onCreate reads the stored user id, builds
 * the views, wires the listeners and loads page 1. Pull-down resets to page 1 and clears the list,
 * and pull-up asks for the next page. Each answer is appended to the shared entityList, which both
 * the adapter and item clicks index by position.
 */
package com.talneren.lsapp_android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.AllEntity;
import com.talneren.entivity.CourseAllEntivity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Activity_Collect extends Activity implements
		View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private AsyncHttpClient httpClient;
	private ImageView backImageView;
	private NoScrollListView listView;
	private CollectAdapter adapter;
	private ArrayList<String> feiLeiList;
	private SharedPreferences preferences;
	/**
	 * Read once in onCreate; it is 0 when no id has been stored.
	 */
	private int userId;
	private Button quanButton,deleteButton;
	private TextView bianji;
	private List<CourseAllEntivity>entityList;
	private ProgressDialog dialog;
	//下拉刷新
	private PullToRefreshScrollView refreshScrollView;
	/**
	 * The 1-based page of the latest request. onPullUpToRefresh raises it before asking, and
	 * onFailure lowers it again.
	 */
	private int page=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoucang);
		//获取用户id
		userId=getUserId_2();
		// Must run before addOnClickLisenner and getVolleyDate, because they use the views, client
		// and dialog that it creates.
		initView();
		addOnClickLisenner();
		getVolleyDate(userId, page);
	}
	private void addOnClickLisenner() {
		quanButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		bianji.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		refreshScrollView.setOnRefreshListener(this);
	}
	/**
	 * Fetches one page and appends its courses to entityList. onRefreshComplete must be called to
	 * stop the pull spinner, so every answer and the failure path call it. A failed page is asked
	 * for again by the next pull-up.
	 */
	private void getVolleyDate(int userId,final int page){
		Constant.showProgressDialog(dialog);
		httpClient.get(Address.getMyCollectUrl(userId, page), new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				Constant.exitProgressDialog(dialog);
				refreshScrollView.onRefreshComplete();
				Activity_Collect.this.page=page-1;
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				Constant.exitProgressDialog(dialog);
				refreshScrollView.onRefreshComplete();
				try {
					if(!TextUtils.isEmpty(data)){
						AllEntity allEntity=JSONObject.parseObject(data,AllEntity.class);
						if(allEntity.isSuccess()){
							// last page reached: only pull-down refresh remains
							if(allEntity.getEntity().getTotalPageSize()<=page){
								refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							List<CourseAllEntivity>entities=allEntity.getEntity().getCourseList();
							if(entities!=null && entities.size()>0){
								for (int i = 0; i <entities.size(); i++) {
									entityList.add(entities.get(i));
								}
								// A new adapter is set after every page. It keeps the reference to
								// entityList itself, so it shows every page fetched so far.
								adapter=new CollectAdapter(entityList);
								listView.setAdapter(adapter);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	private int getUserId_2() {
		// Reads key "id" from the private "userId" preferences file. When no id is stored it
		// returns 0, and that 0 is still sent in the request URL.
		preferences = getSharedPreferences("userId", MODE_PRIVATE);
		int id = preferences.getInt("id", 0);
		return id;
	}
	private void initView() {
		httpClient=new AsyncHttpClient();
		dialog=new ProgressDialog(this);
		entityList=new ArrayList<CourseAllEntivity>();
		//下拉刷新
		refreshScrollView=(PullToRefreshScrollView) findViewById(R.id.refreshScrollView);
		// BOTH enables pull-down and pull-up. onSuccess narrows this on the last page, and
		// onPullDownToRefresh restores it.
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		listView= (NoScrollListView) findViewById(R.id.recordlist);
		backImageView=(ImageView) findViewById(R.id.back);
		bianji=(TextView) findViewById(R.id.Bianjiedittext);
		quanButton=(Button) findViewById(R.id.choosebtn);
		deleteButton=(Button) findViewById(R.id.deleteBtn);
		feiLeiList=new ArrayList<String>();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try{
			// position indexes entityList directly, and that list holds the same items in the same
			// order as the adapter.
			int courseId = entityList.get(position).getCourseId();
			feiLeiList.add(entityList.get(position).getName());
			Intent intent = new Intent(Activity_Collect.this, Activity_PlayVideo.class);
			intent.putExtra("courseId", courseId);
			startActivity(intent);
			feiLeiList.clear();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	//下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		page=1;
		// entityList only gains items in the branch that also creates the adapter, so a non-empty
		// list means adapter is not null when notifyDataSetChanged is called.
		if(entityList!=null && entityList.size()>0){
			entityList.clear();
			adapter.notifyDataSetChanged();
		}
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		getVolleyDate(userId, page);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Example: after page 2 loads, pull-up asks for page 3. If that request fails, page drops
		// back to 2.
		page=page+1;
		getVolleyDate(userId, page);
	}
	
	class CollectAdapter extends BaseAdapter{
		private List<CourseAllEntivity>list;
		private ImageLoader imageLoader;
		public CollectAdapter(List<CourseAllEntivity> mList){
			this.list=mList;
			imageLoader=ImageLoader.getInstance();
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position as an Integer, not the course. Code that needs the course reads
			// entityList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled. The holder is built once per inflated row and read back from the
			// view's tag afterwards.
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.item_shoucang, null);
				viewHolder=new ViewHolder();
				viewHolder.imageView=(ImageView) convertView.findViewById(R.id.image_item);
				viewHolder.title=(TextView) convertView.findViewById(R.id.textitem1);
				viewHolder.teacherName=(TextView) convertView.findViewById(R.id.textName);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			// The view held as teacherName shows the course title, and the one held as title shows
			// the course name.
			viewHolder.teacherName.setText(list.get(position).getTitle());
			viewHolder.title.setText(list.get(position).getName());
			String url=list.get(position).getLogo();
			// A null logo gets the bundled default picture. Otherwise the logo path is appended to
			// Address.IMAGE_NET and loaded with the shared display options.
			if(url!=null){
				imageLoader.displayImage(Address.IMAGE_NET+url, viewHolder.imageView, ShowUtils.getDisPlay());
			}else{
				viewHolder.imageView.setImageResource(R.drawable.youcaimoren);
			}
			return convertView;
		}
		class ViewHolder{
			private ImageView imageView;
			private TextView title;
			private TextView teacherName;
		}
	}
}
