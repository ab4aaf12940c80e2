/*
 * Immutable download record that mirrors one downloadinfo row, leaving out its id. Values enter
 * only through the constructors and leave only through getters. DownloadListActivity sorts records
 * by status, drives the progress bar from progress, and looks up or deletes downloaders by
 * videoId.
 */
package com.talneren.entivity;

import java.util.Date;

/**
 * 一条下载记录（数据库表 downloadinfo 的一行）：videoId 是 CC 视频 id，jiedianId 是节点 id
 */
public class DownloadInfo {
	private int courseId;
	private String ccuid;
	private String path;
	/**
	 * A String key, unlike the int jiedianId; DownloadListActivity uses it to find the Downloader
	 * in Const and to remove the record from DataSet.
	 */
	private String videoId;
	private int jiedianId;
	private String title;
	/**
	 * Shown directly on the progress bar and, when progressText is null, as text with a percent
	 * sign (42 becomes "42%").
	 */
	private int progress;
	private String progressText;
	private int status;
	/**
	 * A Date here, while the table stores text in the pattern noted in DBOpenHelper, so reading or
	 * writing a row needs a conversion between the two.
	 */
	private Date createTime;
	/**
	 * Stays 0 when the ten-argument constructor is used.
	 */
	private int definition;

	public DownloadInfo(int courseId, String ccuid, String path, String videoId, int jiedianId,
			String title, int progress, String progressText, int status, Date createTime) {
		this.courseId = courseId;
		this.ccuid = ccuid;
		this.path = path;
		this.videoId = videoId;
		this.jiedianId = jiedianId;
		this.title = title;
		this.progress = progress;
		this.progressText = progressText;
		this.status = status;
		this.createTime = createTime;
	}

	public DownloadInfo(int courseId, String ccuid, String path, String videoId, int jiedianId,
			String title, int progress, String progressText, int status, Date createTime,
			int definition) {
		// Delegates so both constructors fill the shared fields the same way, then adds only
		// definition.
		this(courseId, ccuid, path, videoId, jiedianId, title, progress, progressText, status,
				createTime);
		this.definition = definition;
	}

	public int getCourseId() {
		return courseId;
	}

	public String getCcuid() {
		return ccuid;
	}

	public String getPath() {
		return path;
	}

	public String getVideoId() {
		return videoId;
	}

	public int getJiedianId() {
		return jiedianId;
	}

	public String getTitle() {
		return title;
	}

	public int getProgress() {
		return progress;
	}

	public String getProgressText() {
		return progressText;
	}

	public int getStatus() {
		return status;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public int getDefinition() {
		return definition;
	}
}
