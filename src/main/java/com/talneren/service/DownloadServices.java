/*
 * Runs offline video downloads one at a time. pickUp scans DataSet for entries in WAIT whose
 * videoId has a Downloader in Const and appends them to waiting. next moves the head of waiting
 * into running and starts it only while running is empty, and stops the service once both are
 * empty. The listener writes every status and progress change back to DataSet, and any status
 * other than DOWNLOAD frees the slot and calls next, so each finish, pause or error starts the
 * following video.
 */
package com.talneren.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.talneren.database.DataSet;
import com.talneren.entivity.DownloadInfo;
import com.talneren.util.Const;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 离线下载服务: 依次运行 DataSet 中等待(WAIT)且在 Const 中登记了 Downloader 的视频,
 * 把进度/状态写回 DataSet, 完成后广播 "demo.service.downloaded" (extra "title" = videoId).
 * Downloader 的回调都在主线程上, 所以这里的字段只在主线程上读写.
 */
public class DownloadServices extends Service {
	/**
	 * Returned from onBind, so bound callers can ask isStop whether anything is queued or running.
	 */
	private DownloadBinder binder = new DownloadBinder();
	/** 排队等待的 videoId */
	private List<String> waiting = new ArrayList<String>();
	/** 正在下载的 videoId */
	private Set<String> running = new HashSet<String>();

	/**
	 * Reads the same two collections that next tests, so isStop gives the same answer next uses to
	 * decide on stopSelf.
	 */
	public class DownloadBinder extends Binder {
		/** 没有要下载的了 */
		public boolean isStop() {
			return waiting.isEmpty() && running.isEmpty();
		}
	}

	/** 有新的下载加入 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			pickUp();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered for the service's whole life; each broadcast repeats pickUp, the same as a
		// new start command.
		registerReceiver(receiver, new IntentFilter("demo.service.downloading"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		pickUp();
		// START_NOT_STICKY: if the process is killed, the service is not recreated until something
		// starts it again.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		// 服务被停止: 暂停正在下载的
		for (String videoId : new ArrayList<String>(running)) {
			// The loop runs over a copy of running, so changes to running made while pausing
			// cannot break the iteration.
			Const.get(videoId).pause();
		}
		waiting.clear();
		super.onDestroy();
	}

	/** 把等待中且有 Downloader 的条目加入队列, 然后开始下一个 */
	private void pickUp() {
		// Entries already waiting or running, or without a Downloader, are skipped, so repeated
		// pickUp calls add each video at most once.
		for (DownloadInfo info : DataSet.getDownloadInfos()) {
			if (info == null || info.getStatus() != Downloader.WAIT) {
				continue;
			}
			String videoId = info.getVideoId();
			if (Const.get(videoId) != null && !waiting.contains(videoId) && !running.contains(videoId)) {
				waiting.add(videoId);
			}
		}
		next();
	}

	/** 一次只下载一个 */
	private void next() {
		// Takes the oldest id first and keeps going until one starts or the queue is empty; ids
		// deleted or moved out of WAIT since they were queued are dropped.
		while (running.isEmpty() && !waiting.isEmpty()) {
			String videoId = waiting.remove(0);
			DownloadInfo info = DataSet.getDownloadInfo(videoId);
			if (info == null || info.getStatus() != Downloader.WAIT) {
				continue;// 已删除或已不在等待
			}
			Downloader downloader = Const.get(videoId);
			downloader.setDownloadListener(listener);
			// The id goes into running before start, so a status callback raised during start
			// already finds it there.
			running.add(videoId);
			downloader.start();
		}
		// Stops only when nothing was started and nothing is queued.
		if (binder.isStop()) {
			stopSelf();
		}
	}

	private DownloadListener listener = new DownloadListener() {

		@Override
		public void handleStatus(String videoId, int status) {
			DownloadInfo info = DataSet.getDownloadInfo(videoId);
			if (info != null) {
				// Keeps the stored progress and text and replaces only the status.
				update(info, info.getProgress(), info.getProgressText(), status);
			}
			// DOWNLOAD also arrives for a video resumed elsewhere, so it is added to running, and
			// there is no next call because the slot is taken.
			if (status == Downloader.DOWNLOAD) {
				running.add(videoId);// 也可能是在下载列表里继续的
				return;
			}
			// Any other status frees the slot; the finished broadcast goes out only while the
			// DataSet entry still exists.
			running.remove(videoId);
			if (status == Downloader.FINISH && info != null) {
				Intent intent = new Intent("demo.service.downloaded");
				intent.putExtra("title", videoId);
				sendBroadcast(intent);
			}
			next();
		}

		@Override
		public void handleProcess(long finished, long total, String videoId) {
			DownloadInfo info = DataSet.getDownloadInfo(videoId);
			// A total of 0 or less is skipped to avoid division by zero. Example: 5242880 of
			// 20971520 bytes gives progress 25 and text "5.0M/20.0M".
			if (info == null || total <= 0) {
				return;
			}
			int progress = (int) (finished * 100 / total);
			update(info, progress, size(finished) + "/" + size(total), info.getStatus());
		}

		@Override
		public void handleException(DreamwinException exception, int status) {
			Log.e("DownloadServices", "下载出错", exception);
		}

		@Override
		public void handleCancel(String videoId) {
		}
	};

	/** 写回 DataSet */
	private void update(DownloadInfo info, int progress, String progressText, int status) {
		// Every other field is copied into a new DownloadInfo, which is stored under the same
		// videoId.
		DataSet.updateDownloadInfo(new DownloadInfo(info.getCourseId(), info.getCcuid(), info.getPath(),
				info.getVideoId(), info.getJiedianId(), info.getTitle(), progress, progressText, status,
				info.getCreateTime(), info.getDefinition()), info.getVideoId());
	}

	/** 如 "12.3M" 或 "456.0K" */
	private static String size(long bytes) {
		// Below 1 MiB the result is in kilobytes: 1536 gives "1.5K" and 0 gives "0.0K".
		if (bytes >= 1024 * 1024) {
			return String.format("%.1fM", bytes / 1024.0 / 1024.0);
		}
		return String.format("%.1fK", bytes / 1024.0);
	}
}
