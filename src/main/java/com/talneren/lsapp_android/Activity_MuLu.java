/*
 * Fetches a course catalog with Volley and builds one collapsible block per catalog entry, each
 * holding an ExpandableListView of sections and their videos. onCreate reads courseId and userId
 * from the intent and requests Address.getCourse. onResponse then inflates a layoutest view per
 * entry, fills a ViewHolder, parses the sections into Entity and ChildeData objects, and appends
 * the view to loadLinea. Clicking a playable group or child launches SpeedMediaPlayActivity and
 * then calls addPlayer to record the play. When the "numb"/"isboolean" preference is true, Wi-Fi
 * is required. Child videos also need isfree == 1 or the course-level isok flag.
 */
package com.talneren.lsapp_android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.MyAdapter;
import com.talneren.entivity.ChildeData;
import com.talneren.entivity.Entity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_MuLu extends Activity {
	private String muluUrl;
	private RequestQueue newRequestQueue;
	private LinearLayout layout;
	LayoutInflater inflater;
	private StringRequest stringRequest;
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mulu);

		layout = (LinearLayout) findViewById(R.id.loadLinea);
		inflater = LayoutInflater.from(this);
		dialog = new ProgressDialog(this);
		// The dialog stays up until either the response listener or the error listener dismisses
		// it.
		Constant.showProgressDialog(dialog);
		Intent intent = getIntent();

		// Both ids default to 0 when the intent lacks them, and both are captured by every click
		// listener below.
		final int courseId = intent.getIntExtra("courseId", 0);
		final int userId = intent.getIntExtra("userId", 0);
		muluUrl = Address.getCourse(courseId, userId);
		Log.i("inff", muluUrl + "");
		newRequestQueue = Volley.newRequestQueue(getApplicationContext());
		stringRequest = new StringRequest(muluUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Constant.exitProgressDialog(dialog);
				try {
					// Expects entity.catalogList to be an array of arrays. In each inner array,
					// index 0 holds courseName for the header, and indexes 1 to n hold sections
					// with videoName, videoUrl, kpointId, ccUid and childList. A missing key jumps
					// to the catch, so blocks already added stay on screen and the rest are
					// skipped.
					JSONObject json = new JSONObject(response);
					json = json.getJSONObject("entity");
					JSONArray zhenjiList = json.getJSONArray("catalogList");
					// isok applies to the whole course and is read by every child click in every
					// block.
					boolean isok = json.getBoolean("isok");
					for (int i = 0; i < zhenjiList.length(); i++) {
						
						// A new holder is made for each entry, so each listener works on its own
						// list and views instead of those of the last entry.
						final ViewHolder holder = new ViewHolder();

						JSONArray jsonArray = zhenjiList.getJSONArray(i);

						View view = inflater
								.inflate(R.layout.layoutest, null);
						holder.textView = (TextView) view
								.findViewById(R.id.onetext);
						holder.lineands = (LinearLayout) view.findViewById(R.id.lineands);
						holder.item_imageView_item = (ImageView)view.findViewById(R.id.item_imageView_item);
						
						holder.textView.setText(jsonArray.getJSONObject(0)
								.getString("courseName"));
						holder.listView = (ExpandableListView) view
								.findViewById(R.id.expand);
						// 取消分组前面的箭头
						holder.listView.setGroupIndicator(null);
						// This is filled by the loop further down, after the listeners are
						// attached; the listeners read it only when clicked.
						holder.list = new ArrayList<Entity>();

						holder.listView
								.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

									@Override
									public boolean onChildClick(
											ExpandableListView parent, View v,
											int groupPosition,
											int childPosition, long id) {
										Intent intent = new Intent(
												Activity_MuLu.this,
												SpeedMediaPlayActivity.class);

										// The "videoId" extra carries the child's videoUrl, while
										// "ccUid" carries its uid.
										intent.putExtra("videoId", holder.list
												.get(groupPosition).getList()
												.get(childPosition)
												.getVideoUrl());// 视频Id
										intent.putExtra("ccUid",
												holder.list.get(groupPosition)
														.getList()
														.get(childPosition)
														.getUid());// 视频uid
										SharedPreferences isBundingPreferences = getSharedPreferences(
												"numb", Activity.MODE_PRIVATE);
										boolean isBunding = isBundingPreferences
												.getBoolean("isboolean", false);
										// Decision order: if isboolean is true and Wi-Fi is not
										// active, the Wi-Fi message is shown. Otherwise a child
										// with isfree == 1 plays, then isok lets any child play,
										// and anything else shows the not-purchased message. For
										// example, isfree 0 with isok false shows the message and
										// starts nothing.
										if (isBunding) {

											boolean isTrue = HttpManager.isWifiActive(Activity_MuLu.this);
											if (isTrue) {
												if (holder.list
														.get(groupPosition)
														.getList()
														.get(childPosition)
														.getIsfree() == 1) {
													startActivity(intent);
													// The play is recorded with the child's videoId as
													// the kpointId.
													addPlayer(
															userId,
															courseId,
															holder.list
																	.get(groupPosition)
																	.getList()
																	.get(childPosition)
																	.getVideoId()
																	+ "");
												} else if (isok) {
													startActivity(intent);
													addPlayer(
															userId,
															courseId,
															holder.list
																	.get(groupPosition)
																	.getList()
																	.get(childPosition)
																	.getVideoId()
																	+ "");
												} else {
													ShowUtils
															.showMsg(
																	Activity_MuLu.this,
																	"您未购买该课程，无法观看！");
												}
												
											}else{
													ShowUtils
															.showMsg(
																	Activity_MuLu.this,
																	"请在WIFI下观看！");
												}
										} else {
											if (holder.list
													.get(groupPosition)
													.getList()
													.get(childPosition)
													.getIsfree() == 1) {
												startActivity(intent);
												addPlayer(
														userId,
														courseId,
														holder.list
																.get(groupPosition)
																.getList()
																.get(childPosition)
																.getVideoId()
																+ "");
											} else if (isok) {
												startActivity(intent);
												addPlayer(
														userId,
														courseId,
														holder.list
																.get(groupPosition)
																.getList()
																.get(childPosition)
																.getVideoId()
																+ "");
											} else {
												ShowUtils
														.showMsg(
																Activity_MuLu.this,
																"您未购买该课程，无法观看！");
											}

										}
										// Returning false does not mark the click as handled, so
										// default child handling still runs.
										return false;
									}
								});

						holder.listView
								.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

									@Override
									public boolean onGroupClick(
											ExpandableListView parent, View v,
											int groupPosition, long id) {
										Log.i("inff", "sdsds++++group");

										boolean dianji = true;
										// A section with a non-empty videoUrl is played as a whole
										// and records its kpointId. Only the Wi-Fi preference
										// applies here; isfree and isok are not checked.
										if (!holder.list.get(groupPosition)
												.getVideoUrl().equals("")) {

											Intent intent = new Intent(
													Activity_MuLu.this,
													SpeedMediaPlayActivity.class);
											intent.putExtra("videoId",
													holder.list
															.get(groupPosition)
															.getVideoUrl());
											intent.putExtra("ccUid",
													holder.list
															.get(groupPosition)
															.getUid());
											SharedPreferences isBundingPreferences = getSharedPreferences(
													"numb",
													Activity.MODE_PRIVATE);
											boolean isBunding = isBundingPreferences
													.getBoolean("isboolean",
															false);
											if (isBunding) {
												boolean isTrue = HttpManager
														.isWifiActive(Activity_MuLu.this);
												if (isTrue) {
													startActivity(intent);
													addPlayer(
															userId,
															courseId,
															holder.list
																	.get(groupPosition)
																	.getKpointId()
																	+ "");
												} else {
													ShowUtils
															.showMsg(
																	Activity_MuLu.this,
																	"请在WIFI下观看！");
												}
											} else {
												startActivity(intent);
												addPlayer(
														userId,
														courseId,
														holder.list
																.get(groupPosition)
																.getKpointId()
																+ "");
											}

										} else if (holder.list
												.get(groupPosition).getList() == null) {
											ShowUtils.showMsg(
													Activity_MuLu.this,
													"该目录下暂无课程");

											dianji = true;
										} else {
											dianji = false;
										}
										return dianji;
									}
								});
						holder.textView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// isdian starts false, so the first tap shows lineands with the up
								// arrow, and each later tap flips visibility and arrow.
								if(holder.isdian){
									holder.lineands.setVisibility(View.VISIBLE);
									holder.item_imageView_item.setBackground(getResources().getDrawable(R.drawable.up));
									holder.isdian = false;
								}else{
									holder.lineands.setVisibility(View.GONE);
									holder.item_imageView_item.setBackground(getResources().getDrawable(R.drawable.down));
									holder.isdian = true;
								}
							}
						});
						// Starts at 1 because index 0 is the header object read above.
						for (int j = 1; j < jsonArray.length(); j++) {
							JSONObject jsonTwo = jsonArray.getJSONObject(j);
							Entity en = new Entity();
							en.setName(jsonTwo.getString("videoName"));
							en.setVideoUrl(jsonTwo.getString("videoUrl"));
							en.setKpointId(jsonTwo.getInt("kpointId"));
							en.setUid(jsonTwo.getString("ccUid"));
							JSONArray cildList = jsonTwo
									.getJSONArray("childList");
							List<ChildeData> data = new ArrayList<ChildeData>();

							for (int k = 0; k < cildList.length(); k++) {
								ChildeData ch = new ChildeData();
								ch.setCname(cildList.getJSONObject(k)
										.getString("videoName"));
								ch.setVideoUrl(cildList.getJSONObject(k)
										.getString("videoUrl"));
								ch.setIsfree(cildList.getJSONObject(k).getInt(
										"isfree"));
								ch.setVideoId(cildList.getJSONObject(k).getInt(
										"videoId"));
								ch.setUid(cildList.getJSONObject(k).getString(
										"ccUid"));
								data.add(ch);
								// The same list is set again on each pass, so it ends up holding
								// every child; with no children, setList is never called.
								en.setList(data);
							}
							holder.list.add(en);
						}

						// The adapter is created only after holder.list is fully populated for
						// this entry.
						holder.listView.setAdapter(new MyAdapter(
								Activity_MuLu.this, holder.list));
						layout.addView(view);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(dialog);
				Toast.makeText(getApplicationContext(), "网络出现异常", Toast.LENGTH_SHORT).show();
			}
		});
		newRequestQueue.add(stringRequest);

	}

	/**
	 * Per-entry state captured by the listeners; isdian records which way the header toggle goes
	 * next.
	 */
	class ViewHolder {
		TextView textView;
		LinearLayout lineands;
		ImageView item_imageView_item;
		ExpandableListView listView;
		List<Entity> list;
		boolean isdian;
	}

	/**
	 * 请求播放记录
	 * 
	 * @param userId
	 * @param courseId
	 * @param kpointId
	 *            被播放视频Id
	 */
	public void addPlayer(int userId, int courseId, String kpointId) {

		// Posts userId, courseId and kpointId as form fields to Address.ADDPLAYS_URL. The reply,
		// or the failure body, is only logged.
		RequestParams params = new RequestParams();
		params.add("userId", userId + "");
		params.add("courseId", courseId + "");
		params.add("kpointId", kpointId + "");

		// A new client is created for every recorded play.
		AsyncHttpClient client = new AsyncHttpClient();

		client.post(Address.ADDPLAYS_URL, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						Log.i("inff", "" + arg2);// 连接失败时没有返回内容
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						Log.i("inff", arg2);
					}
				});
	}

}
