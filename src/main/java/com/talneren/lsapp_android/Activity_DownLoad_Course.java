/*
 * Lets the user pick videos from one course catalog entry and queue them for offline download.
 * onCreate binds the download service, reads a selection cap and two catalog indexes, then
 * getString parses the passed JSON into nameList and inflates one checkable row per video. Row
 * clicks copy picks into list, refusing any pick once list plus unfinished stored downloads has
 * reached select_number. The definition button asks the download SDK for the first pick's quality
 * map; the map reaches a single-choice dialog through handler, and that dialog sets
 * definitionPosition. save then stores each pick as a WAIT record, registers its Downloader in
 * Const, and notifies or starts the service.
 */
package com.talneren.lsapp_android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.download.OnProcessDefinitionListener;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.talneren.database.DataSet;
import com.talneren.entivity.Course_childListEntity;
import com.talneren.entivity.DownLoadEntity;
import com.talneren.entivity.DownloadInfo;
import com.talneren.entivity.Scarde_Entity;
import com.talneren.service.DownloadServices;
import com.talneren.util.Const;
import com.talneren.util.MediaUtil;
import com.talneren.util.ShowUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_DownLoad_Course extends Activity implements
		View.OnClickListener {
	private LayoutInflater layoutInflater;
	private LinearLayout back, downloadListview;// 返回
	private Button downloadbtn;// 全部下载保存
	private TextView textview_down_title;// 课程名称
	private String videourl;
	private JSONArray array, array_catalogList, chiledArray;
	private JSONObject jsonObject, jsonObjectEntity;
	private boolean sueccess;
	private List<DownLoadEntity> nameList;
	private Course_childListEntity course_childListEntity;
	private List<Course_childListEntity> courseEntity_list;
	private DownLoadEntity downLoadEntity, downLoadEntity_down;
	private String kpointName;
	private int courseId;// 课程id
	private List<DownloadInfo> downloadingInfos;// 未完成的下载
	private File file;
	private SharedPreferences preferences;

	/**
	 * Index of the chosen entry inside the group array, offset by one when read because element 0
	 * of that array holds the course name.
	 */
	int chiId;
	/**
	 * Index of the group array inside entity.catalogList.
	 */
	int groId;
	/**
	 * 是否是第一次弹出对话框
	 */
	private boolean isfrist = true;
	/**
	 * Cap on list.size() plus unfinished stored downloads, read from the "numb" preferences with a
	 * default of 2.
	 */
	private int select_number;
	/**
	 * 保存视频信息
	 */
	private List<DownLoadEntity> list = new ArrayList<DownLoadEntity>();

	/**
	 * Replaced by each save iteration and by each definition query, so it holds only the most
	 * recent one.
	 */
	private Downloader downloader;
	/**
	 * 保存当前选中第几条
	 */
	private int select;

	/**
	 * 保存清晰度的数组
	 */
	private int[] definitionMapKeys;

	/**
	 * 弹出切换清晰度对话框
	 */
	private AlertDialog definitionDialog;

	/**
	 * 清晰度列表
	 */
	private HashMap<Integer, String> hm;
	/**
	 * 当前选择的清晰度
	 */
	private int definitionPosition = -1;
	/**
	 * 视频清晰度
	 */
	private Button definition;
	/**
	 * 管理数组
	 */
	private List<Scarde_Entity> scarde_List = new ArrayList<Scarde_Entity>();
	/**
	 * 视频标题
	 */
	private Scarde_Entity scarde_Entity;
	String datat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The binding is asynchronous, so binder can still be null when save runs; save then falls
		// back to startService.
		Intent service = new Intent(getApplicationContext(),
				DownloadServices.class);
		bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
		super.onCreate(savedInstanceState);
		getLayoutInflater();
		layoutInflater = LayoutInflater.from(this);
		setContentView(R.layout.activity_download);
		preferences = getSharedPreferences("numb", MODE_PRIVATE);
		select_number = preferences.getInt("select_number", 2);
		Intent intent = getIntent();
		chiId = intent.getIntExtra("chiId", 0);
		groId = intent.getIntExtra("groId", 0);
		datat = intent.getStringExtra("jsonStr");
		Log.i("lala", groId + "....." + chiId);
		// initData fills downloadingInfos after the rows exist; row clicks are handled only after
		// onCreate returns, so the cap check already sees the filled list.
		initview();
		initData();
	}

	/**
	 * Collects every stored download whose status is not FINISH. These count against select_number in
	 * the row click handlers. On any failure the list stays empty (or partly filled), and the cap
	 * then covers only the current selection.
	 */
	private void initData() {
		try {
			downloadingInfos = new ArrayList<DownloadInfo>();
			List<DownloadInfo> listDownloadInfos = DataSet.getDownloadInfos();
			for (DownloadInfo downloadInfo : listDownloadInfos) {
				if (downloadInfo.getStatus() != Downloader.FINISH) {
					downloadingInfos.add(downloadInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 保存
	 */
	public void save() {
		try {

			// An empty selection does nothing: no message, and the screen stays open.
			if (list != null && list.size() != 0) {// 列表不为空
				String title = null;
				String videoId = null;
				int jiedianId;
				String ccUid = null;
				for (int i = 0; i < list.size(); i++) {
					title = list.get(i).getName();
					videoId = list.get(i).getVideourl();
					jiedianId = list.get(i).getVideoId();
					ccUid = list.get(i).getCcUid();
					// Duplicate videoIds are skipped per item, so a mixed selection still queues
					// the new ones.
					if (DataSet.hasDownloadInfo(videoId)) {
						Toast.makeText(this, "文件已存在",
								Toast.LENGTH_SHORT).show();
						continue;// 已存过的跳过, 其余的照样加入
					}
					// The extension depends on the account: ".pcm" for the first account id,
					// ".mp4" for any other.
					if (ccUid
							.equals("CC_USER_ID_PLACEHOLDER")) {
						file = MediaUtil.createFile(videoId, ".pcm");
					} else {
						file = MediaUtil.createFile(videoId, ".mp4");
					}
					// Returning here keeps the items already queued in earlier iterations, but
					// skips the summary message and finish.
					if (file == null) {
						Toast.makeText(this, "创建文件失败",
								Toast.LENGTH_LONG).show();
						return;
					}

					if (ccUid
							.equals("CC_USER_ID_PLACEHOLDER")) {

						if (definitionPosition != -1) {
							downloader = new Downloader(file, videoId,
									"CC_USER_ID_PLACEHOLDER",
									"CC_API_KEY_PLACEHOLDER");
							downloader.setDownloadDefinition(definitionPosition);
						} else {
							downloader = new Downloader(file, videoId,
									"CC_USER_ID_PLACEHOLDER",
									"CC_API_KEY_PLACEHOLDER");
						}
					} else {
						downloader = new Downloader(file, videoId,
								"CC_SECOND_USER_ID_PLACEHOLDER",
								"CC_SECOND_API_KEY_PLACEHOLDER");
					}
					// Stored as WAIT, which is not FINISH, so initData on a later screen
					// counts it as unfinished.
					DataSet.addDownloadInfo(new DownloadInfo(courseId, list
							.get(i).getCcUid(), file.toString(), videoId,
							jiedianId, title, 0, null,
							Downloader.WAIT, new Date()));
					// Registers the downloader under its videoId so code outside this class can
					// look it up by the same key.
					Const.set(videoId,
							downloader);
					DataSet.saveData();
					// A live, unstopped service gets a broadcast for the new entry; if there is no
					// binder yet or the service is stopped, the service is started with this
					// item's title, videoId and ccUid.
					if (binder != null && !binder.isStop()) {
						Intent intent = new Intent(
								"demo.service.downloading");
						sendBroadcast(intent);
					} else {
						Intent service = new Intent(this,
								DownloadServices.class);
						service.putExtra("title", title);
						service.putExtra("videoId", videoId);
						service.putExtra("ccUid", ccUid);
						startService(service);
					}
				}
				// Shown even when every picked item was skipped as already existing.
				ShowUtils.showMsg(this, "已将视频加入离线下载,请前往查看!");
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("lala", "出错了。。。。");
		}
	}

	/**
	 * 监听器
	 */
	private void addListener() {
		back.setOnClickListener(this);
		downloadbtn.setOnClickListener(this);
		definition.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		textview_down_title = (TextView) findViewById(R.id.textview_down_title);
		back = (LinearLayout) findViewById(R.id.back);
		downloadbtn = (Button) findViewById(R.id.downloadbtn);
		definition = (Button) findViewById(R.id.definition);
		downloadListview = (LinearLayout) findViewById(R.id.download);

		// Runs after the views are found, because parsing sets the definition button's visibility
		// and adds rows to downloadListview; listeners are attached after that.
		getString(datat);
		addListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.definition:
			// Only the first picked video is queried, and always with the first account's
			// credentials, whatever that video's ccUid is.
			if (!list.isEmpty()) {
				String videoUrl = list.get(0).getVideourl();// 只获取第一条
				downloader = new Downloader(videoUrl,
						"CC_USER_ID_PLACEHOLDER",
						"CC_API_KEY_PLACEHOLDER");
				downloader.setOnProcessDefinitionListener(onProcessDefinitionListener);
				// The result arrives through onProcessDefinitionListener, which posts to handler
				// so the dialog is built on the thread that created handler.
				downloader.getDefinitionMap();
			} else {
				ShowUtils.showMsg(this, "请选择要下载的视频");
			}
			break;
		case R.id.downloadbtn:
			save();
			break;
		}
	}

	/**
	 * 绑定服务
	 */
	private DownloadServices.DownloadBinder binder;
	/**
	 * Prefers a binder already cached in Const, so every screen uses one shared instance; the
	 * first connection stores its own binder there.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		// 当该Activity与Service断开连接时回调该方法
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.i("service disconnected", "" + componentName);
		}

		// 当该Activity与Service连接成功时调用该方法
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			if (Const.getBinder() != null) {
				binder = Const.getBinder();
			} else {
				binder = (DownloadServices.DownloadBinder) service;
				Const.setBinder(binder);
			}

		}
	};

	protected void onDestroy() {
		// Releases the binding made in onCreate.
		if (serviceConnection != null)
			unbindService(serviceConnection);
		super.onDestroy();
	}

	/**
	 * Tokens placed in Message.obj and compared with equals in handleMessage.
	 */
	final String POPUP_DIALOG_MESSAGE = "dialogMessage";
	final String GET_DEFINITION_ERROR = "getDefinitionError";


	/**
	 * Expects a success flag, entity.course with courseId and name, and entity.catalogList as an
	 * array of arrays. groId picks the inner array; its element 0 holds courseName and element
	 * chiId+1 is the chosen entry, with videoUrl, videoName, ccUid and childList. With children,
	 * the entry itself becomes row 0 when its videoUrl is non-empty, and the children follow: a
	 * non-empty url plus 3 children gives rows 0 to 3. A JSONException stops parsing where it
	 * happens and keeps any rows already added.
	 */
	public void getString(String data) {
		try{
		jsonObject = new JSONObject(data);
		sueccess = jsonObject.getBoolean("success");
		if (sueccess == true) {
			jsonObjectEntity = jsonObject.getJSONObject("entity");
			courseId = jsonObjectEntity.getJSONObject("course").getInt(
					"courseId");
			array_catalogList = jsonObjectEntity.getJSONArray("catalogList");
			nameList = new ArrayList<DownLoadEntity>();

			array = array_catalogList.getJSONArray(groId);

			courseEntity_list = new ArrayList<Course_childListEntity>();

			scarde_Entity = new Scarde_Entity();
			scarde_Entity.setCourseNameString(array.getJSONObject(0).getString(
					"courseName"));// 设置班级名字

			chiledArray = array.getJSONObject(chiId + 1).getJSONArray(
					"childList");
			// The definition button is shown only when the first child uses the first account id.
			if (chiledArray.length() != 0) {

				if (chiledArray.getJSONObject(0).getString("ccUid")
						.equals("CC_USER_ID_PLACEHOLDER")) {
					definition.setVisibility(View.VISIBLE);
				} else {
					definition.setVisibility(View.GONE);
				}

				scarde_Entity.setVieoNameString(array
						.getJSONObject(chiId + 1).getString("videoName"));// 设置视频名称

				if (!array.getJSONObject(chiId + 1).getString("videoUrl")
						.equals("")) {

					downLoadEntity = new DownLoadEntity();
					downLoadEntity.setVideourl(array
							.getJSONObject(chiId + 1).getString("videoUrl"));// 视频URL
					downLoadEntity.setName(array.getJSONObject(chiId + 1)
							.getString("videoName"));
					downLoadEntity.setCcUid(array.getJSONObject(chiId + 1)
							.getString("ccUid"));
					downLoadEntity.setVideoId(array.getJSONObject(chiId + 1)
							.getInt("videoId"));
					nameList.add(downLoadEntity);// 保存到数组中去
				} else if (chiledArray.length() == 0) {
					ShowUtils.showMsg(this, "该目录下无视频！");
					return;
				}
				for (int j = 0; j < chiledArray.length(); j++) {// 获取子目录下视频
					
					downLoadEntity = new DownLoadEntity();
					course_childListEntity = new Course_childListEntity();
					// 视频下载地址
					course_childListEntity.setVideoUrl(chiledArray
							.getJSONObject(j).getString("videoUrl"));
					// 视频大标题
					kpointName = chiledArray.getJSONObject(j).getString("videoName");
					course_childListEntity.setCourseStringName(kpointName);
					courseEntity_list.add(course_childListEntity);// 存放子目录里视频名称

					downLoadEntity.setVideourl(chiledArray.getJSONObject(j)
							.getString("videoUrl"));
					downLoadEntity.setCcUid(chiledArray.getJSONObject(j)
							.getString("ccUid"));
					downLoadEntity.setVideoId(chiledArray.getJSONObject(j)
							.getInt("videoId"));
					downLoadEntity.setName(kpointName);
					nameList.add(downLoadEntity);// 保存到数组中去

				}
				scarde_Entity.setChildList(courseEntity_list);
				scarde_List.add(scarde_Entity);// 保存

				// Each row's position indexes nameList; picks store it through setPositions so
				// that unchecking can find them again.
				for (int i = 0; i < nameList.size(); i++) {
					ViewHolder holder = new ViewHolder();
					View view = layoutInflater.inflate(
							R.layout.item_downloadnow,
							null);
					holder.texttitle = (TextView) view
							.findViewById(R.id.download_textView);
					holder.texttitle.setText(nameList.get(i).getName());
					holder.imageView_down = (CheckBox) view
							.findViewById(R.id.iamge_downImage);
					holder.position = i;
					downloadListview.addView(view);
					// 视频名字的点击事件
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Unchecking removes every list and listint entry with this position;
							// checking first applies the cap. Example: with select_number 2 and
							// one unfinished stored download, one row can be checked, and tapping
							// a second row shows the limit toast.
							if (holder.imageView_down.isChecked()) {
								// 等于true,表示是勾上的,需要把这个条目下的数据删除掉
								holder.imageView_down.setChecked(false);
								// 根据实体类中的索引来，这里要循环删除
								for (int j = 0; j < list.size(); j++) {
									if (list.get(j).getPositions() == holder.position) {
										list.remove(j);
									}
								}
								for (int k = 0; k < listint.size(); k++) {
									if (listint.get(k) == holder.position) {
										listint.remove(k);
									}
								}

							} else {// false时
								// 判断当前长度是否已满
								if (list.size() + downloadingInfos.size() < select_number) {
									// list 这个是想要下载的
									// downloadingInfos 是正在下载的
									holder.imageView_down.setChecked(true);
									listint.add(holder.position);
									downLoadEntity_down = new DownLoadEntity();
									// The pick is a new entity copied field by field from
									// nameList, so list entries are separate from the row data.
									videourl = nameList.get(holder.position)
											.getVideourl();
									downLoadEntity_down.setName(nameList.get(
											holder.position).getName());
									downLoadEntity_down
											.setPositions(holder.position);
									downLoadEntity_down.setVideourl(videourl);
									downLoadEntity_down.setCcUid(nameList.get(
											holder.position).getCcUid());
									downLoadEntity_down.setVideoId(nameList.get(
											holder.position).getVideoId());

									list.add(downLoadEntity_down);
								} else {
									ShowUtils.showMsg(getApplicationContext(),
											"最大缓冲数:" + select_number + "条！");
								}

							}

						}

					});
				}
				// With children, the header shows the course name instead of the entry's video
				// name.
				textview_down_title.setText(jsonObjectEntity.getJSONObject(
						"course").getString("name"));
			}else{
				// No children: a single row for the entry itself is shown, titled with its
				// videoName.
				textview_down_title.setText(array.getJSONObject(
						chiId + 1).getString("videoName"));
				ViewHolder holder = new ViewHolder();
				View view = layoutInflater.inflate(
						R.layout.item_downloadnow,
						null);
				holder.texttitle = (TextView) view
						.findViewById(R.id.download_textView);
				holder.texttitle.setText( array.getJSONObject(
						chiId + 1).getString("videoName"));
				holder.imageView_down = (CheckBox) view
						.findViewById(R.id.iamge_downImage);
				downloadListview.addView(view);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only this row adds to list in this branch, so index 0 is its own entry.
						if (holder.imageView_down.isChecked()) {
							// 等于true,表示是勾上的,需要把这个条目下的数据删除掉
							holder.imageView_down.setChecked(false);
							list.remove(0);// 存放的一条数据
						} else {
							try {
								// 判断当前长度是否已满
								if (list.size() + downloadingInfos.size() < select_number) {
									// list 这个是想要下载的
									// downloadingInfos 是正在下载的
									downLoadEntity_down = new DownLoadEntity();
									downLoadEntity_down.setName(array
											.getJSONObject(chiId + 1)
											.getString("videoName"));
									downLoadEntity_down
											.setPositions(holder.position);
									downLoadEntity_down.setVideourl(array
											.getJSONObject(chiId + 1)
											.getString("videoUrl"));
									downLoadEntity_down.setCcUid(array
											.getJSONObject(chiId + 1)
											.getString("ccUid"));
									// Here the id comes from kpointId, while the child-list branch
									// reads videoId.
									downLoadEntity_down.setVideoId(array
											.getJSONObject(chiId + 1).getInt("kpointId"));

									list.add(downLoadEntity_down);
									// 读完了才勾上, 读不出的条目不留勾
									holder.imageView_down.setChecked(true);
									listint.add(holder.position);
								} else {
									ShowUtils.showMsg(
											getApplicationContext(),
											"最大缓冲数:" + select_number
													+ "条！");
								}
							} catch (Exception e) {
							}
						}
					}
				});
			}

		}
	} catch (JSONException e) {
		e.printStackTrace();
	}

	}

	/**
	 * Per-row state captured by that row's click listener; position indexes nameList.
	 */
	class ViewHolder {
		private TextView texttitle;
		private CheckBox imageView_down;
		private int position;
	}

	private OnProcessDefinitionListener onProcessDefinitionListener = new OnProcessDefinitionListener() {

		@Override
		public void onProcessDefinition(HashMap<Integer, String> definitionMap) {
			// A null map is only logged, and no dialog appears.
			hm = definitionMap;
			if (hm != null) {
				Message msg = new Message();
				msg.obj = POPUP_DIALOG_MESSAGE;
				handler.sendMessage(msg);
			} else {
				Log.e("get definition error", "视频清晰度获取失败");
			}
		}

		@Override
		public void onProcessException(DreamwinException e) {
			Message msg = new Message();
			msg.obj = GET_DEFINITION_ERROR;
			handler.sendMessage(msg);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(final android.os.Message msg) {

			String message = (String) msg.obj;
			if (message.equals(POPUP_DIALOG_MESSAGE)) {
				// Labels and keys are filled in the same HashMap iteration order, so a dialog
				// index maps to the matching key.
				String definitionMapValues[] = new String[hm.size()];

				definitionMapKeys = new int[hm.size()];
				Set<Map.Entry<Integer, String>> set = hm.entrySet();
				Iterator<Map.Entry<Integer, String>> it = set.iterator();
				int i = 0;
				while (it.hasNext()) {
					Map.Entry<Integer, String> entry = it.next();
					definitionMapKeys[i] = entry.getKey();
					definitionMapValues[i] = entry.getValue();
					i++;
				}

				// Example: keys iterated as 20, 10 give select 1; with no key 10, select stays at
				// its previous value.
				if (isfrist) {
					for (int j = 0; j < definitionMapValues.length; j++) {
						if (definitionMapKeys[j] == 10) {
							select = j;
							break;
						}
					}
					isfrist = false;
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(
						Activity_DownLoad_Course.this);
				builder.setTitle("选择下载清晰度");
				builder.setSingleChoiceItems(definitionMapValues, select,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								select = which;
								// Stores the key, not the index, because save passes it to
								// setDownloadDefinition.
								definitionPosition = definitionMapKeys[which];
								Log.i("lala", definitionPosition + ".....");
								definitionDialog.dismiss();
							}
						});

				definitionDialog = builder.create();
				definitionDialog.show();
			}
			if (message.equals(GET_DEFINITION_ERROR)) {
				Toast.makeText(Activity_DownLoad_Course.this, "网络异常，请重试",
						Toast.LENGTH_LONG).show();
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Row positions currently checked, added and removed together with list.
	 */
	List<Integer> listint = new ArrayList<Integer>();

}
