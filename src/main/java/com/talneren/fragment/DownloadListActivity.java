/*
 * Shows download records in two lists, in progress and finished, split by status each time
 * loadData runs. While the screen is visible, a self-reposting Runnable reloads from DataSet every
 * 500 ms; onResume starts it and onPause stops it. Tapping an in-progress row pauses or resumes
 * the Downloader stored in Const under its videoId, and tapping a finished row opens the player on
 * the local file. Delete pauses any downloader, removes the record, deletes the file and reloads
 * at once.
 */
package com.talneren.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bokecc.sdk.mobile.download.Downloader;
import com.talneren.database.DataSet;
import com.talneren.entivity.DownloadInfo;
import com.talneren.lsapp_android.R;
import com.talneren.lsapp_android.SpeedMediaPlayActivity;
import com.talneren.util.Const;
import com.talneren.util.ShowUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述:我的下载 (正在下载 / 已下载)
 */
public class DownloadListActivity extends Activity implements View.OnClickListener {
	private LinearLayout back;
	private Button btn_downloading, btn_downloaded;
	private ListView downloadingList, downloadedList;
	/**
	 * Each adapter holds these same list objects, so clearing and refilling them and then
	 * notifying updates the rows without creating new adapters.
	 */
	private List<DownloadInfo> downloadings = new ArrayList<DownloadInfo>();
	private List<DownloadInfo> downloadeds = new ArrayList<DownloadInfo>();
	private DownloadAdapter downloadingAdapter, downloadedAdapter;
	/**
	 * Created during activity construction on the main thread, so refresh and loadData run there
	 * and may touch views.
	 */
	private Handler handler = new Handler();

	/** 每 500 毫秒刷新一次进度 */
	private Runnable refresh = new Runnable() {
		@Override
		public void run() {
			loadData();
			// Reposting itself keeps the loop going until removeCallbacks cancels it.
			handler.postDelayed(this, 500);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_list);
		back = (LinearLayout) findViewById(R.id.back_fragment);
		btn_downloading = (Button) findViewById(R.id.btn_downloading_fragment);
		btn_downloaded = (Button) findViewById(R.id.btn_downloaded_fragment);
		downloadingList = (ListView) findViewById(R.id.fragment_downloading);
		downloadedList = (ListView) findViewById(R.id.fragment_downloaded);
		// The boolean decides what tapping a row does: false means pause or resume, true means
		// play the file.
		downloadingAdapter = new DownloadAdapter(downloadings, false);
		downloadedAdapter = new DownloadAdapter(downloadeds, true);
		downloadingList.setAdapter(downloadingAdapter);
		downloadedList.setAdapter(downloadedAdapter);
		back.setOnClickListener(this);
		btn_downloading.setOnClickListener(this);
		btn_downloaded.setOnClickListener(this);
		// The screen opens on the in-progress tab.
		showTab(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posting once per resume pairs with the single removal in onPause, so pausing and
		// resuming never leaves two polling loops.
		handler.post(refresh);
	}

	@Override
	protected void onPause() {
		// Stops polling while the screen is not visible.
		handler.removeCallbacks(refresh);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_fragment:
			finish();
			break;
		case R.id.btn_downloading_fragment:
			showTab(false);
			break;
		case R.id.btn_downloaded_fragment:
			showTab(true);
			break;
		}
	}

	/** 切换标签: 当前标签的按钮文字为红色 */
	private void showTab(boolean downloaded) {
		// GONE rather than INVISIBLE, so the hidden list takes no space.
		downloadingList.setVisibility(downloaded ? View.GONE : View.VISIBLE);
		downloadedList.setVisibility(downloaded ? View.VISIBLE : View.GONE);
		btn_downloading.setTextColor(downloaded ? Color.BLACK : Color.RED);
		btn_downloaded.setTextColor(downloaded ? Color.RED : Color.BLACK);
	}

	/** 从 DataSet 读出下载信息, 状态 FINISH 的为已下载 */
	private void loadData() {
		// Both lists are rebuilt from scratch on every pass, so a record removed from DataSet
		// vanishes on the next refresh.
		downloadings.clear();
		downloadeds.clear();
		for (DownloadInfo info : DataSet.getDownloadInfos()) {
			// Null entries from DataSet are skipped.
			if (info == null) {
				continue;
			}
			// Only FINISH counts as finished; WAIT, PAUSE, DOWNLOAD and any other status go to the
			// in-progress list.
			if (info.getStatus() == Downloader.FINISH) {
				downloadeds.add(info);
			} else {
				downloadings.add(info);
			}
		}
		downloadingAdapter.notifyDataSetChanged();
		downloadedAdapter.notifyDataSetChanged();
	}

	class DownloadAdapter extends BaseAdapter {
		private List<DownloadInfo> infos;
		private boolean downloaded;

		DownloadAdapter(List<DownloadInfo> infos, boolean downloaded) {
			this.infos = infos;
			this.downloaded = downloaded;
		}

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(DownloadListActivity.this).inflate(R.layout.download_listcc, null);
			}
			// Final so the listeners below capture this row's record; they are set again on every
			// bind because recycled rows would otherwise act on a previous record.
			final DownloadInfo info = infos.get(position);
			TextView fileName = (TextView) convertView.findViewById(R.id.fileName);
			ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progress);
			TextView rate = (TextView) convertView.findViewById(R.id.rate);
			Button delete = (Button) convertView.findViewById(R.id.delete_button);
			fileName.setText(info.getTitle());
			progress.setProgress(info.getProgress());
			rate.setText(statusText(info));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (downloaded) {
						// 播放本地文件
						Intent intent = new Intent(DownloadListActivity.this, SpeedMediaPlayActivity.class);
						// The local path goes under "URL", with "playType" set to true.
						intent.putExtra("playType", true);
						intent.putExtra("URL", info.getPath());
						startActivity(intent);
						return;
					}
					// 暂停 / 继续
					Downloader downloader = Const.get(info.getVideoId());
					// When Const holds no downloader for this videoId, the user is told to
					// download the video again. A downloader whose status is neither DOWNLOAD nor
					// PAUSE is left unchanged.
					if (downloader == null) {
						ShowUtils.showMsg(DownloadListActivity.this, "请重新下载该视频");
					} else if (downloader.getStatus() == Downloader.DOWNLOAD) {
						downloader.pause();
					} else if (downloader.getStatus() == Downloader.PAUSE) {
						downloader.resume();
					}
				}
			});
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Downloader downloader = Const.get(info.getVideoId());
					if (downloader != null) {
						// Pausing comes first so the transfer is halted before its record and file
						// are removed.
						downloader.pause();
					}
					DataSet.removeDownloadInfo(info.getVideoId());
					// If the file is already missing, delete simply returns false and nothing else
					// happens.
					new File(info.getPath()).delete();
					// Reloads at once so the row disappears without waiting up to 500 ms for the
					// next refresh.
					loadData();
				}
			});
			return convertView;
		}
	}

	/** 进度文字 */
	private String statusText(DownloadInfo info) {
		// A null progressText falls back to the number, so progress 37 in PAUSE shows "暂停 37%".
		// WAIT and FINISH show fixed text and ignore the number, while DOWNLOAD and any other
		// status show the text alone.
		String text = info.getProgressText() == null ? info.getProgress() + "%" : info.getProgressText();
		switch (info.getStatus()) {
		case Downloader.WAIT:
			return "等待中";
		case Downloader.PAUSE:
			return "暂停 " + text;
		case Downloader.FINISH:
			return "已完成";
		default:
			return text;
		}
	}
}
