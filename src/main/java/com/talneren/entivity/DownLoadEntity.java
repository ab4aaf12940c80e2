/*
 * Describes one video picked for download or already downloaded: display name, video address or
 * local path, node id, CC user id and a position.
 */
package com.talneren.entivity;

import java.io.Serializable;

/**
 * 选中要下载（或已下载）的一个视频：videourl 是 CC 视频 id 或本地文件路径，videoId 是节点 id
 */
public class DownLoadEntity implements Serializable {
	private String name;
	private String videourl;
	private int videoId;
	/**
	 * Paired with videourl, like ccUid and videoUrl in StudyEntity.
	 */
	private String ccUid;
	private int positions;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public String getCcUid() {
		return ccUid;
	}

	public void setCcUid(String ccUid) {
		this.ccUid = ccUid;
	}

	public int getPositions() {
		return positions;
	}

	public void setPositions(int positions) {
		this.positions = positions;
	}
}
