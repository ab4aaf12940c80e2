/*
 * Plain bean for one section; MyAdapter shows its cname as a child row, and the remaining fields
 * describe the video behind it.
 */
package com.talneren.entivity;

/**
 * 目录中的一个小节
 */
public class ChildeData {
	private String cname;
	private String videoUrl;
	private String uid;
	/**
	 * Kept as int, like videoId, so a field absent from the data reads as 0.
	 */
	private int isfree;
	private int videoId;

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getIsfree() {
		return isfree;
	}

	public void setIsfree(int isfree) {
		this.isfree = isfree;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
}
