/*
 * Manages video downloads in two tabs. The in-progress tab builds one row per entity from the
 * intent's "list" extra directly into loadnowlayout. Each row's button starts, pauses or resumes
 * its own Downloader, which writes to a file from ConfigUtil. When progress reaches 100, the name
 * and file path go into the "data" table through SyqDao, and handler removes the row from both
 * loadnowlayout and list. The downloaded tab reloads "data" into lists for Myadapter, where
 * tapping a row opens SpeedMediaPlayActivity and edit mode offers delete buttons; lists and
 * myadapter exist only after that tab has been opened once.
 */
package com.talneren.lsapp_android;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.talneren.database.SyqDao;
import com.talneren.entivity.DownLoadEntity;
import com.talneren.util.ConfigUtil;
import com.talneren.util.ShowUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述:下载详情界面
 */
public class Activity_DownLoadNow extends Activity implements View.OnClickListener {

	private LinearLayout back;
	private LinearLayout edittextlinea;
	private TextView textchexk;
	private ListView listView;
	private Button btn_downloading;
	private Button btn_downloaded;
	private LinearLayout loadnowlayout;

	int currentid;
	/**
	 * Shared by every row's listener, so it holds the percentage last reported by any download.
	 */
	private int progress;
	private List<DownLoadEntity> lists;
	private DownLoadEntity downLoadEntity;
	/**
	 * delete_button and nameText are reassigned by each getView call, so they only refer to the
	 * last row bound.
	 */
	private Button delete_button;
	/**
	 * Edit-mode flag that Myadapter.getView reads to show or hide the delete buttons.
	 */
	private boolean isCheck;
	private TextView nameText;
	private SyqDao dao;
	/**
	 * Entities still downloading. It comes from the intent and shrinks in step with loadnowlayout
	 * as handler removes finished rows.
	 */
	private List<DownLoadEntity> list;
	private Myadapter myadapter;
	/**
	 * Set to true before the player is launched and passed as the "playType" extra.
	 */
	private boolean playType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_now);
		dao = new SyqDao(this);
		list = (List<DownLoadEntity>) getIntent().getSerializableExtra("list");

		initview();

	}

	/**
	 * @描述:初始化控件
	 */
	private void initview() {
		try {
			textchexk = (TextView) findViewById(R.id.textchexk);
			edittextlinea = (LinearLayout) findViewById(R.id.edittextlinea);
			listView = (ListView) findViewById(R.id.downloadedlist);
			btn_downloading = (Button) findViewById(R.id.btn_downloading);
			btn_downloaded = (Button) findViewById(R.id.btn_downloaded);
			loadnowlayout = (LinearLayout) findViewById(R.id.loadnowlayout);

			if (list.size() == 0) {

			} else {
				// Rows are inflated straight into loadnowlayout, not through an adapter.
				// holder.position is the row's index when the rows are built.
				for (int i = 0; i < list.size(); i++) {
					final ViewHolder holder = new ViewHolder();
					final DownLoadEntity entity = list.get(i);
					final View view = getLayoutInflater().inflate(
							R.layout.download_item, null);
					holder.position = i;
					holder.layout_down_btn = (LinearLayout) view
							.findViewById(R.id.layout_down_btn);
					holder.nametextdowan = (TextView) view
							.findViewById(R.id.nametextdowan);
					holder.nametextdowan.setText(list.get(i).getName());
					holder.downloadseekbar = (ProgressBar) view
							.findViewById(R.id.downloadseekbar);
					holder.downbtn = (ImageView) view.findViewById(R.id.downbtn);
					holder.downtext = (TextView) view.findViewById(R.id.downtext);
					loadnowlayout.addView(view);

					holder.layout_down_btn
							.setOnClickListener(new View.OnClickListener() {
								// Each row's listener holds its own Downloader, file and click
								// counter, so rows download independently of one another.
								private Downloader downloader;
								private File path;
								int flag;
								@Override
								public void onClick(View v) {
									// Odd click counts start or resume and even counts pause. For
									// example, clicks 1, 2 and 3 give start, pause and resume.
									flag++;
									//为了判断按钮点击的状态
									if (flag % 2 == 0) {
										// An even click with no Downloader, for example after a
										// first click that found no storage, does nothing.
										if (downloader == null) {
											if (downloader == null) {
												return;
											}
										}else{
											downloader.pause();
											holder.downbtn.setBackgroundResource(R.drawable.pauasebtnimage);
											holder.downtext.setText("暂停");
											return;// 暂停后不再往下走到 start()
										}
										
									}else {
										if (downloader == null) {
											holder.downbtn.setBackgroundResource(R.drawable.downloadnown);
											holder.downtext.setText("正在下载");
											// Null means external storage is not mounted. The
											// click count has already advanced, so the next click
											// takes the even branch and returns.
											String pathstr = getPath();
											if (pathstr == null) {
												ShowUtils.showMsg(
														Activity_DownLoadNow.this,
														"SDK不存在！");
												return;
											}
											path = ConfigUtil
													.createFile(entity.getVideourl());
											Log.i("inff", path+"---path");
											downloader = new Downloader(
													path, entity.getVideourl(), "YOUR_USER_ID", "YOUR_API_KEY");
											downloader.setFile(path);
										}else{
										// Only PAUSE leads to resume() and the "downloading"
										// label.
										if (downloader.getStatus() == Downloader.PAUSE) {
											holder.downbtn.setBackgroundResource(R.drawable.downloadnown);
											holder.downtext.setText("正在下载");
											downloader.resume();
										}
										}
									}
									
									// Odd clicks fall through to here, so a resume click also
									// re-attaches the listener and calls start() after resume().
									downloader
											.setDownloadListener(new DownloadListener() {

												@Override
												public void handleStatus(
														String videoid, int status) {
													Log.i("info", status + "::下载状态");
												}

												@Override
												public void handleProcess(
														long finished,
														long total, String videoid) {
													// Integer percentage; for example, 512 of 2048 gives
													// 25. Multiplying before dividing keeps small
													// fractions from truncating to 0, and a total of 0
													// would throw ArithmeticException.
													progress = (int) (finished * 100 / total);
													holder.downloadseekbar
															.setProgress(progress);
													Log.i("inff", progress
															+ "----sdsdsdsd");
													// At exactly 100 the name and local file path are
													// stored in the "data" table. The row is then
													// posted to the handler.
													if (progress == 100) {
														ContentValues contentValues = new ContentValues();
														contentValues
																.put("sellName",
																		entity.getName());
														contentValues
																.put("videourl",
																		path.toString());
														dao.insertValue(
																"data",
																contentValues);
														Message message = new Message();
														// obj carries the row for the handler.
														message.obj = view;
														handler.sendMessage(message);
													}

												}

												@Override
												public void handleException(
														DreamwinException e,
														int status) {

												}

												@Override
												public void handleCancel(
														String videoid) {

												}
											});
									downloader.start();

								}
							});
				}
			}
			back = (LinearLayout) findViewById(R.id.back);
			addListener();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The no-argument Handler is bound to the looper of the thread that constructs the activity,
	 * so the removal runs on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The finished row and its entry are removed together at the row's current index, so
			// the other rows keep their downloads.
			int viewposition = loadnowlayout.indexOfChild((View) msg.obj);
			loadnowlayout.removeViewAt(viewposition);
			list.remove(viewposition);
			ShowUtils.showMsg(Activity_DownLoadNow.this, "下载完成");
		};
	};
	Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			}
		};
	};

	/**
	 * Reads lists and isCheck from the activity, so calling notifyDataSetChanged after changing
	 * either one redraws the rows.
	 */
	class Myadapter extends BaseAdapter {
		LayoutInflater layoutInflater;
		Context context;

		public Myadapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused. The name, delete visibility and both listeners are rebound
			// on every call, so a reused view acts on its new position.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_download_bendi,
						null);
			}
			nameText = (TextView) convertView.findViewById(R.id.sellName_text);
			delete_button = (Button) convertView
					.findViewById(R.id.delete_button);
			nameText.setText(lists.get(position).getName());
			if (isCheck) {
				delete_button.setVisibility(View.VISIBLE);
			} else {
				delete_button.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					playType = true;
					Intent intent =new Intent(Activity_DownLoadNow.this, SpeedMediaPlayActivity.class);
					intent.putExtra("playType", playType);
					intent.putExtra("URL", lists.get(position).getVideourl());
					Log.i("info", lists.get(position).getVideourl()+"------");
					startActivity(intent);
				}
			});

			delete_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletes by name, so every table row with that name goes, then the file at
					// the stored path, then the list entry, before the list refreshes.
					dao.deleteValue("data", "sellName = ?",
							new String[] { lists.get(position).getName() });
					File file = new File(lists.get(position).getVideourl());
					file.delete();
					lists.remove(position);
					myadapter.notifyDataSetChanged();

				}
			});

			return convertView;
		}

	}

	/**
	 * View references for one in-progress row. One is made per row and captured by that row's
	 * click listener.
	 */
	class ViewHolder {
		private ImageView downbtn;
		private TextView downtext;
		private TextView nametextdowan;
		private LinearLayout layout_down_btn;
		private int position;
		private ProgressBar downloadseekbar;
	}

	/**
	 * Must run after back is looked up, since it registers the activity on that view.
	 */
	public void addListener() {
		back.setOnClickListener(this);
		edittextlinea.setOnClickListener(this);
		btn_downloaded.setOnClickListener(this);
		btn_downloading.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.back:
				// Rows left in list have not reached 100, so the notice is shown before leaving.
				if(list.size()>0){
					ShowUtils.showMsg(this,"如有下载中的视频将转后台下载,下载完成后将提示...");
				}
				finish();
				break;
			case R.id.edittextlinea:
				// Before the downloaded tab has been opened, lists is null. The
				// NullPointerException is then caught below, and an empty lists does nothing.
				if (lists.size()==0) {

				}else {
					// The label text is the state: "编辑" enters edit mode and switches the label to
					// "取消", and any other text leaves edit mode.
					if (textchexk.getText().toString().equals("编辑")) {
						textchexk.setText("取消");
						isCheck = true;
						myadapter.notifyDataSetChanged();
					}else {
						textchexk.setText("编辑");
						isCheck = false;
						myadapter.notifyDataSetChanged();
					}
				}
				break;
			case R.id.btn_downloading:
				edittextlinea.setVisibility(View.GONE);
				loadnowlayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				btn_downloading.setBackgroundResource(R.drawable.cho);
				btn_downloaded.setBackgroundResource(R.drawable.rightbtn);
				break;
			case R.id.btn_downloaded:
				edittextlinea.setVisibility(View.VISIBLE);
				btn_downloading.setBackgroundResource(R.drawable.leftbtn);
				btn_downloaded.setBackgroundResource(R.drawable.now);
				loadnowlayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// Each visit rebuilds lists and a new adapter from every row of "data", so
				// deletions and newly finished downloads appear.
				lists = new ArrayList<DownLoadEntity>();
				myadapter = new Myadapter(this);
				Cursor cursor = dao.selectValueQuery("data", new String[] {
						"sellName", "videourl" }, null, null, null);
				while (cursor.moveToNext()) {
					downLoadEntity = new DownLoadEntity();
					String name = cursor.getString(cursor
							.getColumnIndex("sellName"));
					String videoUrl = cursor.getString(cursor
							.getColumnIndex("videourl"));
					downLoadEntity.setName(name);
					downLoadEntity.setVideourl(videoUrl);
					lists.add(downLoadEntity);
				}
				cursor.close();
				listView.setAdapter(myadapter);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @描述:获取手机SDk路径
	 */
	public String getPath() {
		String sdDir = null;
		try {
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
			if (sdCardExist) {
				sdDir = Environment.getExternalStorageDirectory().toString();// 获取根目录
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sdDir;

	}

}
