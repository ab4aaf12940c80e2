/*
 * Video player screen. onCreate builds a CCMediaPlayer, takes either a local file path or an SDK
 * video id from the intent as the source, and starts asynchronous preparation. onPrepared starts
 * playback, sets the seek bar range to the duration in milliseconds and starts handler's
 * once-a-second loop that moves the bar and the elapsed-time label. The surface callbacks attach
 * and detach the display independently of preparation. The play button toggles pause only once
 * prepared, and onDestroy stops the loop before releasing the player.
 */
package com.talneren.lsapp_android;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bokecc.sdk.mobile.play.CCMediaPlayer;
import com.talneren.util.ShowUtils;

import java.io.IOException;

/**
 * 视频播放：在线播放CC视频(videoId, ccUid)，或播放下载好的本地文件(playType, URL)
 */
public class SpeedMediaPlayActivity extends Activity implements View.OnClickListener,
		SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Set to null in onDestroy; the progress handler and the surface callbacks check for null, so
	 * calls arriving after release do nothing.
	 */
	private CCMediaPlayer player;
	private SurfaceView playerSurfaceView;
	private Button btnPlay;
	private SeekBar skbProgress;
	private TextView playDuration, videoDuration;
	private View backPlayList;
	/** 准备完成后才能播放/暂停/拖动 */
	private boolean isPrepared;

	/** 每秒刷新进度和已播放时间 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (player == null) {
				return;
			}
			// Each message reschedules itself 1000 ms later, so the single sendEmptyMessage in
			// onPrepared keeps the loop going until onDestroy removes the pending message.
			int position = player.getCurrentPosition();
			// setProgress here reaches onProgressChanged with fromUser false, so it never causes a
			// seek.
			skbProgress.setProgress(position);
			playDuration.setText(formatTime(position));
			sendEmptyMessageDelayed(0, 1000);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.speed_media_play);
		initView();
		player = new CCMediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				btnPlay.setText("播放");
			}
		});
		// 表面已存在时才设置显示，准备不等表面
		playerSurfaceView.getHolder().addCallback(this);
		// Preparation starts without waiting for the surface; surfaceCreated attaches the display
		// whenever it appears.
		Intent intent = getIntent();
		try {
			// playType true means "URL" holds a local file path; otherwise "videoId" and "ccUid"
			// go to setVideoPlayInfo.
			if (intent.getBooleanExtra("playType", false)) {
				// 本地文件
				player.setDataSource(intent.getStringExtra("URL"));
			} else {
				// CC视频
				player.setVideoPlayInfo(intent.getStringExtra("videoId"), intent.getStringExtra("ccUid"), this);
			}
			player.prepareAsync();
		} catch (IOException e) {
			// After an IOException isPrepared stays false, so the play button and seek bar do
			// nothing.
			e.printStackTrace();
			ShowUtils.showMsg(this, "此视频无法播放！");
		}
	}

	private void initView() {
		playerSurfaceView = (SurfaceView) findViewById(R.id.playerSurfaceView);
		btnPlay = (Button) findViewById(R.id.btnPlay);
		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		playDuration = (TextView) findViewById(R.id.playDuration);
		videoDuration = (TextView) findViewById(R.id.videoDuration);
		backPlayList = findViewById(R.id.backPlayList);
		btnPlay.setOnClickListener(this);
		backPlayList.setOnClickListener(this);
		skbProgress.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		isPrepared = true;
		player.start();
		btnPlay.setText("暂停");
		int duration = player.getDuration();
		// Seek bar units are the player's milliseconds, so a dragged progress value goes straight
		// to seekTo.
		skbProgress.setMax(duration);
		videoDuration.setText(formatTime(duration));
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPlay:
			// Ignored before onPrepared, and always after a failed source.
			if (!isPrepared) {
				return;
			}
			if (player.isPlaying()) {
				player.pause();
				btnPlay.setText("播放");
			} else {
				player.start();
				btnPlay.setText("暂停");
			}
			break;
		case R.id.backPlayList:
			finish();
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// 只处理用户拖动
		if (fromUser && isPrepared) {
			player.seekTo(progress);
			playDuration.setText(formatTime(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Attaching here lets video show whether the surface appears before or after preparation
		// finishes.
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			// Detaching keeps the player from drawing to a surface that no longer exists.
			player.setDisplay(null);
		}
	}

	@Override
	protected void onDestroy() {
		// Pending updates are removed first, so the loop cannot touch the player after release.
		handler.removeCallbacksAndMessages(null);
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	/** 毫秒转成 mm:ss */
	private String formatTime(int millis) {
		// Truncates to whole seconds: 125999 ms gives 125 s, "02:05". Minutes are not capped, so
		// 3725000 ms gives "62:05".
		int seconds = millis / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
