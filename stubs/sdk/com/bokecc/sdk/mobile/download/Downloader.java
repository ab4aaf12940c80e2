// Stand-in for the CC video SDK (com.bokecc), written for this project.
package com.bokecc.sdk.mobile.download;

import android.os.Handler;
import android.os.Looper;

import com.bokecc.sdk.mobile.exception.DreamwinException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 下载一个 CC 视频到文件: GET {cc.host}video?videoId=..&userId=..[&definition=N]
 * (cc.host 为系统属性). 传输在后台线程, 所有回调都投递到主线程 (Looper.getMainLooper()).
 * 状态: 100 等待, 200 下载中, 300 暂停, 400 完成.
 */
public class Downloader {
	public static final int WAIT = 100;
	public static final int DOWNLOAD = 200;
	public static final int PAUSE = 300;
	public static final int FINISH = 400;

	private File file;
	private String videoId;
	private String userId;
	/**
	 * The stub stores the API key but never sends it; its requests carry only videoId, userId and
	 * an optional definition. The real CC SDK uses the API key to authorize its calls.
	 */
	private String apiKey;
	private int definition = -1;// -1: 不指定清晰度
	private volatile int status = WAIT;
	/** 每次开始/暂停加一; 旧的传输线程看到不同的值就停止 */
	private int task;
	private final Object lock = new Object();
	private DownloadListener downloadListener;
	private OnProcessDefinitionListener onProcessDefinitionListener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public Downloader(File file, String videoId, String userId, String apiKey) {
		this.file = file;
		this.videoId = videoId;
		this.userId = userId;
		this.apiKey = apiKey;
	}

	/** 只用于获取清晰度 */
	public Downloader(String videoId, String userId, String apiKey) {
		this(null, videoId, userId, apiKey);
	}

	public void setFile(File file) {
		this.file = file;
	}

	public int getStatus() {
		return status;
	}

	public void setDownloadListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	public void setDownloadDefinition(int definition) {
		this.definition = definition;
	}

	public void setOnProcessDefinitionListener(OnProcessDefinitionListener listener) {
		this.onProcessDefinitionListener = listener;
	}

	/** 开始下载 (只在等待状态时); 文件里已有的部分不再重下 */
	public void start() {
		begin(WAIT);
	}

	private void begin(int from) {
		final int myTask;
		synchronized (lock) {
			if (status != from) {
				return;
			}
			myTask = ++task;
			status = DOWNLOAD;
		}
		postStatus(DOWNLOAD);
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(myTask);
			}
		}, "Downloader-" + videoId).start();
	}

	/** 暂停: 停止传输, 状态 300 */
	public void pause() {
		synchronized (lock) {
			if (status != DOWNLOAD) {
				return;
			}
			task++;
			status = PAUSE;
		}
		postStatus(PAUSE);
	}

	/** 暂停后从文件当前长度继续下载 (Range: bytes=N-) */
	public void resume() {
		begin(PAUSE);
	}

	/** 后台获取清晰度列表, 结果交给 OnProcessDefinitionListener */
	public void getDefinitionMap() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(System.getProperty("cc.host") + "definitions?videoId="
							+ encode(videoId) + "&userId=" + encode(userId)).openConnection();
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
					in.close();
					JSONObject json = new JSONObject(out.toString("UTF-8"));
					final HashMap<Integer, String> map = new HashMap<Integer, String>();
					Iterator<String> keys = json.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						map.put(Integer.parseInt(key), json.getString(key));
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (onProcessDefinitionListener != null) {
								onProcessDefinitionListener.onProcessDefinition(map);
							}
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (onProcessDefinitionListener != null) {
								onProcessDefinitionListener.onProcessException(new DreamwinException("获取清晰度失败: " + e));
							}
						}
					});
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}, "Definitions-" + videoId).start();
	}

	/** 传输线程: 续传到文件末尾; task 变了 (暂停/重新开始) 就停下 */
	private void download(int myTask) {
		HttpURLConnection conn = null;
		FileOutputStream out = null;
		try {
			// The server address comes from the cc.host system property, not from CC's own service
			// as in the real SDK. Tests must therefore set that property to a server that answers
			// the video and definitions paths.
			String url = System.getProperty("cc.host") + "video?videoId=" + encode(videoId) + "&userId="
					+ encode(userId) + (definition != -1 ? "&definition=" + definition : "");
			long offset;
			synchronized (lock) {
				offset = file.length();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (offset > 0) {
				conn.setRequestProperty("Range", "bytes=" + offset + "-");
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code);
			}
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			long finished = append ? offset : 0;
			long length = conn.getContentLengthLong();
			long total = length < 0 ? -1 : finished + length;
			InputStream in = conn.getInputStream();
			out = new FileOutputStream(file, append);
			byte[] buf = new byte[8192];
			int lastPercent = -1;
			int n;
			while ((n = in.read(buf)) != -1) {
				synchronized (lock) {
					if (task != myTask) {
						return;// 已暂停
					}
					out.write(buf, 0, n);
				}
				finished += n;
				// 进度按整数百分比变化时才报告
				int percent = total > 0 ? (int) (finished * 100 / total) : -1;
				if (percent != lastPercent || percent == -1) {
					lastPercent = percent;
					postProcess(finished, total);
				}
			}
			out.close();
			out = null;
			synchronized (lock) {
				if (task != myTask) {
					return;
				}
				if (total > 0 && finished < total) {
					throw new IOException("连接中断: " + finished + "/" + total);
				}
				status = FINISH;
			}
			postStatus(FINISH);
		} catch (Exception e) {
			e.printStackTrace();
			synchronized (lock) {
				if (task != myTask) {
					return;
				}
				task++;
				status = PAUSE;
			}
			postStatus(PAUSE);
			final DreamwinException exception = new DreamwinException("下载失败: " + e);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (downloadListener != null) {
						downloadListener.handleException(exception, PAUSE);
					}
				}
			});
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void postStatus(final int status) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (downloadListener != null) {
					downloadListener.handleStatus(videoId, status);
				}
			}
		});
	}

	private void postProcess(final long finished, final long total) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (downloadListener != null) {
					downloadListener.handleProcess(finished, total, videoId);
				}
			}
		});
	}

	private static String encode(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8");
	}
}
